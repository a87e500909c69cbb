/*
 * Shows a checkmark on the activity and, when the checkmark view runs its callback, opens the
 * action's page through the IPageHandler from PageProvider. Unlike GoToNextPageActionHandler it
 * does no asset check, sound, analytics or activity finish, and a missing handler only logs an
 * error.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ShowChekcmarkAndGoToPageAction;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.PageProvider;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.ui.abstractionlayer.IShowCheckMarkView;

public class ShowChekcmarkAndGoToPageActionHandler implements IActionHandler<ShowChekcmarkAndGoToPageAction> {

    private static final String TAG = ShowChekcmarkAndGoToPageActionHandler.class.getSimpleName();

    @Override
    public void handle(final Activity activity, final ShowChekcmarkAndGoToPageAction nextAction) {
        ((IShowCheckMarkView) activity).showCheckMark(new Runnable() {
            @Override
            public void run() {
                // The lookup happens inside the callback, so the page is not opened until the
                // checkmark view invokes it.
                IPageHandler pageHandler = PageProvider.get().getPageHandler(nextAction.getGlassesonPage());
                if (pageHandler == null) {
                    Logger.e(TAG, "handlePage got null IPageHandler");
                    return;
                }
                pageHandler.handle(activity, nextAction.getGlassesonPage());
            }
        });
    }
}
