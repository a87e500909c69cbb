/*
 * Builds comma-separated text from collections and arrays of any element type, including primitive
 * arrays. arrayObjectToString boxes a primitive array through arrayToObjectArray and hands it to
 * arrayToString, which joins elements with ", " in the same way as listToString.
 */
package com.talrabex.corelib.utils;

import java.util.Collection;

import org.apache.commons.lang3.ArrayUtils;

public class CollectionsUtils {

    /**
     * [1, 2, 3] gives "1, 2, 3"; null or empty gives "", and null elements appear as the text
     * "null".
     */
    public static String listToString(Collection<?> elementsOfList) {
        if (elementsOfList == null || elementsOfList.isEmpty())
            return "";
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Object element : elementsOfList) {
            sb.append(element);
            // The index counter compared with size() leaves out the separator after the last
            // element.
            if (i < elementsOfList.size() - 1) {
                sb.append(", ");
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * A null argument, or one that is not an array, returns "".
     */
    public static <T> String arrayObjectToString(Object array) {
        Object[] objectArray = arrayToObjectArray(array);
        if (objectArray == null) return "";
        return arrayToString(objectArray);
    }

    public static <T> String arrayToString(T[] elementsOfArray) {
        if (elementsOfArray == null || elementsOfArray.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (T element : elementsOfArray) {
            sb.append(element);
            if (i < elementsOfArray.length - 1) {
                sb.append(", ");
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Primitive arrays such as int[] are not Object[], so each primitive type is checked and boxed
     * into a new wrapper array by ArrayUtils.toObject. Any other array holds references, such as
     * String[] or int[][], and is cast directly.
     */
    private static Object[] arrayToObjectArray(Object array) {
        if (array == null || !array.getClass().isArray()) return null;
        if (array instanceof int[])
            return ArrayUtils.toObject((int[]) array);
        if (array instanceof byte[])
            return ArrayUtils.toObject((byte[]) array);
        if (array instanceof char[])
            return ArrayUtils.toObject((char[]) array);
        if (array instanceof long[])
            return ArrayUtils.toObject((long[]) array);
        if (array instanceof float[])
            return ArrayUtils.toObject((float[]) array);
        if (array instanceof short[])
            return ArrayUtils.toObject((short[]) array);
        if (array instanceof double[])
            return ArrayUtils.toObject((double[]) array);
        if (array instanceof boolean[])
            return ArrayUtils.toObject((boolean[]) array);
        return (Object[]) array;
    }
}
