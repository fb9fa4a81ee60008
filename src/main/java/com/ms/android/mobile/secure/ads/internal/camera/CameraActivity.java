/*
 * Shows a photo file named by the "path" intent extra, scaled down to fit the screen and turned
 * upright from its EXIF orientation, over a random background, with ads around it. onCreate
 * requests ad slots 35 and 36 and sets up the views, and onResume places slot 35 into the ad
 * container. onDestroy may show slot 36 if a remote flag allows it, then releases slot 35. Image
 * errors are only logged, so the screen still opens with its text and ads.
 */
package com.ms.android.mobile.secure.ads.internal.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.DebugLog;
import com.ms.android.mobile.secure.ads.internal.background.BackgroundPicker;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CameraActivity extends BaseActivity {

    /**
     * Used both as the log tag and to build the analytics event name, which becomes
     * "enter_CameraActivity_activity_count".
     */
    private static final String TAG = CameraActivity.class.getSimpleName();
    private ViewGroup adContainer;

    /**
     * The public signature taking a single View is what a layout onClick attribute needs to call
     * it.
     */
    public void close(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        // Both slots are requested up front: slot 35 is placed in onResume, and slot 36 is shown
        // when the activity is destroyed.
        AdCacheService.loadAd(35);
        AdCacheService.loadAd(36);
        // Kept in a field because onResume, not onCreate, puts slot 35 into this container.
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        View root = findViewById(R.id.root);
        if (root != null) {
            int background = BackgroundPicker.pickRandomBackground();
            root.setBackgroundResource(background);
        }
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        ImageView imageView = (ImageView) findViewById(R.id.iv_pic);
        TextView pathTv = (TextView) findViewById(R.id.tv_path);
        pathTv.setText(path);
        // Any exception from decoding, EXIF reading or rotating is caught and logged, leaving the
        // image view empty.
        try {
            showScaledImage(path, imageView);
        } catch (Exception e) {
            DebugLog.logError("Exception", e.getMessage());
        }

        LocationInfoBean bean = new LocationInfoBean(this);
        Map<String, String> map = new HashMap<>();
        map.put("country",bean.getCountry());
        // The country from LocationInfoBean is sent as an attribute of the entry event.
        MobclickAgent.onEvent(this, "enter_" + TAG + "_activity_count", map);
    }
    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the size; the second
     * decodes pixels with a sample size from that size. For example, a 4000x3000 photo on a
     * 1080-wide screen gives 4000 / 1080 = 3.
     */
    private void showScaledImage(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Downsample along the longer side so the image fits the screen
        int scale = 1;
        // Only the longer side is compared, and equal sides take the height branch. Integer
        // division gives a scale of 1 when the side is less than twice the screen size.
        if (width > height) {
            if (width > screenWidth) {
                scale = width / screenWidth;
            }
        } else {
            if (height > screenHeight) {
                scale = height / screenHeight;
            }
        }
        options.inSampleSize = scale;

        // This must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degree = getExifRotation(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            // A 90 or 270 degree turn swaps the bitmap's width and height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        DebugLog.logError("CameraActivity", "degree : " + degree);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing tag, a mirrored orientation,
     * or a file that cannot be read (its IOException is only printed) all give 0.
     */
    public int getExifRotation(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    return 0;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Runs before slot 35 is released and before super.onDestroy.
        refreshCameraAd();
        AdCacheService.releaseAd(35);
        super.onDestroy();
    }

    /**
     * The application context is passed because this runs while the activity is being destroyed.
     */
    private void refreshCameraAd() {
        boolean remotCameraINTOpenState = AdPreferences.isCameraInterstitialOpen(getApplicationContext());
        DebugLog.logError(TAG, " remotCameraINTOpenState " + (remotCameraINTOpenState ? "open" : "close"));
        if (remotCameraINTOpenState) {
            AdCacheService.showAd(36, getApplicationContext(), new AdManager.DismissListener() {
                @Override
                public void onDismiss() {
                    // After a dismiss the used ad is dropped and a fresh one is requested, so the
                    // slot has one ready next time.
                    AdCacheService.releaseAd(36);
                    // Reloading right after the release keeps slot 36 stocked for the next time
                    // this screen closes.
                    AdCacheService.loadAd(36);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        AdCacheService.showAdInView(35, adContainer);
    }
}
