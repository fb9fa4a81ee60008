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
    /**
     * Returns an empty list when nothing is stored. An Activity reads the application's prefs, and
     * a Service reads the named preferences file.
     */
    public static ArrayList loadCustomFolders(Context context) {
        SharedPreferences sharedPrefs = null;
        ArrayList customItems = new ArrayList();
        if (context instanceof Activity) {
            sharedPrefs = ((MobileSecurityApplication) ((Activity) context).getApplication()).getPrefs();
        } else if (context instanceof Service) {
            sharedPrefs = context.getSharedPreferences("com.cougarmobi.preferences", 0);
        }
        String allCustomfolders = sharedPrefs.getString("jsonCustomfolders", "[]");
        // The "[]" default marks a missing entry, so no parsing happens.
        if (!allCustomfolders.equals("[]")) {
            try {
                // A malformed entry stops the loop. Items parsed before it are still returned.
                JSONArray bigCustomObj = new JSONArray(allCustomfolders);
                for (int j = 0; j < bigCustomObj.length(); j++) {
                    JunkGroupState folderItem = new JunkGroupState();
                    folderItem.path = bigCustomObj.getJSONObject(j).optString("desc");
                    folderItem.name = bigCustomObj.getJSONObject(j).optString("path");
                    folderItem.selected = bigCustomObj.getJSONObject(j).optBoolean("isDir");
                    folderItem.enabled = bigCustomObj.getJSONObject(j).optBoolean("isAllFiletypes");
                    folderItem.checkedAll = bigCustomObj.getJSONObject(j).optBoolean("isCustomtypes");
                    folderItem.visible = bigCustomObj.getJSONObject(j).optBoolean("isFilesonly");
                    folderItem.pending = bigCustomObj.getJSONObject(j).optBoolean("isFilesAndSubs");
                    folderItem.locked = bigCustomObj.getJSONObject(j).optBoolean("isFilesAndSubsAll");
                    // Without "typeslist", children is left as JunkGroupState sets it. Empty type
                    // strings are dropped.
                    if (bigCustomObj.getJSONObject(j).opt("typeslist") != null) {
                        JSONArray typesArray = (JSONArray) bigCustomObj.getJSONObject(j).get("typeslist");
                        ArrayList tempList = new ArrayList();
                        for (int q = 0; q < typesArray.length(); q++) {
                            if (!TextUtils.isEmpty(typesArray.optString(q))) {
                                tempList.add(typesArray.optString(q));
                            }
                        }
                        folderItem.children = tempList;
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
