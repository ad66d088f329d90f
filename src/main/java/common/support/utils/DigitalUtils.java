/*
 * Multiplies through BigDecimal using the float's decimal text, so 3 × 0.1f gives 0.3.
 */
package common.support.utils;

import java.math.BigDecimal;

public class DigitalUtils {

    public static double getMultiplicationDigital(int value, float factor) {
        return new BigDecimal(value).multiply(new BigDecimal(Float.toString(factor))).doubleValue();
    }
}
