/*
 * Holds a theme read from JSON: brand, light, dark and darkest colour strings plus a logo URL,
 * bound to snake_case keys through Gson's SerializedName. Getters and setters pass values through
 * unchanged, with no parsing or validation, so the colour format is whatever the JSON carries. Any
 * key missing from the JSON leaves its field null.
 */
package com.talrabex.corelib.server.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThemeData implements Serializable {

    @SerializedName("brand_color")
    private String brandColor;
    @SerializedName("light_color")
    private String lightColor;
    @SerializedName("dark_color")
    private String darkColor;
    @SerializedName("darkest_color")
    private String darkestColor;
    @SerializedName("logo")
    private String logoUrl;

    public String getBrandColor() {
        return brandColor;
    }

    public String getLightColor() {
        return lightColor;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public String getDarkestColor() {
        return darkestColor;
    }

    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }

    public void setDarkestColor(String darkestColor) {
        this.darkestColor = darkestColor;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
