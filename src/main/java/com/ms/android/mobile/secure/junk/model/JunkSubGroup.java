/*
 * JunkGroup whose addSubItem takes only JunkFileInfo rows and passes them to addItem.
 */
package com.ms.android.mobile.secure.junk.model;

import java.io.Serializable;

public final class JunkSubGroup extends JunkGroup implements Serializable {

	public JunkSubGroup() {
		super();
	}

	public final void addSubItem(JunkFileInfo child) {
		super.addItem(child);
	}

}
