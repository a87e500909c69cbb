package com.talrabex.corelib.server.responses;

/**
 * A copy glass tutorial response
 */
public class CopyGlassTutorialResponse {
    /**
     * Not a BaseResponse, so it has no error fields. Status is read as a float.
     */
    public float status;
}
