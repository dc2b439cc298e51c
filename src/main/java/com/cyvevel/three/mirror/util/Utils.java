package com.cyvevel.three.mirror.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {
    /** a / b, rounded half up to scale decimal places. */
    public static double div(double a, double b, int scale) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
