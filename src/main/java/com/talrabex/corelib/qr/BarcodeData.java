/*
 * Parses a scanned barcode string into connection details and exposes campaign flags. The string
 * is split on semicolons into socket id, hostname, environment and paired device id, in that
 * order. The link-based constructor sets only the socket id and the scanned value. Campaign flags
 * are read by key from a JSON object that starts empty, and each flag getter falls back to a
 * default when its key is absent.
 */
package com.talrabex.corelib.qr;

import com.talrabex.corelib.qr.branchio.BranchIOLinkData;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeData {
    private String socketId;
    private String hostname;
    private String environment;
    private String scannedValue;
    private JSONObject campaignProperties = new JSONObject();
    private String pairedDeviceId = null;

    public BarcodeData(String scannedValue) {
        this.scannedValue = scannedValue;
        // The scanned value must not be null. For example, "s1;h1;e1" gives socket id s1, hostname
        // h1 and environment e1, and leaves the paired device id null.
        String[] barcodeSplit = scannedValue.split(";");
        int splitSize = barcodeSplit.length;
        if (splitSize > 1) {
            this.socketId = barcodeSplit[0];
            this.hostname = barcodeSplit[1];

            if (splitSize > 2) {
                this.environment = barcodeSplit[2];
            }
            if (splitSize > 3) {
                this.pairedDeviceId = barcodeSplit[3];
            }
        } else {
            // A value with no semicolon becomes the socket id as a whole, and hostname and
            // environment stay null. Because split drops trailing empty parts, "s1;" also lands
            // here and keeps its semicolon.
            this.socketId = scannedValue;
        }
    }

    /**
     * A hub link resolves to the socket id alone; it names no other host.
     */
    public BarcodeData(BranchIOLinkData linkData) {
        this.socketId = linkData.getSocketId();
        this.scannedValue = linkData.getSocketId();
    }

    public String getSocketId() {
        return this.socketId;
    }

    public String getHostname() {
        return this.hostname;
    }

    public String getFlow() {
        // Unlike the other flag getters, this one returns null, not "false", when the key is
        // absent.
        String flow = null;
        try {
            flow = this.campaignProperties.getString("flow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flow;
    }

    public String getEnvironment() {
        return this.environment;
    }

    public String getAccuracy() {
        // Stays "false" when the campaign properties have no accuracy key; the same fallback is
        // used for feedback, server debug mode and help contact.
        String accuracy = "false";

        try {
            accuracy = this.campaignProperties.getString("accuracy");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accuracy;
    }

    public String getFeedback() {
        String feedback = "false";

        try {
            feedback = this.campaignProperties.getString("feedback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return feedback;
    }

    public String getIsServerDebugMode() {
        String isServerDebugMode = "false";

        try {
            isServerDebugMode = this.campaignProperties.getString("isServerDebugMode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isServerDebugMode;
    }

    public String getScannedValue() {
        return this.scannedValue;
    }

    public String getHelpContact() {
        String help_contact = "false";

        try {
            help_contact = this.campaignProperties.getString("help_contact");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return help_contact;
    }

    public String getPairedDeviceId() {
        return pairedDeviceId;
    }
}
