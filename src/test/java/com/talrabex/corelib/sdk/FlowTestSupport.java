package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.GlassesOnSdkListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeParams;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's side of the flow tests: initialize, open a flow, press Continue, follow the screens. */
public final class FlowTestSupport {

    private FlowTestSupport() {
    }

    /** The shipped mobile-init answer, changed by the test (e.g. a flow put in), as JSON text to script. */
    public static String mobileInit(Consumer<JsonObject> edit) throws Exception {
        JsonObject init = JsonParser.parseString(data("mobile-init.json")).getAsJsonObject();
        edit.accept(init);
        return init.toString();
    }

    /** A data file that the backend stand-in ships, as text, for a test to script a changed copy. */
    public static String data(String file) throws Exception {
        Path path = Paths.get(System.getProperty("backend.dir", "stubs/backend"), "data", file);
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /** Puts a flow (its actions as JSON text) into a mobile-init answer. */
    public static void flow(JsonObject init, String name, String actions) {
        init.getAsJsonObject("flows").add(name, JsonParser.parseString(actions));
    }

    /** The keys every page carries. */
    public static final String PAGE = "\"webStage\":null,\"headerTitle\":null,\"mixpanelStep\":\"s\",\"hamburgerIconColor\":null,"
            + "\"scanner_rect_width\":600,\"scanner_rect_height\":600";

    /** A GoToNextPageAction to the page. */
    public static String goTo(String transition, boolean keepPreviousPage, String page) {
        return "{\"type\":\"GoToNextPageAction\",\"id\":\"to-" + page.hashCode() + "\",\"transitionType\":\"" + transition
                + "\",\"sound\":{\"value\":\"intro.mp3\"},\"keepPreviousPage\":" + keepPreviousPage + ",\"page\":" + page + "}";
    }

    /** A QR camera page whose camera-ready actions are the given ones. */
    public static String qrPage(String... actions) {
        return "{\"type\":\"QRScanPage\"," + PAGE + ",\"id\":\"qr\",\"url_request\":\"mobile/qr-scanned\",\"actions\":["
                + String.join(",", actions) + "]}";
    }

    /** A PD result page: its only effect is the host's onResults with this pd. */
    public static String pdPage(String pd) {
        return "{\"type\":\"PrescriptionPdAlertPage\"," + PAGE + ",\"id\":\"pd\",\"prescription\":{\"pd\":\"" + pd + "\"}}";
    }

    /** The flow id the server sets first; the requests with a flow header need it. */
    public static final String CHANGE_FLOW = "{\"type\":\"ChangeFlowAction\",\"id\":\"f\",\"flow\":\"flow-a\"}";

    /** A real initialize against the backend stand-in; returns once it succeeded. */
    public static Activity initialize(BackendServer backend) {
        return initialize(backend, new GlassesOnInitializeConfig.Builder());
    }

    /** The same, with the host's own config settings. */
    public static Activity initialize(BackendServer backend, GlassesOnInitializeConfig.Builder builder) {
        pending.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = new boolean[1];
        GlassesOnInitializeConfig config = builder.setEnvironmentUrl(backend.baseUrl()).build();
        GlassesOnSDK.get(host).initialize(host, "client-1", "go_lenses", config, new GlassesOnSdkInitializeListener() {
            @Override
            public void onSuccess(List<IsFlowSupportedObject> flows) {
                done[0] = true;
            }

            @Override
            public void onFailure(GlassesOnSdkInitializeException e) {
                throw new AssertionError(e);
            }
        });
        TestHost.waitFor(() -> done[0]);
        return host;
    }

    /** Opens the flow from the host, starts the setup screen and presses its Continue once it shows. */
    public static FlowLauncherActivity openAndContinue(Activity host, GlassesOnSdkFlow flow, GlassesOnSdkListener listener) throws Exception {
        GlassesOnSDK.get(host).open(host, flow, listener);
        FlowLauncherActivity setup = follow(FlowLauncherActivity.class);
        View continueBox = setup.findViewById(R.id.cl_button_container);
        TestHost.waitFor(() -> continueBox.getVisibility() == View.VISIBLE);
        setup.findViewById(R.id.btn_continue).performClick();
        TestHost.waitFor(() -> true);
        return setup;
    }

    /** The next screen started, which must be of the given class; it is created and resumed. */
    public static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        assertNotNull("no screen started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Brings up the next started camera page as the system does: its preview gets a surface, and the camera opens. */
    public static CameraInstructionsActivity showCameraPage() {
        CameraInstructionsActivity page = follow(CameraInstructionsActivity.class);
        TextureView[] preview = new TextureView[1];
        TestHost.waitFor(() -> (preview[0] = preview(page)) != null);
        surfaceAvailable(preview[0]);
        return page;
    }

    /** The camera page's preview, or null while it shows none. */
    public static TextureView preview(Activity page) {
        return find(page.findViewById(R.id.camera_preview_container));
    }

    /** What the system does once a TextureView is drawn in a window: it gets its surface. */
    public static void surfaceAvailable(TextureView view) {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
    }

    private static TextureView find(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextureView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static final List<Intent> pending = new ArrayList<>();

    /** The oldest started screen of the class not taken yet, or null: for screens started in a row (Robolectric hands them newest first). */
    public static Intent started(Class<? extends Activity> screen) {
        List<Intent> newestLast = new ArrayList<>();
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            newestLast.add(0, intent);
        }
        pending.addAll(newestLast);
        for (Intent intent : pending) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                pending.remove(intent);
                return intent;
            }
        }
        return null;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The host's listener: writes down what the SDK told it, in order. */
    public static class HostListener implements GlassesOnSdkListener {
        public final List<String> calls = new ArrayList<>();
        public final List<Prescription> results = new ArrayList<>();

        @Override public void onReminderNotificationSchedule(Date date) { calls.add("reminder"); }
        @Override public void onResults(Prescription prescription) { calls.add("results"); results.add(prescription); }
        @Override public void onSdkClosed(GlassesOnSdkCloseReason reason) { calls.add("closed " + reason); }
        @Override public void onSdkTerminated() { calls.add("terminated"); }
        @Override public void onUserNeedsSupport() { calls.add("support"); }
        @Override public void onSdkRestarted() { calls.add("restarted"); }
        @Override public void onSdkDataHasChanged(GlassesOnInitializeParams params) { calls.add("data changed"); }
    }
}
