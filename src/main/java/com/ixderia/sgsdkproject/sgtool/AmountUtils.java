/*
 * Scales decimal amount strings by 100 in either direction, rounding half up.
 */
package com.ixderia.sgsdkproject.sgtool;

import java.math.BigDecimal;

public class AmountUtils
{
    public static String changeF2Y(String amount)
    {
        // "1234" gives "12.34", and "5" gives "0.05".
        return new BigDecimal(amount.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String changeY2F(String amount)
    {
        // "12.345" becomes 1234.5, which rounds up to "1235".
        return new BigDecimal(amount.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
