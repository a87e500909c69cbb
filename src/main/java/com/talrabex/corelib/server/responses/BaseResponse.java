/*
 * Shared base for response objects mapped from JSON by Gson. It carries error text, type and
 * title, a status, a result map, an optional upload time, an HTTP status code set through
 * setHttpStatus, and a nextAction read from the nextAction key. Subclasses decide what getResults
 * returns.
 */
package com.talrabex.corelib.server.responses;

import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

import java.io.Serializable;
import java.util.HashMap;

public abstract class BaseResponse implements Serializable {
    public static final int ERROR_UNKNOWN = 1234;
    public String error_msg = "";
    public String error_type;
    public String error_title;
    protected String status;
    protected HashMap<String, Object> result = new HashMap<>();
    public Float upload_time;
    private int httpStatus;

    @SerializedName("nextAction")
    public BaseAction nextAction;

    public BaseResponse(){

    }

    @Override
    public String toString(){
        // Prints only the subclass name, so logging a response never includes its field values.
        return this.getClass().getSimpleName();
    }

    public String getStatus() {
        return status;
    }

    public int getHttpStatus(){
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus){
        this.httpStatus = httpStatus;
    }

    public float getUploadTime() {
        // upload_time is null when the key was absent or never set, and that case is reported as
        // 0.
        return upload_time == null ? 0f : upload_time;
    }

    public abstract HashMap<String, Object> getResults();
}
