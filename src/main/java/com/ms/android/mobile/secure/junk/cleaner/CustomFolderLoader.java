/*
 * Rebuilds the user's custom junk folders from the JSON array string stored in shared preferences
 * under "jsonCustomfolders". Each object becomes a JunkGroupState with its description, path,
 * scope flags and optional file-type list. A parse error ends the loop, and folders read before it
 * are still returned.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ms.android.mobile.secure.junk.bean.JunkGroupState;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import java.util.ArrayList;

import org.json.JSONArray;

public final class CustomFolderLoader {
    public static ArrayList loadCustomFolders(Context context) {
        SharedPreferences sharedPrefs = null;
        ArrayList customItems = new ArrayList();
        // Callers must pass an Activity or a Service; for any other Context sharedPrefs stays null
        // and the getString call below throws.
        if (context instanceof Activity) {
            sharedPrefs = ((MobileSecurityApplication) ((Activity) context).getApplication()).getPrefs();
        } else if (context instanceof Service) {
            sharedPrefs = context.getSharedPreferences("com.cougarmobi.preferences", 0);
        }
        String allCustomfolders = sharedPrefs.getString("jsonCustomfolders", "[]");
        // "[]" is also the default when nothing is saved, and in that case an empty list is
        // returned without parsing.
        if (!allCustomfolders.equals("[]")) {
            try {
                JSONArray folders = new JSONArray(allCustomfolders);
                for (int j = 0; j < folders.length(); j++) {
                    JunkGroupState folderItem = new JunkGroupState();
                    // Missing keys give an empty string for text and false for flags, so a partial
                    // object still yields an item.
                    folderItem.description = folders.getJSONObject(j).optString("desc");
                    folderItem.path = folders.getJSONObject(j).optString("path");
                    folderItem.isDirectory = folders.getJSONObject(j).optBoolean("isDir");
                    folderItem.allFileTypes = folders.getJSONObject(j).optBoolean("isAllFiletypes");
                    folderItem.customTypes = folders.getJSONObject(j).optBoolean("isCustomtypes");
                    folderItem.filesOnly = folders.getJSONObject(j).optBoolean("isFilesonly");
                    folderItem.filesAndSubfolders = folders.getJSONObject(j).optBoolean("isFilesAndSubs");
                    folderItem.filesAndAllSubfolders = folders.getJSONObject(j).optBoolean("isFilesAndSubsAll");
                    // Without "typeslist", fileTypes is left as JunkGroupState sets it. Empty type
                    // strings are dropped.
                    if (folders.getJSONObject(j).opt("typeslist") != null) {
                        // A typeslist that is not a JSON array throws a ClassCastException here,
                        // which the catch below turns into the end of loading.
                        JSONArray typesArray = (JSONArray) folders.getJSONObject(j).get("typeslist");
                        ArrayList types = new ArrayList();
                        for (int q = 0; q < typesArray.length(); q++) {
                            if (!TextUtils.isEmpty(typesArray.optString(q))) {
                                types.add(typesArray.optString(q));
                            }
                        }
                        folderItem.fileTypes = types;
                    }
                    customItems.add(folderItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customItems;
    }
}
