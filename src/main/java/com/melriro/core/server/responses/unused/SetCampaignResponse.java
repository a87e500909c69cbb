/*
 * Plain holder with one float status field and an empty no-argument constructor.
 */
package com.melriro.core.server.responses.unused;

public class SetCampaignResponse {
    public float status;


    public SetCampaignResponse() {
    }
}
