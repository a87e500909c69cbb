/*
 * Opens the page carried by a PresentPopUpAction by looking up its IPageHandler in PageProvider
 * and delegating to it, without finishing or otherwise touching the current activity. When no
 * handler is registered for the page, an error is logged and nothing is shown.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.PresentPopUpAction;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.PageProvider;
import com.talrabex.corelib.sdk.logs.Logger;

public class PresentPopUpActionHandler implements IActionHandler<PresentPopUpAction> {

    private static final String TAG = PresentPopUpActionHandler.class.getSimpleName();

    private PresentPopUpAction presentPopUpAction;

    @Override
    public void handle(Activity activity, PresentPopUpAction presentPopUpAction) {
        handlePage(presentPopUpAction, activity);
    }

    private void handlePage(PresentPopUpAction presentPopUpAction, Activity activity) {
        IPageHandler pageHandler = PageProvider.get().getPageHandler(presentPopUpAction.getGlassesonPage());
        if (pageHandler == null) {
            Logger.e(TAG, "handlePage got null IPageHandler");
            return;
        }
        pageHandler.handle(activity, presentPopUpAction.getGlassesonPage());
    }

}
