package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.models.ContactUsFormPage;

/**
 * Opens no page. It only tells a registered SDK listener that the user needs support, and does
 * nothing otherwise.
 */
public class ContactUsFormPageHandler implements IPageHandler<ContactUsFormPage> {

    @Override
    public void handle(Activity activity, ContactUsFormPage contactUsFormPage) {
        if (GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener() != null)
            GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener().onUserNeedsSupport();
    }
}
