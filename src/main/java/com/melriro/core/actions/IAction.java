/*
 * Contract for actions: fill fields from JSON, report a name.
 */
package com.melriro.core.actions;

import com.google.gson.JsonObject;

public interface IAction {

    void parseJson(JsonObject json);

    String getName();

}
