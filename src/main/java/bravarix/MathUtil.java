/*
 * Small numeric helpers. clamp takes min of value and max, then max with min: clamp(0, 12, 10)
 * gives 10, clamp(0, -3, 10) gives 0, and with min above max the result is min.
 */
package bravarix;

public final class MathUtil {

    private MathUtil() {
    }

    public static int clamp(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static double clamp(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Both bounds are included.
     */
    public static boolean isInRange(long min, long value, long max) {
        return min <= value && value <= max;
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public static int round(double value) {
        return (int) Math.round(value);
    }

    public static int sign(int value) {
        return Integer.signum(value);
    }
}
