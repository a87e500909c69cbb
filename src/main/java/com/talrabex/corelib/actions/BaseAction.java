/*
 * Common base for action models. parseJson copies an optional id, uuid and three event objects
 * from a JSON object onto public fields, and keeps the JSON itself for getJson, toString and
 * isAlertPage. getName returns the concrete subclass's simple name, the same string
 * ActionsDefinitions uses as its key. For Java serialization, the JSON is written as a string
 * after the default fields and parsed back into a JsonObject on read.
 */
package com.talrabex.corelib.actions;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.models.AnalyticsEvent;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class BaseAction implements IAction, Serializable {

    //region fields
    @SerializedName("id")
    public String id = "";

    @SerializedName("uuid")
    public String uuid = "";

    @SerializedName("mixpanelEvent")
    public MixpanelEvent mixpanelEvent = null;

    @SerializedName("successMixpanelEvent")
    public MixpanelEvent successMixpanelEvent;

    @SerializedName("analyticsEvent")
    public AnalyticsEvent analyticsEvent;

    /**
     * Holds the whole source object, not just the fields parsed here, so any other keys stay
     * reachable through getJson.
     */
    private JsonObject json;

    // The raw JSON is written as its string form by writeObject, since JsonObject is not Serializable.
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("id", String.class),
            new ObjectStreamField("uuid", String.class),
            new ObjectStreamField("mixpanelEvent", MixpanelEvent.class),
            new ObjectStreamField("successMixpanelEvent", MixpanelEvent.class),
            new ObjectStreamField("analyticsEvent", AnalyticsEvent.class)
    };
    //endregion fields

    //region constructors
    public BaseAction() {

    }

    public BaseAction(String id) {
        this.id = id;
    }
    //endregion constructors

    //region override methods
    @Override
    public void parseJson(JsonObject json) {
        // The object is stored before any field is read, so getJson and isAlertPage see it even if
        // a later step throws. Keys missing from the JSON leave their fields at the defaults:
        // empty strings for id and uuid, null for the events.
        this.json = json;

        // Unlike the event fields below, id and uuid are read without a JSON-null check.
        if (json.has("id")) {
            this.id = json.get("id").getAsString();
        }

        if (json.has("uuid")) {
            this.uuid = json.get("uuid").getAsString();
        }

        if (json.has("mixpanelEvent") && !json.get("mixpanelEvent").isJsonNull()) {
            // An explicit JSON null counts as absent and leaves the field unchanged. A present,
            // non-null value must be a JSON object, because getAsJsonObject is called on it.
            this.mixpanelEvent = new MixpanelEvent(json.get("mixpanelEvent").getAsJsonObject());
        }

        if (json.has("successMixpanelEvent") && !json.get("successMixpanelEvent").isJsonNull()) {
            this.successMixpanelEvent = new MixpanelEvent(json.get("successMixpanelEvent").getAsJsonObject());
        }

        if (json.has("analyticsEvent") && !json.get("analyticsEvent").isJsonNull()) {
            this.analyticsEvent = new AnalyticsEvent(json.get("analyticsEvent").getAsJsonObject());
        }
    }

    @Override
    public String getName() {
        // Uses the runtime class, so each subclass reports its own name, which must equal its key
        // in ActionsDefinitions for the lookup to find it.
        return this.getClass().getSimpleName();
    }

    //endregion override methods

    //region public methods
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JsonObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        // Shows the raw JSON rather than the parsed fields; for example, a subclass X parsed from
        // {"id":"a"} prints X [{"id":"a"}], and before parseJson the text ends in [null json].
        return this.getClass().getSimpleName() + (json != null ? " [" + json.toString() + "]" : " [null json]");
    }

    public boolean isAlertPage() {
        if (json == null) {
            return false;
        }
        // True whenever a "page" key exists, whatever its value, even JSON null; false before
        // parseJson has run.
        return json.has("page");
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The JSON string is written after the default fields, so readObject must read it in that
        // same position. Null is written when parseJson was never called.
        out.writeObject(json != null ? json.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String raw = (String) in.readObject();
        // Rebuilds a new JsonObject from the string with a fresh Gson, and restores null when null
        // was written.
        this.json = raw != null ? new Gson().fromJson(raw, JsonObject.class) : null;
    }

    //endregion public methods
}
