/*
 * Keeps one manager for the current application context and answers each database request through
 * a new JunkDbHelper.
 */
package com.ms.android.mobile.secure.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ms.android.mobile.secure.junk.cleaner.JunkDbHelper;

/** Opens the app's named databases (ignore list and junk whitelist tables, see JunkDbHelper). */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final Context context;

    private DatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        // Comparing against the application context lets activities and services share one
        // instance; a new one is made only on the first call or when the application context is
        // different.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase(String name) {
        // A new helper is built on every call; the name goes straight to JunkDbHelper, which
        // decides what it opens.
        return new JunkDbHelper(context).getDatabase(name);
    }
}
