package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;

/**
 * The actions to run when a JavaScript condition holds (positiveActions) and when it does not
 * (negativeActions). Either list may be absent and then stays null.
 */
public class ExpressionConditionAction extends BaseAction {

  public BaseAction[] positiveActions;
  public BaseAction[] negativeActions;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    if (jsonObject.has("positiveActions") && !jsonObject.get("positiveActions").isJsonNull()) {
      positiveActions = new ActionAdapter().parseToBaseActionArray(jsonObject.get("positiveActions").getAsJsonArray());
    }
    if (jsonObject.has("negativeActions") && !jsonObject.get("negativeActions").isJsonNull()) {
      negativeActions = new ActionAdapter().parseToBaseActionArray(jsonObject.get("negativeActions").getAsJsonArray());
    }
  }
}
