/*
 * Holds, for one tab, the activity class to open, a visibility flag and a tag. All three are set
 * in the constructor and exposed only through getters, so an entry does not change after it is
 * created.
 */
package com.ms.android.mobile.secure.junk;

import android.app.Activity;

public class JunkTabEntry { 
    private final String tag; 
    private Class<? extends Activity> activityClass;
    private boolean visible = false; 
    public JunkTabEntry(Class<? extends Activity> activityClass, boolean visible, String tag) { 
    	this.activityClass = activityClass;
        this.visible = visible; 
        this.tag=tag; 
    } 
    public Class<? extends Activity> getActivityClass() { 
        return activityClass;
    } 
    public boolean isVisible() { 
        return visible;
    } 
    
    public String getTag() { 
        return tag;
    } 
}
