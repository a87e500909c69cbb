package com.talrabex.commons.utils;

/**
 * Converts between a distance in millimetres and diopters (1 / metres): 500 mm is 2 diopters.
 */
public class DiopterUtils {
    public static float distanceMmToDiopter(float distanceMm) {
        return 1000f / distanceMm;
    }

    public static float diopterToDistanceMm(float diopter) {
        return 1000f / diopter;
    }
}
