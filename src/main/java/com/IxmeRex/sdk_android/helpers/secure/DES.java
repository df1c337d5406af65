/*
 * Encrypts text with Triple DES (ECB, PKCS5 padding) into uppercase hex, and decrypts such hex
 * back to text. Both directions derive the key the same way: the MD5 of the passphrase bytes is
 * written as a hex number, and the bytes of its first 24 characters form the 24-byte DESede key.
 * Text encrypted here therefore decrypts only with the same passphrase.
 */
package com.IxmeRex.sdk_android.helpers.secure;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    /**
     * 將已加密的bin進行解密解碼
     *
     * @param key TripleDES Key
     * @param str 已加密的十六進制資料字串
     */
    public static String Decrypt(String key, String str) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(key.getBytes());
        key = new BigInteger(1, md5.digest()).toString(16).substring(0, 24);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));

        // Odd-length or non-hex input throws IllegalArgumentException here, before decryption
        // starts.
        byte[] bin = hextobin(str);
        byte[] des = cipher.doFinal(bin);

        // The bytes are decoded with the platform default charset, matching str.getBytes() in
        // Encrypt, so both sides need the same default charset.
        return new String(des);
    }

    /**
     * 將資料以 TripleDES 加密法進行加密編碼
     *
     * @param key 用來加密的key
     * @param str 要被加密的字串
     */
    public static String Encrypt(String key, String str) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(key.getBytes());
        key = new BigInteger(1, md5.digest()).toString(16).substring(0, 24);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));

        byte[] des = cipher.doFinal(str.getBytes());
        return bintohex(des);
    }

    private static String bintohex(byte[] bin) {

        char[] digits = "0123456789ABCDEF".toCharArray();

        char[] chars = new char[2 * bin.length];

        for (int i = 0; i < bin.length; ++i) {

            // Masking with 0xF0 before the unsigned shift drops sign extension: byte 0xA5 (-91)
            // gives 0xA0 >>> 4 = 10, digit 'A', and the low nibble gives '5'.
            chars[2 * i] = digits[(bin[i] & 0xF0) >>> 4];

            chars[2 * i + 1] = digits[bin[i] & 0x0F];

        }

        return new String(chars);

    }

    private static byte[] hextobin(String hex) {

        if ((hex.length() & 0x01) == 0x01) {

            throw new IllegalArgumentException();

        }

        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; ++i) {

            int high = Character.digit(hex.charAt(2 * i), 16);

            int low = Character.digit(hex.charAt(2 * i + 1), 16);

            if (high < 0 || low < 0) {

                throw new IllegalArgumentException();

            }

            // Character.digit accepts both letter cases; e.g. "a5" gives 10 << 4 | 5 = 165, stored
            // as byte -91.
            int val = high << 4 | low;

            bytes[i] = (byte) val;

        }

        return bytes;
    }
}
