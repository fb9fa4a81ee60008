/*
 * Runs one ScanTask synchronously over the external storage root and records, in order, the events
 * it posts to the default EventBus. The test's subscriber cancels the task on the first junk item.
 * The recorded list therefore shows the steps posted before the item, the item itself, and the
 * steps the cancel posts.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.ms.android.mobile.secure.common.event.FinalMarker;
import com.ms.android.mobile.secure.common.event.IndexHolder;
import com.ms.android.mobile.secure.common.event.JunkItemHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTaskTest {
    private ScanTask task;
    /**
     * Filled on task.run()'s own thread: subscribers with no thread mode get events on the posting
     * thread, so the list is complete when run returns.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(JunkItemHolder holder) {
        posted.add("item");
        // Cancelling inside the first item's handler ends the walk, so only one of the two APK
        // files is reported.
        task.cancel();
    }

    @Subscribe
    public void onEvent(IndexHolder holder) {
        posted.add("step" + holder.getIndex());
    }

    @Subscribe
    public void onEvent(FinalMarker marker) {
        posted.add("final");
    }

    /** The scan's timeout cancels the task mid-walk: it posts each step not yet posted, once, and nothing more. */
    @Test
    public void cancelPostsTheMissingStepsOnceAndStopsTheWalk() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "a").mkdirs();
        new File(root, "a/one.apk").createNewFile();
        new File(root, "a/two.apk").createNewFile();
        task = new ScanTask(null, Collections.singletonList(root.getPath()), false, null, null, null, 0, 0);
        EventBus.getDefault().register(this);
        try {
            task.run();
        } finally {
            // Unregisters even if run throws, so this test object does not stay subscribed on the
            // shared default bus.
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[step2, step3, item, step5, step4]", posted.toString());
    }
}
