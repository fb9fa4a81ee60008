/*
 * Leaf junk entry that adds nothing to BaseJunk.
 */
package com.ms.android.mobile.secure.junk.model;

import java.io.Serializable;

public final class PlainJunk extends BaseJunk implements Serializable {

	public PlainJunk() {

	}
}
