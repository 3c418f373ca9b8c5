/*
 * Builds a random string of the given length from 62 letters and digits using SecureRandom. A
 * length of zero or less gives "".
 */
package com.ixderia.sgsdkproject.sgtool;

import java.security.SecureRandom;

public class OrderIdUtils
{
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getCharAndNumr(int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
