/*
 * Handles a list page without showing it: it parses the first button's actions out of the raw page
 * JSON and runs them at once.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.models.ListPage;
import com.talrabex.corelib.utils.JsonUtils;

@Deprecated
public class ListPageHandler implements IPageHandler<ListPage> {
    @Override
    public void handle(Activity activity, ListPage page) {
        // Executes the actions of the first button
        BaseAction[] action = JsonUtils.parseToBaseActionArray(page.jsonObject.getAsJsonArray("buttons").get(0).getAsJsonObject().getAsJsonArray("buttonActions"));
        NextActionService.getInstance().executeActions(activity, action);
    }
}
