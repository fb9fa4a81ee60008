/*
 * Robolectric checks of the app's start-up and of one finish screen's animation. The first test
 * launches through AppHost and expects GuideActivity first, then MainActivity once the host has
 * run 3000 ms. It also expects both services to be recorded in host.services, with the local one
 * in the foreground, and the main screen's visible text to name five entries. The second test
 * drives QuickFinishActivity with paused choreographer frames for 500 ms, destroys it, and
 * requires its icon's Y rotation to stay fixed afterwards.
 */
package com.ms.android.mobile.secure.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;
import com.ms.android.mobile.secure.common.QuickFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsServicesAndEndsOnMainActivity() {
        AppHost host = new AppHost();
        // The first activity launched must be GuideActivity; MainActivity is only expected after
        // the host has run.
        assertEquals(GuideActivity.class, host.launch().getClass());
        host.run(3000);
        assertEquals(MainActivity.class, host.current.getClass());
        assertTrue(host.services.containsKey(MobileSecuritySupportService.class.getName()));
        assertTrue(host.services.containsKey(MobileSecurityLocalService.class.getName()));
        // Android takes id 0 as "not in the foreground"
        assertNotEquals(0, shadowOf(host.services.get(MobileSecurityLocalService.class.getName())).getLastForegroundNotificationId());
        String text = AppHost.visibleText(host.current.getWindow().getDecorView());
        for (String entry : new String[]{"Junk Clean", "Phone Boost", "App Manager", "Settings", "Privacy Policy"}) {
            // The whole visible text is the failure message, so a missing entry shows what was on
            // screen instead.
            assertTrue(text, text.contains(entry));
        }
    }

    @Test
    public void resultScreenLeftDuringItsFinishAnimationIsNotTouchedAfterwards() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the two-second flip is half-way when the screen goes
        ActivityController<QuickFinishActivity> screen = Robolectric.buildActivity(QuickFinishActivity.class,
                new Intent().putExtra("from", "main")).setup();
        View icon = screen.get().findViewById(R.id.finish_icon);
        // Twenty-five steps of 20 ms give 500 ms of frames before the screen is torn down.
        for (int ms = 0; ms < 500; ms += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The screen goes through pause, stop and destroy while its flip is still running.
        screen.pause().stop().destroy();
        float left = icon.getRotationY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With a delta of 0 the rotation must be exactly equal, so any frame applied to the view
        // after destroy fails the test.
        assertEquals(left, icon.getRotationY(), 0);
    }
}
