/*
 * Shows a pop-up by finding the page handler that PageProvider registers for the action's page and
 * passing the page and the activity to it.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.PresentPopUpAction;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.PageProvider;
import com.melriro.core.sdk.logs.Logger;

public class PresentPopUpActionHandler implements IActionHandler<PresentPopUpAction> {
    private static final String TAG = PresentPopUpActionHandler.class.getSimpleName();
    private PresentPopUpAction presentPopUpAction;

    @Override
    public void handle(Activity activity, PresentPopUpAction presentPopUpAction) {
        handlePage(presentPopUpAction, activity);
    }

    /**
     * When PageProvider has no handler for the page, an error is logged and nothing is shown; the
     * action is not retried.
     */
    private void handlePage(PresentPopUpAction nextAction, Activity activity) {
        IPageHandler pageHandler = PageProvider.get().getPageHandler(nextAction.getGlassesonPage());
        if(pageHandler==null) {
            Logger.e(TAG, "handlePage got null IPageHandler");
            return;
        }

        pageHandler.handle(activity, nextAction.getGlassesonPage());
    }
}
