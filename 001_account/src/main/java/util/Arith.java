package util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Exact decimal arithmetic on doubles: each value goes through its decimal string, so sums of
 * amounts match the amounts as shown.
 */
public class Arith {
	public static double add(double v1, double v2) {
		return dec(v1).add(dec(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return dec(v1).subtract(dec(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return dec(v1).multiply(dec(v2)).doubleValue();
	}

	public static double round(double v, int scale) {
		// HALF_UP on the decimal form, so round(2.675, 2) gives 2.68.
		return dec(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** Money: grouped, two decimals. */
	public static String formatAmount(double v) {
		return new DecimalFormat("#,##0.00").format(dec(v));
	}

	/** Plain number with no grouping and no trailing zeros, so it parses back as a double. */
	public static String formatDouble(double v) {
		// formatDouble(1.50) gives "1.5". toPlainString undoes the exponent that
		// stripTrailingZeros leaves, so 100 gives "100", not "1E+2".
		return dec(v).stripTrailingZeros().toPlainString();
	}

	private static BigDecimal dec(double v) {
		// Double.toString gives the shortest decimal for the double, so add(0.1, 0.2) is 0.3, not
		// 0.30000000000000004.
		return new BigDecimal(Double.toString(v));
	}
}
