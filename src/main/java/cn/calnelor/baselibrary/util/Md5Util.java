/*
 * Returns the lowercase 32-character hex MD5 digest of a string, or null if the MD5 algorithm
 * cannot be obtained.
 */
package cn.calnelor.baselibrary.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String MD5(String string) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        char[] charArray = string.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            // The cast keeps only each char's low 8 bits, so text beyond U+007F hashes differently
            // than its UTF-8 encoding would.
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = messageDigest.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            // Pads values below 16 so every byte yields two digits, e.g. 0x0a becomes "0a".
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }


        return hexValue.toString();
    }

}
