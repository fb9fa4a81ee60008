/*
 * Drives the two pages the ad code opens on system events: a new-picture broadcast opens
 * CameraActivity with the picture turned upright, and a charger broadcast opens ChargeActivity.
 * Each test switches its page on through AdPreferences and sets its interval. It then sends the
 * event, lets AppHost run the main looper so the started activity is built and becomes current,
 * and waits until the page's ad slot shows the ad. Last, it sends the same event again and checks
 * that the current activity is unchanged, so a repeat inside the interval opens no new page.
 */
package com.ms.android.mobile.secure.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.camera.CameraActivity;
import com.ms.android.mobile.secure.ads.internal.charge.ChargeActivity;
import com.ms.android.mobile.secure.ads.internal.db.OrmDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AdsPageTest {
    private final AppHost host = new AppHost();

    /** The ad database helper is a process singleton: each test's new app opens its own. */
    @Before
    public void freshDatabase() {
        OrmDBHelper.forceRelease();
    }

    /** Waits until the page's ad slot, loaded when the page opened, holds the ad. */
    private static void awaitAd(Activity page) throws InterruptedException {
        ViewGroup slot = page.findViewById(R.id.ad_container);
        // Reuses AdsSlotTest.await, so a slot that never shows the text fails the test with "timed
        // out" after 500 polls of 20 ms.
        AdsSlotTest.await(() -> AppHost.visibleText(slot).contains("A plain ad"));
    }

    /**
     * Sends the broadcast to the manifest's receivers that the package manager resolves for it (Robolectric's own
     * delivery leaves out the data types of manifest filters).
     */
    private void broadcast(Intent intent) {
        // Each resolved receiver gets its own copy of the intent, made explicit by class name, so
        // delivery no longer depends on matching the filter. If no receiver resolves, nothing is
        // sent.
        for (ResolveInfo receiver : host.app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            host.app.sendBroadcast(new Intent(intent).setClassName(host.app, receiver.activityInfo.name));
        }
    }

    /** Decodes the photo with the real graphics library, as a device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newPhotoOpensCameraPageWithTheUprightPictureOncePerInterval() throws Exception {
        // The interval set here is what the final step relies on: the repeat broadcast comes only
        // 300 ms of looper time later and must open nothing.
        AdPreferences.setIsOpPic(host.app, 1);
        AdPreferences.setOpPicTime(host.app, 600);
        // The camera saves a new picture through the media store, into the file the store names.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A picture deleted before its broadcast arrives opens nothing.
        Uri gone = host.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        host.app.getContentResolver().delete(gone, null, null);
        broadcast(new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(gone, "image/jpeg"));
        // No activity has been started on this host yet, so current is still null unless the
        // deleted picture's broadcast opened a page.
        assertNull(host.run(300));
        Uri uri = host.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        String path;
        // The media store names the file for the new row in its _data column, and the test writes
        // the picture to that path itself.
        try (Cursor row = host.app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        // The picture is 300 wide and 200 high and is tagged as rotated 90 degrees. Turned upright
        // it is 200 wide and 300 high, which is what the two size checks below expect.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();

        Intent newPicture = new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(uri, "image/jpeg");
        broadcast(newPicture);
        Activity page = host.run(300);
        assertEquals(CameraActivity.class, page.getClass());
        assertTrue(AppHost.visibleText(page.getWindow().getDecorView()).contains(path));
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_pic)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
        awaitAd(page);

        broadcast(newPicture);
        // assertSame holds only if no new activity was started in the interval, so host.current is
        // still the first page.
        assertSame(page, host.run(300));
    }

    @Test
    public void chargerOpensChargePageWithItsAdOncePerInterval() throws Exception {
        AdPreferences.setIsOpCg(host.app, 1);
        AdPreferences.setOpCgTime(host.app, 600);
        // Sent through plain sendBroadcast because this intent has no data type, and the broadcast
        // helper is only needed for filters that do.
        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Activity page = host.run(300);
        assertEquals(ChargeActivity.class, page.getClass());
        awaitAd(page);

        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertSame(page, host.run(300));
    }
}
