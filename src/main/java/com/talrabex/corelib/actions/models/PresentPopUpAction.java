/*
 * Carries a page to show as a pop-up. parseJson takes the nested page object and reads its type
 * key. It asks the PageProvider singleton for a matching page and lets that page parse the same
 * object. Unlike the next-page action, there is no _type fallback, so the type key is required.
 */
package com.talrabex.corelib.actions.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.PageProvider;
import com.talrabex.corelib.sdk.logs.Logger;

public class PresentPopUpAction extends BaseAction {
  private static final String TAG = PresentPopUpAction.class.getSimpleName();

  // json fields
  public GlassesonPage page;

  /**
   * Parse fields from JsonObject
   *
   * @param jsonObject - json representing action
   */
  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    JsonObject page = (JsonObject) jsonObject.get("page");
    parsePageByType(page);
  }

  private void parsePageByType(JsonObject jsonObject) {
    String pageType = jsonObject.get("type").getAsString();
    if (TextUtils.isEmpty(pageType)) {
      Logger.e(TAG, "parsePageByType page type is empty");
      return;
    }

    // A null result is stored as is, replacing any earlier page.
    page = PageProvider.get().getPage(pageType);
    if (page == null) {
      Logger.e(TAG, "parsePageByType got null page");
      return;
    }

    page.parseJson(jsonObject);
  }

  public GlassesonPage getGlassesonPage() { return page; }
}
