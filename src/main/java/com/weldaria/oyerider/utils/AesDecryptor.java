/*
 * Decrypts Base64 text with AES in CBC mode using a fixed key and IV, and returns the plaintext as
 * a String, or null when any step fails.
 */
package com.weldaria.oyerider.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static String decrypt(String encryptedText) {
        try {
            // Base64 decoding runs inside the try, so malformed input ends in the catch and yields
            // null instead of throwing.
            byte[] encrypted_data = Base64.decode(encryptedText, Base64.DEFAULT);
            byte[] keyBytes = Base64.decode("iz2EJ5+ybJYaRzq5/uNuivjSdf7qps9LZGF/ZxKzcpk=", Base64.DEFAULT);
            byte[] ivBytes = Base64.decode("jSGstmYFCQPZvwIXsENscw==", Base64.DEFAULT);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] dataBytes = cipher.doFinal(encrypted_data);
            // The bytes become text with the platform's default charset.
            java.lang.String decryptedString = new java.lang.String(dataBytes);
            return decryptedString;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
