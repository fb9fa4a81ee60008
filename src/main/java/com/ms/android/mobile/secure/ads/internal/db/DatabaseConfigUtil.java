/*
 * Development tool, run as a plain Java program, that writes the ORMLite table config for TabGgcl
 * into the app's raw resources.
 */
package com.ms.android.mobile.secure.ads.internal.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	private static final Class<?>[] classes = new Class[]{
            TabGgcl.class,
	};

	private static final String CONFIG_NAME = "ormlite_config.txt";

	public static void main(String[] args) {
		try {
			// The relative path is resolved against the current working directory.
			File sourcePath = new File("src/main/res/raw");
			File rawDir = findRawDir(sourcePath);
			File file = new File(rawDir, CONFIG_NAME);
			System.out.println(file.getAbsolutePath());
			writeConfigFile(file, classes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
