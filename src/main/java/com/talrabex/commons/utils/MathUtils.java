/*
 * Computes the deviation in two passes over the same array: the first sums and counts the non-null
 * values, and the second adds their squared distances from that mean.
 */
package com.talrabex.commons.utils;

public class MathUtils {
    /**
     * Sample standard deviation (n - 1) of the non-null values; fewer than two values give 0.
     */
    public static double calculateSTDEV(Float[] values) {
        double sum = 0;
        int count = 0;
        for (Float value : values) {
            if (value != null) {
                sum += value;
                count++;
            }
        }
        if (count < 2) {
            return 0;
        }
        double mean = sum / count;
        double squares = 0;
        for (Float value : values) {
            if (value != null) {
                squares += (value - mean) * (value - mean);
            }
        }
        // For example, {2, 4, null} gives a mean of 3, squares of 2, and sqrt(2 / 1) ≈ 1.414.
        return Math.sqrt(squares / (count - 1));
    }
}
