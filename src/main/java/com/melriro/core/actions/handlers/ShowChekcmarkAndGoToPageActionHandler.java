/*
 * Asks the activity to show its check mark and passes it a callback that opens the page the action
 * names, through the page handler registered in PageProvider. The activity must implement
 * IShowCheckMarkView, or the cast throws ClassCastException.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ShowChekcmarkAndGoToPageAction;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.PageProvider;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.ui.abstractionlayer.IShowCheckMarkView;

public class ShowChekcmarkAndGoToPageActionHandler implements IActionHandler<ShowChekcmarkAndGoToPageAction> {
    private static final String TAG = ShowChekcmarkAndGoToPageActionHandler.class.getSimpleName();
    @Override
    public void handle(final Activity activity, final ShowChekcmarkAndGoToPageAction nextAction) {
        IShowCheckMarkView currentActivity = (IShowCheckMarkView) activity;
        currentActivity.showCheckMark(new Runnable() {
            @Override
            public void run() {
                IPageHandler pageHandler = PageProvider.get().getPageHandler(nextAction.getGlassesonPage());
                // A missing handler is only logged, so the check mark still shows but no page
                // opens.
                if(pageHandler==null) {
                    Logger.e(TAG, "handlePage got null IPageHandler");
                    return;
                }

                pageHandler.handle(activity, nextAction.getGlassesonPage());
            }
        });
    }
}
