package com.ms.android.mobile.secure.common.util;

public class ShellUtil {
    /** Runs cmd with sh and returns its exit code, or -1 when it could not run. */
    public static int execute(String cmd) {
        try {
            return Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd}).waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
