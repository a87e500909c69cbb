package com.talrabex.corelib.pages.models;

import com.talrabex.corelib.pages.GlassesonPage;

/**
 * Web page with the device-calibration results; only the base keys are parsed, and its handler
 * hands the whole page JSON on.
 */
public class DeviceCalibrationV2ResultsPage extends GlassesonPage {

    @Override
    public boolean isWebPage() {
        return true;
    }
}
