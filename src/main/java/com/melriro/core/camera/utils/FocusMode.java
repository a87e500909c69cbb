package com.melriro.core.camera.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only, so nothing checks these values at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FocusMode {

    int NONE = 0;
    int CONTINUOUS = 1;
    int AREA = 2;
    int MANUAL = 3;

}
