/*
 * Creates the same two tables, a package ignore list and a junk whitelist, in whichever database
 * is opened. getDatabase opens a database by name through a second helper that shares this
 * context.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a named database holding the ignore list (userigorelist) and the junk whitelist
 * (junkwhitelist) that JunkWhitelistManager reads and writes.
 */
public class JunkDbHelper extends SQLiteOpenHelper {
    private final Context context;

    public JunkDbHelper(Context context) {
        // A null name makes SQLiteOpenHelper use an in-memory database.
        this(context, null);
    }

    private JunkDbHelper(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    public SQLiteDatabase getDatabase(String name) {
        return new JunkDbHelper(context, name).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pkgname is unique, so a second row for the same package violates the constraint.
        db.execSQL("create table if not exists userigorelist(id integer primary key autoincrement, pkgname text unique, state integer)");
        db.execSQL("create table if not exists junkwhitelist(id integer primary key autoincrement, patch text, package text, descript text, type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
