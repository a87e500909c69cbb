package com.talrabex.corelib.sdk.api.entities;

import java.io.Serializable;

/**
 * How the sdk ends a flow: whether it shows its own result page, and whether it waits for the
 * result sound to finish first. Stored in Preferences as JSON.
 */
public class GlassesOnResultPage implements Serializable {
    private boolean displayResultPage;
    private boolean waitForResultSoundComplete;

    public GlassesOnResultPage(boolean displayResultPage, boolean waitForResultSoundComplete) {
        this.displayResultPage = displayResultPage;
        this.waitForResultSoundComplete = waitForResultSoundComplete;
    }

    public boolean isDisplayResultPage() {
        return displayResultPage;
    }

    public boolean isWaitForResultSoundComplete() {
        return waitForResultSoundComplete;
    }
}
