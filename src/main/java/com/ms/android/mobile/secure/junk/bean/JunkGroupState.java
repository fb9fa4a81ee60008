package com.ms.android.mobile.secure.junk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A custom scan folder. By default it shows detail and covers all file types, files only.
 */
public final class JunkGroupState implements Serializable {

    public String path;
    public String description;

    public boolean showDetail = true;
    public boolean hidden = false;
    public boolean allFileTypes = true;
    public boolean customTypes = false;
    public boolean isDirectory;
    public ArrayList fileTypes;
    public boolean filesOnly = true;
    public boolean filesAndSubfolders = false;
    public boolean filesAndAllSubfolders = false;
}
