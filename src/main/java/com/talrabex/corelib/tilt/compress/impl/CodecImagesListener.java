/*
 * Reports the outcome of a frame-to-video encoding: success, or failure with its cause.
 */
package com.talrabex.corelib.tilt.compress.impl;

public interface CodecImagesListener {

    void onSuccess();

    void onFailure(Throwable throwable);

}
