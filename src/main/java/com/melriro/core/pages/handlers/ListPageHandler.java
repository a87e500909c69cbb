/*
 * Runs the actions of a list page's first button straight away, without showing a list. It reads
 * buttons[0].buttonActions from the raw JSON, parses them into BaseAction objects and executes
 * them through NextActionService.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.models.ListPage;
import com.melriro.core.utils.JsonUtils;

@Deprecated
public class ListPageHandler implements IPageHandler<ListPage> {

    @Override
    public void handle(Activity activity, ListPage page) {
        // A missing "buttons" array or member makes this chain throw a NullPointerException, and
        // an empty array throws on get(0).
        BaseAction[] baseActions = JsonUtils
                .parseToBaseActionArray(page.jsonObject.getAsJsonArray("buttons")
                        .get(0)
                        .getAsJsonObject()
                        .getAsJsonArray("buttonActions"));

        NextActionService.getInstance().executeActions(activity, baseActions);
    }
}
