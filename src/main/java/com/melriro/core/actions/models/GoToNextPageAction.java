/*
 * Describes a move to another page and is filled from JSON. It holds a transition type, an
 * optional sound, an optional finish-previous-page URL, and a page that PageProvider creates for
 * the JSON page's type and that is then parsed from the same JSON.
 */
package com.melriro.core.actions.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.PageProvider;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.ui.utils.TransitionType;

public class GoToNextPageAction extends BaseAction {

    private static final String TAG = "GoToNextPageAction";

    public TransitionType transitionType;
    public GlassesonResourceSound sound;
    public String finishPreviousPageRequestUrl;

    public GlassesonPage page;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        // valueOf throws IllegalArgumentException for any name that is not a TransitionType
        // constant.
        transitionType = TransitionType.valueOf(data.get("transitionType").getAsString());
        // Only a JSON null is skipped; the key itself must be present, because a missing key makes
        // get return null and isJsonNull then throws.
        if(!data.get("finishPreviousPageRequestUrl").isJsonNull()){
            finishPreviousPageRequestUrl = data.get("finishPreviousPageRequestUrl").getAsString();
        }
        if(!data.get("sound").isJsonNull()){
            sound = new GlassesonResourceSound(data.get("sound").getAsJsonObject().get("value").getAsString());
        }
        parsePageByType((JsonObject) data.get("page"));
    }

    private void parsePageByType(JsonObject page) {
        String pageType = page.get("type").getAsString();
        if(TextUtils.isEmpty(pageType)) {
            Logger.e(TAG, "parsePageByType page type is empty");
            return;
        }

        this.page = PageProvider.get().getPage(pageType);
        // An unknown type leaves page null after logging, so getGlassesonPage can return null.
        if(this.page == null) {
            Logger.e(TAG, "parsePageByType got null page");
            return;
        }

        this.page.parseJson(page);
    }



    public GlassesonPage getGlassesonPage() {
        return page;
    }
}
