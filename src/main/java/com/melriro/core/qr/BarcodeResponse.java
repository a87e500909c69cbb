/*
 * A server response that carries a campaign id. getResults adds status, error type, campaign id
 * and the locally set barcode to the inherited result map, then returns that map.
 */
package com.melriro.core.qr;

import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.server.responses.BaseResponse;

import java.util.HashMap;

public class BarcodeResponse extends BaseResponse {
    @SerializedName("campaignId")
    public String campaignId;

    /**
     * Transient, so Gson skips it when reading the response. It is filled only through setCode.
     */
    private transient String barcode_value;

    @Override
    public HashMap<String, Object> getResults() {
        this.result.put("status", this.status);
        this.result.put("barcode_value", this.barcode_value);
        this.result.put("campaignId", this.campaignId);
        this.result.put("error_type", this.error_type);
        return this.result;
    }

    public void setCode(String code) {
        barcode_value = code;
    }
}
