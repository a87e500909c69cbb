package com.talrabex.corelib.actions.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.enums.FlagValueType;

/**
 * Sets a session flag. The value is a plain value, the name of another flag (FLAG) or a
 * JavaScript expression (EXPRESSION); shouldIncrement and shouldMultiply apply it to a number flag.
 */
public class SetFlagAction extends BaseAction {

  private String flag;
  private Object value;
  private boolean global;
  private boolean shouldIncrement;
  private boolean shouldMultiply;
  private FlagValueType flagValueType;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    // The flag name is required; a missing key or JSON null throws.
    flag = jsonObject.get("flag").getAsString();

    if (jsonObject.has("value") && !jsonObject.get("value").isJsonNull()) {
      value = toValue(jsonObject.get("value"));
    }
    if (jsonObject.has("global") && !jsonObject.get("global").isJsonNull()) {
      global = jsonObject.get("global").getAsBoolean();
    }
    if (jsonObject.has("shouldIncrement") && !jsonObject.get("shouldIncrement").isJsonNull()) {
      shouldIncrement = jsonObject.get("shouldIncrement").getAsBoolean();
    }
    if (jsonObject.has("shouldMultiply") && !jsonObject.get("shouldMultiply").isJsonNull()) {
      shouldMultiply = jsonObject.get("shouldMultiply").getAsBoolean();
    }
    // An unknown type name leaves flagValueType null, so the value is stored as given.
    if (jsonObject.has("flagValueType") && !jsonObject.get("flagValueType").isJsonNull()) {
      flagValueType = FlagValueType.typeFromString(jsonObject.get("flagValueType").getAsString());
    }
  }

  /**
   * Numbers become Double, booleans Boolean and strings String; anything else stays a JsonElement.
   */
  private static Object toValue(JsonElement element) {
    if (element.isJsonPrimitive()) {
      JsonPrimitive primitive = element.getAsJsonPrimitive();
      if (primitive.isNumber()) {
        return primitive.getAsDouble();
      }
      if (primitive.isBoolean()) {
        return primitive.getAsBoolean();
      }
      return primitive.getAsString();
    }
    return element;
  }

  public String getFlag() {
    return flag;
  }

  public Object getValue() {
    return value;
  }

  public boolean isGlobal() {
    return global;
  }

  public boolean isShouldIncrement() {
    return shouldIncrement;
  }

  public boolean isShouldMultiply() {
    return shouldMultiply;
  }

  public FlagValueType getFlagValueType() {
    return flagValueType;
  }
}
