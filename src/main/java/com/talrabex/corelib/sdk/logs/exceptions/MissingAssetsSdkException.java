package com.talrabex.corelib.sdk.logs.exceptions;

import com.talrabex.corelib.sdk.logs.utils.ExceptionFieldToReport;
import com.talrabex.corelib.sdk.logs.utils.LogDomain;

/**
 * An asset of the given type (text, image, video, sound) that is missing under the given name.
 */
public class MissingAssetsSdkException extends SdkException {
    public MissingAssetsSdkException(String assetType, String assetName) {
        super("Missing " + assetType + " asset [" + assetName + "]", LogDomain.ASSETS,
                new ExceptionFieldToReport("assetType", assetType),
                new ExceptionFieldToReport("assetName", assetName));
    }
}
