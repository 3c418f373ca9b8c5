package com.cynevel.sdk.utils;

public class Arrays {

    /**
     * True when the array holds a string equal to value; a null array holds nothing.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // A null item matches a null value, so contain(new String[]{null}, null) is true.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
