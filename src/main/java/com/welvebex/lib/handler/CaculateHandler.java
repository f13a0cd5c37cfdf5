/*
 * Static numeric helpers: rounding to a set number of decimals in one of three modes, formatting a
 * metre distance as "m" or "km", and producing a random UUID string.
 */
package com.welvebex.lib.handler;

import java.util.UUID;

public class CaculateHandler {
    public static int ROUNDING_BELOW_FIVE = 0;
    public static int ROUNDING_NO_CONDITION = 1;
    public static int CARRY_NO_CONDITION = 2;

    /**
     * Scales by 10^point, applies round, floor or ceil, casts to float and divides back. Example:
     * 3.14159 with point 2 gives 314 / 100 = 3.14 under ROUNDING_BELOW_FIVE and 315 / 100 = 3.15
     * under CARRY_NO_CONDITION. Any type other than the first two constants falls to ceil, and a
     * point of 0 or less leaves magnify at 1.
     */
    public static double getDecimalPoint(double number, int point, int type) {
        double magnify = (double)1;
        for (int i = 0; i < point; i++) {
            magnify *= 10;
        }

        if (type == ROUNDING_BELOW_FIVE) {
            return (float) (Math.round(number * magnify)) / magnify;
        }
        else if (type == ROUNDING_NO_CONDITION) {
            return (float) (Math.floor(number * magnify)) / magnify;
        }
        else {
            return (float) (Math.ceil(number * magnify)) / magnify;
        }
    }

    public static String getDistance(double distance, int point, int type) {
        if (distance < 1000) {
            // Below 1000 the value is truncated to whole metres, so 999.9 becomes "999m".
            return String.valueOf((int) distance) + "m";
        }
        else {
            // Rounding is applied to metres before dividing by 1000, so point counts decimals of
            // metres: 1234.5 with point 0 and rounding gives 1235, then "1.235km".
            double result = getDecimalPoint(distance, point, type);
            result /= 1000;

            return result + "km";
        }
    }

    //UUID(Universally unique identifier)
    public static String getUUIDString() {
        UUID random = UUID.randomUUID();

        return random.toString();
    }
}
