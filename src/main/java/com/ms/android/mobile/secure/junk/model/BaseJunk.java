/*
 * Base entry for junk lists: a selection flag, a count and an untyped item that callers cast to
 * the type they expect.
 */
package com.ms.android.mobile.secure.junk.model;

import java.io.Serializable;

public class BaseJunk implements Serializable {

	public boolean selected = false;
	public int count = 0;

	public Object getItem() {
		return item;
	}

	public void setItem(Object obj) {
		item = obj;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	Object item;

}
