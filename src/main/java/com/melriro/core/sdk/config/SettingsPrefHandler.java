/*
 * Keeps a settings response in preferences as JSON and serves single values from it by key. Writes
 * go straight to preferences. Reads deserialize the stored JSON once into a cached object and
 * reuse it after that. setSettingsJson stores raw JSON without touching the cached object, so a
 * handler that has already read keeps returning its earlier values.
 */
package com.melriro.core.sdk.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.responses.SettingsResponse;

/**
 * Holds a SettingsResponse object stored in the preferences.
 * The object is kept after it is deserialized once.
 */
@Deprecated
public class SettingsPrefHandler {
    private Context mContext;
    private Preferences preferences;
    private Gson gson;
    private SettingsResponse mSettingsResponse = null;

    public SettingsPrefHandler(Context context){
        this.mContext = context;
        preferences = Preferences.getInstance(context);
        // With this naming policy a field such as someValue is written and read as some_value, so
        // the same Gson is used in both directions to keep names matching.
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    }

    public void setSettingsJson(String settings){
        preferences.setSettings(settings);
    }

    public void setSettingsObject(SettingsResponse settings){
        mSettingsResponse = settings;
        String settingsJson = gson.toJson(settings);
        preferences.setSettings(settingsJson);
    }


    /**
     * Returns the stored value when the key exists and its text form is neither "" nor "0"; a
     * missing key, an empty value or one printing as "0" gives defaultValue. For example, stored 5
     * returns 5, while stored "0" returns defaultValue.
     */
    public <T> T getSetting(String key, T defaultValue){
        // deserialize once
        if(mSettingsResponse==null) {
            String settingsJson = preferences.getSettings();
            mSettingsResponse = gson.fromJson(settingsJson, SettingsResponse.class);
        }
        if(this.mSettingsResponse.getResults().containsKey(key)){
            String value = String.valueOf(this.mSettingsResponse.getResults().get(key));
            Log.v("SettingsPrefHandler", "getSetting key [" + key + "] value [" + value + "]" );
            if(!value.equals("") && !value.equals("0")) {
                return (T) this.mSettingsResponse.getResults().get(key);
            }
        }
        return defaultValue;
    }
}
