/*
 * Sends analytics events to Mixpanel along with a shared set of context properties. A process-wide
 * instance is configured through chained setters and init, which creates the Mixpanel client and
 * identifies the user; until init sets a token, trackEvent sends nothing. Each event gets a new
 * property object with the step, component, type, category, app, session, user, campaign,
 * environment, version and flow, plus any extra data set since the last event. That extra data is
 * used up by the one event it goes out with, and titles are sent lowercased, keeping only letters,
 * digits, underscores and spaces.
 */
package com.melriro.core.sdk.analytics.mixpanel;

import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelWrapper {

    private static final String TAG = "MixpanelWrapper";

    private String version;
    private String step;
    private String app;
    private String userId;
    private final String component = "mobile";
    private String token = null;
    /**
     * Sent as the campaign property until setCampaignId replaces it.
     */
    private String campaignId = "default";
    private String environment = null;
    private String flow = null;
    /**
     * Rebuilt for each event; kept as a field so addExtraDataIfNeeded can write into it.
     */
    private JSONObject props;
    /**
     * One-shot data: the next tracked event takes it and sets it back to null.
     */
    private HashMap<String, String> extraData = null;

    private Context context;

    private MixpanelAPI mixpanel;
    private static MixpanelWrapper instance;

    public static MixpanelWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new MixpanelWrapper(context);
        }
        return instance;
    }

    /**
     * Public, so instances separate from the one returned by getInstance can also be created.
     */
    public MixpanelWrapper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Setting the token is what turns tracking on for trackEvent.
     */
    public MixpanelWrapper init(String token, String userId) {
        this.token = token;
        this.userId = userId;

        mixpanel = MixpanelAPI.getInstance(context, token, false);
        mixpanel.identify(userId);

        return this;
    }

    public MixpanelWrapper setAppName(String app) {
        this.app = app;
        return this;
    }

    public MixpanelWrapper setSdkVersion(String version) {
        this.version = version;
        return this;
    }

    public MixpanelWrapper setStep(String step) {
        this.step = step;
        return this;
    }

    public MixpanelWrapper setExtraData(HashMap<String, String> data) {
        this.extraData = data;
        return this;
    }

    public MixpanelWrapper setCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public MixpanelWrapper setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public MixpanelWrapper setFlow(String flow) {
        this.flow = flow;
        return this;
    }

    /**
     * The event's own extra data is not read here; it has to be passed to setExtraData before this
     * call.
     */
    public void trackEvent(MixpanelEvent mixpanelEvent) {
        trackEvent(mixpanelEvent.getTitle(), mixpanelEvent.getInnerTitle(), mixpanelEvent.getEventType(), mixpanelEvent.getCategory());
    }

    public void trackEvent(String title, String innerTitle, MixpanelEventType event, MixpanelCategory category) {
        // Enums are sent by name, for example ACT and CRITICAL.
        trackEvent(title, innerTitle, event.name(), category.name());
    }

    private void trackEvent(String title, String innerTitle, String event, String category) {
        // With no token nothing is sent, and any pending extra data stays for a later event.
        if (token != null) {
            props = new JSONObject();
            try {
                props.put("step", step);
                props.put("component", component);
                props.put("event", event);
                // The title property is added only when an inner title exists; for example "Try-On
                // Screen!" is sent as "tryon screen".
                if (innerTitle != null) {
                    props.put("title", removeSpecialCharacters(innerTitle.toLowerCase()));
                }
                props.put("category", category);
                props.put("app", app);
                props.put("sessionId", GlassesOnConfig.get(context).getSessionId());
                props.put("userId", userId);
                props.put("campaign", campaignId);
                props.put("environment", environment);
                props.put("version", version);
                props.put("flow", flow);
                addExtraDataIfNeeded();
            } catch (JSONException e) {
                Logger.e(TAG, "trackEvent JsonException", e);
            }
            mixpanel.track(removeSpecialCharacters(title.toLowerCase()), props);
        }
    }

    private String removeSpecialCharacters(String text) {
        // Anything outside ASCII letters, digits, underscore and space is removed, including
        // accented letters.
        return text.replaceAll("[^A-Za-z0-9_ ]", "");
    }

    /**
     * Each entry is removed as it is copied, so the map given to setExtraData is emptied, because
     * the wrapper holds that same map, not a copy.
     */
    private void addExtraDataIfNeeded() {
        if (extraData != null) {
            Iterator<Map.Entry<String, String>> iterator = extraData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    props.put(entry.getKey().toString(), entry.getValue().toString());
                } catch (JSONException e) {
                    Logger.e(TAG, "trackEvent JsonException", e);
                }
                iterator.remove();
            }
            extraData = null;
        }
    }

    public String getCampaign() {
        return campaignId;
    }

    public String getStep() {
        return step;
    }

    public String getFlow() {
        return flow;
    }
}
