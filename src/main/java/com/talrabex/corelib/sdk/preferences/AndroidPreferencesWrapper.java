/*
 * Wraps the private "glasseson" SharedPreferences file behind a lazily created singleton with
 * typed getters and setters. Getters pass the caller's default straight through. Each setter
 * removes the key and commits, then puts the new value and commits again, and logs any exception
 * instead of throwing it. Preferences opens the same file name, so values written here and there
 * share one store.
 */
package com.talrabex.corelib.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.Set;

/**
 * Android preferences wrapper
 */
public class AndroidPreferencesWrapper {

    private static final String TAG = AndroidPreferencesWrapper.class.getSimpleName();
    private static AndroidPreferencesWrapper mInstance = null;
    private SharedPreferences sharedPreferences;

    /**
     * Holds only the SharedPreferences handle, not the context.
     */
    private AndroidPreferencesWrapper(Context context) {
        sharedPreferences = context.getSharedPreferences("glasseson", Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call opens the file; later calls return that instance and ignore
     * their argument.
     */
    public static AndroidPreferencesWrapper get(Context context) {
        if (mInstance == null) {
            mInstance = new AndroidPreferencesWrapper(context);
        }
        return mInstance;
    }

    private String getLogMessage(String key, String value, String error) {
        return "key [" + key + "] value [" + value + "] " + error;
    }

    public String getStringPreference(String key, String value) {
        return sharedPreferences.getString(key, value);
    }

    public void setStringPreference(String key, String value) {
        setStringPreferenceImpl(key, value, false);
    }

    public void setStringPreferenceAsync(String key, String value) {
        setStringPreferenceImpl(key, value, true);
    }

    /**
     * In async mode only the removal is applied in the background. The put that follows is still
     * committed synchronously, so the call still waits for the new value to be written.
     */
    private void setStringPreferenceImpl(String key, String value, boolean isAsyncMode) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            if (isAsyncMode) {
                editor.apply();
            } else {
                //noinspection ResultOfMethodCallIgnored
                editor.commit();
            }
            editor.putString(key, value);
            //noinspection ResultOfMethodCallIgnored
            editor.commit();
        } catch (Exception e) {
            // Failures are logged with the key and value and the method returns normally, so
            // callers cannot tell that the write failed.
            Logger.e(TAG, "setStringPreference key [" + key + "] value [" + value + "] error", e);
        }
    }

    /**
     * Boxes the primitive result of getBoolean into a Boolean.
     */
    public Boolean getBooleanPreference(String key, boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    /**
     * Same two-commit pattern as the string setter, without an async option.
     */
    public void setBooleanPreference(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            //noinspection ResultOfMethodCallIgnored
            editor.commit();
            editor.putBoolean(key, value);
            //noinspection ResultOfMethodCallIgnored
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "setBooleanPreference key [" + key + "] value [" + value + "] error", e);
        }
    }

    public int getIntPreference(String key, int value) {
        return sharedPreferences.getInt(key, value);
    }

    public void setIntPreference(String key, int value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            //noinspection ResultOfMethodCallIgnored
            editor.commit();
            editor.putInt(key, value);
            //noinspection ResultOfMethodCallIgnored
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "setIntPreference key [" + key + "] value [" + value + "] error", e);
        }
    }

    public float getFloatPreference(String key, float value) {
        return sharedPreferences.getFloat(key, value);
    }

    public void setFloatPreference(String key, float value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
            editor.putFloat(key, value);
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "setStringPreference key [" + key + "] value [" + value + "] error", e);
        }
    }

    /**
     * Returns the set held by SharedPreferences, or the passed default when the key is absent.
     */
    public Set<String> getStringSet(String key, Set<String> value) {
        return sharedPreferences.getStringSet(key, value);
    }

    private void setStringSet(String key, Set<String> values) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            //noinspection ResultOfMethodCallIgnored
            editor.commit();
            editor.putStringSet(key, values);
            //noinspection ResultOfMethodCallIgnored
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "setStringSet key [" + key + "] value [" + values + "] error", e);
        }
    }

}
