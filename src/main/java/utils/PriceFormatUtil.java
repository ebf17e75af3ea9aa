package utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceFormatUtil {

    /**
     * At most two decimals, no trailing zeros: 2500.0000001 gives "2500", 2.14 gives "2.14".
     */
    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatCode(int code) {
        return String.valueOf(code);
    }

    /**
     * A value that is not a long gives 0.
     */
    public static Long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * A value that is not an int gives the fallback.
     */
    public static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
