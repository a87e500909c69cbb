/*
 * Routes a contact-support request from an activity. It first sends a "Contact Us Click" analytics
 * event naming the source and the channel. It then opens Intercom if that is enabled, otherwise an
 * email chooser if email support is enabled, otherwise nothing beyond the event. The two-argument
 * overload fills in a default subject built from the app name.
 */
package com.melriro.managers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.melriro.copyglass.R;
import com.melriro.managers.analytics.BIEventsManager;
import com.melriro.managers.analytics.EventSource;
import com.melriro.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

public class SupportManager {

    public static void openSupport(Activity activity, String source, String emailSubject) {
        sendBiEvent(activity, source);
        if (BuildConfigWrapper.INSTANCE.useIntercomSupport()) {
            openIntercomSupport(activity);
        } else if (BuildConfigWrapper.INSTANCE.useEmailSupport()){
            openEmailSupport(activity, emailSubject);
        }
    }

    public static void openSupport(Activity activity, String source) {
        openSupport(activity, source, activity.getString(R.string.contact_support_email_subject_support
                , activity.getString(R.string.GLASSESON_CONFIG_APP_NAME)));
    }

    private static void sendBiEvent(Activity activity, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("contact_support_source", source);
        // Mirrors the branch order in openSupport: "intercom" wins when both flags are on, and the
        // value is an empty string when neither is.
        params.put("contact_support_method", BuildConfigWrapper.INSTANCE.useIntercomSupport() ? "intercom" :
                BuildConfigWrapper.INSTANCE.useEmailSupport() ? "email" : "");
        BIEventsManager.getInstance().sendEvent(activity, "Contact Us Click", EventSource.HOST, params);
    }

    private static void openIntercomSupport(Activity activity) {
        // The preference is set even when IntercomManager was never initialized and open shows
        // nothing.
        Preferences.getInstance(activity).setEverOpenedIntercom(true);
        IntercomManager.get().open(activity);
    }

    private static void openEmailSupport(Activity activity, String emailSubject) {
        // The body is the contact_support_email_content template with the SDK session id filled
        // in.
        String body = activity.getString(R.string.contact_support_email_content, GlassesOnSDK.get(activity).getSessionId());
        // Body and subject are URI-encoded so spaces, newlines or "&" cannot break the mailto
        // query, e.g. "a&b" becomes "a%26b". The subject is added only when it is non-null.
        String uriText = "mailto:" + activity.getString(R.string.GLASSESON_CONFIG_EMAIL_SUPPORT) +
                "?body=" + Uri.encode(body);
        if (emailSubject != null) {
            uriText += "&subject=" + Uri.encode(emailSubject);
        }
        Uri uriMetadata = Uri.parse(uriText);
        // ACTION_SENDTO with mailto data is offered only to apps that handle mailto URIs, and the
        // chooser lets the user pick among them.
        Intent intentMetadata = new Intent(Intent.ACTION_SENDTO).setData(uriMetadata);
        activity.startActivity(Intent.createChooser(intentMetadata, activity.getString(R.string.send_email)));
    }
}
