/*
 * Contract for actions that fill themselves from JSON and report a name.
 */
package com.talrabex.corelib.actions;

import com.google.gson.JsonObject;

public interface IAction {
    void parseJson(JsonObject json);
    String getName();
}
