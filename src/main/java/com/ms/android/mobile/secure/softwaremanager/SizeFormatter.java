/*
 * Turns a byte count into a short label in 1024-based steps: 1536 gives "1.5 KB", and 157286400
 * gives "150 MB" because values over 100 drop the decimal.
 */
package com.ms.android.mobile.secure.softwaremanager;

public class SizeFormatter {

	public static String formatSize(long size) {
		String suffix = "";
		String str = "";

		long mb = 1024 * 1024;
		long gb = 1024 * 1024 * 1024;
		if (size >= gb) {
			suffix = "GB";
			// GB always keeps one decimal; String.format uses the default locale, so the decimal
			// separator may be a comma.
			str = String.format("%.1f", size / (float) gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			suffix = "MB";
			if (f > 100)
				str = String.format("%.0f", f);
			else
				str = String.format("%.1f", f);
		} else if (size >= 1024) {
			float f = (float) size / 1024;
			suffix = "KB";
			if (f > 100)
				str = String.format("%.0f", f);
			else
				str = String.format("%.1f", f);
		} else {
			suffix = "B";
			str = String.format("%d", size);
		}		
		return str + " " + suffix;
	}
}
