/*
 * Derives an app's signing identity as text and hashes strings to lowercase hex MD5, which is used
 * to build the key for decrypting the config.
 */
package com.ms.android.mobile.secure.ads.internal.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具类
 */
public class SignatureUtil {

  public static String getAppSignature(Context context, String packageName) {
    String sign = "";
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      // Only the first signature is used. Any exception, such as an unknown package, returns the
      // initial empty string.
      sign = new String(packinfo.signatures[0].toChars());
    } catch (Exception e) {
    }
    return sign;
  }

  public static String md5(String string) {
    try {
      MessageDigest algorithm = MessageDigest.getInstance("MD5");
      byte[] digest = algorithm.digest(string.getBytes());
      StringBuffer hexString = new StringBuffer();
      for (byte aDigest : digest) {
        // Masking with 0xFF turns negative bytes into 0 to 255, and single-digit values get a
        // leading zero. For example, byte 0x0A gives "a" and then "0a", so the 16 digest bytes
        // always give 32 characters.
        String val = Integer.toHexString(aDigest & 0xFF);
        if (val.length() == 1) {
          hexString.append(0);
        }
        hexString.append(val);
      }
      string = hexString.toString();
      return string;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }
}
