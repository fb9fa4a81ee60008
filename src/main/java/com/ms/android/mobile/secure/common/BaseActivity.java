/*
 * An Activity subclass that adds nothing to Activity itself.
 */
package com.ms.android.mobile.secure.common;

import android.app.Activity;

public class BaseActivity extends Activity {
}
