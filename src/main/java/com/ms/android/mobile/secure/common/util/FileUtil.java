/*
 * Checks that a path is a readable regular file, and copies it into the app's external
 * "recycle_bin" folder under its own name; the source file is left in place here.
 */
package com.ms.android.mobile.secure.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The junk recycle bin: large files are copied there before they are deleted. */
public class FileUtil {

    public static boolean isRecyclable(String path) {
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    public static void moveToRecycleBin(Context context, String path) {
        // Null when external storage is not available, and then nothing is copied.
        File dir = context.getExternalFilesDir("recycle_bin");
        if (dir == null) return;
        // Any I/O error is swallowed, so the caller cannot tell whether the copy was made.
        try {
            InputStream in = new FileInputStream(path);
            // Only the file name is kept, so a file with the same name from another folder
            // replaces the earlier copy.
            OutputStream out = new FileOutputStream(new File(dir, new File(path).getName()));
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of file.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            out.close();
        } catch (Exception e) {
        }
    }
}
