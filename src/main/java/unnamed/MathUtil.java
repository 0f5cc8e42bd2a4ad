package unnamed;

/** atan, log and sinh computed with the operations CLDC 1.1 Math has. */
public final class MathUtil {
    private static final double LN2 = 0.6931471805599453;
    private static final double SQRT3 = 1.7320508075688772;

    /**
     * Reduces x to |x| <= 2 - sqrt3 (about 0.268), where the series converges in few terms. NaN
     * comes back unchanged.
     */
    public static double atan(double x) {
        if (x != x) {
            return x;
        }
        if (x < 0) {
            return -atan(-x);
        }
        // atan(x) = pi/2 - atan(1/x) maps x > 1 into (0, 1).
        if (x > 1.0) {
            return Math.PI / 2 - atan(1.0 / x);
        }
        double base = 0.0;
        // atan(x) = pi/6 + atan((x*sqrt3 - 1)/(sqrt3 + x)); x = 1 becomes 0.268.
        if (x > 2.0 - SQRT3) {
            base = Math.PI / 6;
            x = (x * SQRT3 - 1.0) / (SQRT3 + x);
        }
        // Taylor series, |x| <= 0.268
        double square = x * x;
        double term = x;
        double sum = 0.0;
        for (int n = 1; n < 60; n += 2) {
            double add = term / n;
            sum += add;
            if (Math.abs(add) < 1e-18) {
                break;
            }
            term = -term * square;
        }
        return base + sum;
    }

    /**
     * NaN and negative input give NaN; zero gives negative infinity.
     */
    public static double log(double x) {
        if (x != x || x < 0) {
            return Double.NaN;
        }
        if (x == 0) {
            return Double.NEGATIVE_INFINITY;
        }
        if (x == Double.POSITIVE_INFINITY) {
            return x;
        }
        int exponent = 0;
        // A subnormal has a zero exponent field; 2^54 lifts even 2^-1074 to a normal value.
        if (x < 2.2250738585072014E-308) {
            // subnormal: scale by 2^54 first
            x *= 18014398509481984.0;
            exponent = -54;
        }
        long bits = Double.doubleToLongBits(x);
        exponent += (int) ((bits >>> 52) & 0x7FF) - 1023;
        // mantissa in [1, 2)
        double m = Double.longBitsToDouble((bits & 0x000FFFFFFFFFFFFFL) | 0x3FF0000000000000L);
        // Keeps m in [0.707, 1.414]: 1.5 becomes 0.75 with exponent + 1.
        if (m > 1.4142135623730951) {
            m /= 2;
            exponent++;
        }
        // ln m = 2 * atanh(s), s = (m - 1) / (m + 1), |s| < 0.172
        double s = (m - 1.0) / (m + 1.0);
        double square = s * s;
        double term = s;
        double sum = 0.0;
        for (int n = 1; n < 80; n += 2) {
            double add = term / n;
            sum += add;
            if (Math.abs(add) < 1e-18) {
                break;
            }
            term *= square;
        }
        return exponent * LN2 + 2.0 * sum;
    }

    public static double exp(double x) {
        if (x != x) {
            return x;
        }
        if (x > 709.8) {
            return Double.POSITIVE_INFINITY;
        }
        if (x < -745.2) {
            return 0.0;
        }
        // x = k*ln2 + r with k rounded to nearest, so |r| <= ln2 / 2.
        int k = (int) Math.floor(x / LN2 + 0.5);
        double r = x - k * LN2;
        double term = 1.0;
        double sum = 1.0;
        for (int n = 1; n < 40; n++) {
            term *= r / n;
            sum += term;
            if (Math.abs(term) < 1e-18) {
                break;
            }
        }
        // Steps of 2^1000 keep k + 1023 a valid exponent field for the last factor.
        while (k > 1000) {
            sum *= Double.longBitsToDouble(0x7E70000000000000L);
            k -= 1000;
        }
        while (k < -1000) {
            sum *= Double.longBitsToDouble(0x0170000000000000L);
            k += 1000;
        }
        return sum * Double.longBitsToDouble((long) (k + 1023) << 52);
    }

    public static double sinh(double x) {
        // Below 0.5 the series avoids the cancellation in e - 1/e.
        if (Math.abs(x) < 0.5) {
            double square = x * x;
            double term = x;
            double sum = x;
            for (int n = 3; n < 40; n += 2) {
                term *= square / ((n - 1) * n);
                sum += term;
                if (Math.abs(term) < 1e-18) {
                    break;
                }
            }
            return sum;
        }
        double e = exp(x);
        return (e - 1.0 / e) / 2.0;
    }
}
