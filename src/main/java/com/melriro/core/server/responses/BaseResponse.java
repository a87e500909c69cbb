/*
 * Holds the fields shared by every parsed server reply: error text, a next action, upload time and
 * a settable HTTP status. Each subtype decides how getResults turns its own fields into a map.
 */
package com.melriro.core.server.responses;

import com.google.gson.annotations.SerializedName;
import com.melriro.core.actions.BaseAction;

import java.util.HashMap;

public abstract class BaseResponse {
    public static final int ERROR_UNKNOWN = 1234;
    public String error_msg = "";

    @SerializedName("nextAction")
    public BaseAction nextAction;

    public Float upload_time;
    public String error_type;
    public String error_title;
    protected HashMap<String,Object> result = new HashMap<>();
    private int httpStatus;
    protected String status;

    @Override
    public String toString () {
        return this.getClass().getSimpleName();
    }

    abstract public HashMap<String, Object> getResults();

    public String getStatus () {
        return this.status;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public float getUploadTime() {
        // When a reply has no upload_time, the boxed field stays null, so this returns 0 rather
        // than failing on unboxing.
        return upload_time != null ? upload_time : 0f;
    }
}
