/*
 * Common Serializable base for ORMLite entity classes such as TabGgcl.
 */
package com.ms.android.mobile.secure.ads.internal.db;

import java.io.Serializable;

public class OrmDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
