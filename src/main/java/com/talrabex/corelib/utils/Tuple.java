/*
 * Holds two values of independent types in public mutable fields, which can be read or replaced
 * directly.
 */
package com.talrabex.corelib.utils;

public class Tuple<T1, T2> {
    public T1 value1;
    public T2 value2;

    public Tuple(T1 value1, T2 value2) {
        this.value1 = value1;
        this.value2 = value2;
    }
}
