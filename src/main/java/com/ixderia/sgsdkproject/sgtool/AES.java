/*
 * Decrypts AES in ECB mode with PKCS5 padding and returns the plaintext decoded as UTF-8.
 */
package com.ixderia.sgsdkproject.sgtool;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES
{
    public static String decrypt(byte[] data, byte[] key)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            SGLog.e("AES", "decrypt: " + e);
            // Any failure is logged and yields null. Examples are a key that is not 16, 24 or 32
            // bytes long, or bad padding.
            return null;
        }
    }
}
