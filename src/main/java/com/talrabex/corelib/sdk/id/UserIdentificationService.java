/*
 * Supplies three identifiers. The user id is saved in Preferences and created once if missing. The
 * flow id is read straight from Preferences. The test id is a UUID held only in memory by this
 * singleton.
 */
package com.talrabex.corelib.sdk.id;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.UUID;

public class UserIdentificationService {

    private static final String TAG = UserIdentificationService.class.getSimpleName();

    private static UserIdentificationService instance;
    private Context mContext;
    private UUID testId;

    public static UserIdentificationService get(Context context) {
        if (instance == null) {
            instance = new UserIdentificationService(context);
        }

        return instance;
    }

    private UserIdentificationService(Context context) {
        // The application context keeps the singleton from holding on to whichever component first
        // called get.
        mContext = context.getApplicationContext();
    }

    /**
     * A null or empty stored value causes a new UUID to be generated and saved. Later calls then
     * read that same value back.
     */
    public String getCurrentUserId() {
        String userId = Preferences.getInstance(mContext).getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.i(TAG, "No saved UserId in preferences, generating new one");
            userId = UUID.randomUUID().toString();
            Preferences.getInstance(mContext).setUserId(userId);
        }

        return userId;
    }

    public String getFlowId() {
        return Preferences.getInstance(mContext).getFlow();
    }

    /**
     * Created lazily. It keeps its value until createNewTestId replaces it.
     */
    public String getTestId() {
        if (testId == null) {
            testId = UUID.randomUUID();
        }

        return testId.toString();
    }

    /**
     * Overwrites the test id unconditionally. The next getTestId returns this value.
     */
    public void createNewTestId() {
        testId = UUID.randomUUID();
    }
}
