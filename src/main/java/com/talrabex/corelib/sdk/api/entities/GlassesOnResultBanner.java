/*
 * Immutable pair of a link string and an int for the result banner, both set only in the
 * constructor.
 */
package com.talrabex.corelib.sdk.api.entities;

public class GlassesOnResultBanner {
    private String link;
    private int resultBanner;

    public GlassesOnResultBanner(String link, int resultBanner) {
        this.link = link;
        this.resultBanner = resultBanner;
    }

    public int getResultBanner() {
        return resultBanner;
    }

    public String getLink() {
        return link;
    }
}
