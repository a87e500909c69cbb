/*
 * Describes a move to another page: the target page, how to transition to it, an optional sound, a
 * progress value and flags about the page being left. It is filled either by the constructor from
 * a Transition object or by parseJson from a JSON action. parseJson reads the scalar fields first.
 * It then hands the nested page object to parsePageByType, which asks the PageProvider singleton
 * for a page instance matching the page's type and lets that page parse the rest of its own JSON.
 * Callers read the result through getGlassesonPage.
 */
package com.talrabex.corelib.actions.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.PageProvider;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.ui.utils.TransitionType;

public class GoToNextPageAction extends BaseAction {
  private static final String TAG = GoToNextPageAction.class.getSimpleName();

  @SerializedName("finishPreviousPageRequestUrl")
  public String finishPreviousPageRequestUrl;

  // json fields
  public TransitionType transitionType;
  public GlassesonPage page;
  public GlassesonResourceSound sound;
  public int progress;

  public boolean keepPreviousPage;

  public GoToNextPageAction() {}

  /**
   * A null transition gives the fade-in type, progress 0 and no sound; otherwise all three come
   * from the transition, with its type name mapped through typeFromString.
   */
  public GoToNextPageAction(String title, GlassesonPage page, Transition transition) {
    super(title);

    Logger.i(TAG, "GoToNextPageAction ");

    this.page = page;
    this.transitionType = transition == null ? TransitionType.fadein : TransitionType.typeFromString(transition.getType());
    this.progress = transition == null ? 0 : transition.getProgress();
    this.sound = transition == null ? null : new GlassesonResourceSound(transition.getSound());
  }

  /**
   * Parse fields from JsonObject
   *
   * @param jsonObject - json representing action
   */
  @Override
  public void parseJson(JsonObject jsonObject) {
    Logger.d(TAG, "GoToNextPageAction parseJson " + jsonObject);

    super.parseJson(jsonObject);

    // The transitionType key is required: a missing key makes get return null, and a name that
    // matches no TransitionType constant makes valueOf throw.
    transitionType = TransitionType.valueOf(jsonObject.get("transitionType").getAsString());

    if (jsonObject.has("finishPreviousPageRequestUrl") && !jsonObject.get("finishPreviousPageRequestUrl").isJsonNull()) {
      finishPreviousPageRequestUrl = jsonObject.get("finishPreviousPageRequestUrl").getAsString();
    }

    // The sound arrives as an object whose value string becomes the sound resource; an absent or
    // null sound keeps any sound already set.
    if (jsonObject.has("sound") && !jsonObject.get("sound").isJsonNull()) {
      this.sound = new GlassesonResourceSound(jsonObject.get("sound").getAsJsonObject().get("value").getAsString());
    }

    if (jsonObject.has("progress") && !jsonObject.get("progress").isJsonNull()) {
      this.progress = jsonObject.get("progress").getAsInt();
    }

    if (jsonObject.has("keepPreviousPage") && !jsonObject.get("keepPreviousPage").isJsonNull()) {
      this.keepPreviousPage = jsonObject.get("keepPreviousPage").getAsBoolean();
    }
    // The page key must hold a JSON object; the cast fails for any other element, and a missing
    // key passes null on to parsePageByType.
    JsonObject pageJsonObject = (JsonObject) jsonObject.get("page");
    parsePageByType(pageJsonObject);
  }

  private void parsePageByType(JsonObject jsonObject) {
    // Reads the page type from type, falling back to _type only when type is absent.
    String pageType = jsonObject.get(!jsonObject.has("type") ? "_type" : "type").getAsString();
    if (TextUtils.isEmpty(pageType)) {
      Logger.e(TAG, "parsePageByType page type is empty");
      return;
    }

    // A null result from the provider replaces any page set earlier, while an empty type returns
    // before this and keeps the earlier page.
    page = PageProvider.get().getPage(pageType);
    if (page == null) {
      Logger.e(TAG, "parsePageByType got null page");
      return;
    }

    page.parseJson(jsonObject);
  }

  public GlassesonPage getGlassesonPage() {
    Logger.i(TAG, "GoToNextPageAction getGlassesonPage ");

    return page;
  }
}
