/*
 * Wraps the Intercom messenger behind a lazily created singleton. init starts the Intercom SDK
 * with the API key and app id from string resources, and open registers the current user and then
 * shows the messenger. The initialized flag links the two, so init must succeed before open does
 * anything. If Intercom support is off or initialization throws, open does nothing.
 */
package com.melriro.managers;

import android.app.Application;
import android.content.Context;

import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences;
import com.talrabex.corelib.sdk.logs.Logger;
import com.melriro.copyglass.R;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

public class IntercomManager {

    private static final String TAG = IntercomManager.class.getSimpleName();

    /**
     * Set only when Intercom.initialize returns without throwing; open checks it before touching
     * Intercom.client().
     */
    private boolean initialized = false;

    private static IntercomManager instance;

    /**
     * Synchronized so two threads making the first call at once still share one instance and one
     * initialized flag.
     */
    public static synchronized IntercomManager get() {
        if (instance == null)
            instance = new IntercomManager();

        return instance;
    }

    public void init(Application application) {
        Logger.i(TAG, "initialize Intercom");
        if (BuildConfigWrapper.INSTANCE.useIntercomSupport()) {
            try {
                Intercom.initialize(application, application.getString(R.string.intercom_api_key), application.getString(R.string.intercom_app_id));
                initialized = true;
            } catch (Exception e) {
                Logger.e(TAG ,"Failed to initialize Intercom" + e.getMessage());
                initialized = false;
            }
        }
    }

    public void open(Context context) {
        Logger.i(TAG, "open");
        if (initialized) {
            try {
                // The user is registered again on every open, so the messenger always carries the
                // current SDK user id; if registration throws, the catch below skips
                // displayMessenger.
                registerIntercomUser(context);
                Intercom.client().displayMessenger();
            } catch (Exception e) {
                Logger.e(TAG, "Failed to open intercom: " + e.getMessage());
            }
        }
    }

    private void registerIntercomUser(Context context) throws Exception {
        Logger.i(TAG, "registerIntercomUser");
        try {
            String userId = GlassesOnSDK.get(context).getUserId();
            Registration registration = Registration.create().withUserId(userId);
            Intercom.client().registerIdentifiedUser(registration);

            // Custom attributes add the app name resource and the partner name stored in host
            // preferences to the Intercom user.
            UserAttributes userAttributes = new UserAttributes.Builder()
                    .withCustomAttribute("app_name", context.getString(R.string.GLASSESON_CONFIG_APP_NAME))
                    .withCustomAttribute("brand_name", GlassesOnHostPreferences.getInstance(context).getPartnerName())
                    .build();

            Intercom.client().updateUser(userAttributes);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            // The failure is wrapped and rethrown so that open's catch ends the call before the
            // messenger is shown.
            throw new Exception("Failed to register user", e);
        }
    }

}
