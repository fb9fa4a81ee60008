package com.ms.android.mobile.secure.ads.internal.config;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config protocol's cipher: AES/CBC/PKCS5Padding over Base64 text. The key is the first 16
 * characters of the 32-character md5 text AdConfigManager passes, the IV the last 16.
 */
public class ConfigCipher {

	/**
	 * Returns the UTF-8 plain text, or null when the text does not decrypt under the key.
	 */
	public static String decrypt(String md5Key, String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(md5Key.substring(0, 16).getBytes("UTF-8"), "AES"),
					new IvParameterSpec(md5Key.substring(16, 32).getBytes("UTF-8")));
			return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
