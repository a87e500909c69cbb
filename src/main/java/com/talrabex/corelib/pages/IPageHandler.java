/*
 * Handler that acts on one page type within an Activity.
 */
package com.talrabex.corelib.pages;

import android.app.Activity;

public interface IPageHandler<T extends IGlassesonPage> {

    public void handle(Activity activity, T page);
}
