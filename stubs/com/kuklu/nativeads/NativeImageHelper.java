// Stand-in for the Kuklu ad SDK (com.kuklu.nativeads.NativeImageHelper): shows a blank image of the size the stand-in's url names.
package com.kuklu.nativeads;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public class NativeImageHelper {
    /** url is "blank://WIDTHxHEIGHT"; a null url clears the view. */
    public static void loadImageView(String url, ImageView imageView) {
        if (imageView == null) return;
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        String[] size = url.substring(url.lastIndexOf('/') + 1).split("x");
        GradientDrawable blank = new GradientDrawable();
        blank.setColor(Color.LTGRAY);
        blank.setSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        imageView.setImageDrawable(blank);
    }
}
