package com.ixderia.sgsdkproject.sgtool;

import java.math.BigDecimal;

/**
 * Converts amounts between cents (fen) and yuan strings.
 */
public class AmountUtils {

    /** Cents to yuan with two decimals: "600" gives "6.00". */
    public static String changeF2Y(String amount) {
        return new BigDecimal(amount.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Yuan to whole cents: "6.00" gives "600", "6.5" gives "650". */
    public static String changeY2F(String amount) {
        return new BigDecimal(amount.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
