/*
 * Handles a contact-us page by telling the host app, through the SDK listener's
 * onUserNeedsSupport, that the user needs support. Nothing is shown, and nothing happens when no
 * listener is set.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.models.ContactUsFormPage;

public class ContactUsFormPageHandler implements IPageHandler<ContactUsFormPage> {

    @Override
    public void handle(Activity activity, ContactUsFormPage contactUsFormPage) {
        if (GlassesOnSDK.get(activity.getApplicationContext()).getSdkListener() != null)
            GlassesOnSDK.get(activity.getApplicationContext()).getSdkListener().onUserNeedsSupport();
    }
}
