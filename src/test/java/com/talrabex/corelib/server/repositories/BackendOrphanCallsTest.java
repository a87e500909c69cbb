/*
 * Makes backend calls one at a time against a scripted BackendServer and checks both what the
 * server recorded and what the call returned. setUp starts the server, initializes the SDK against
 * it and stores a flow id in Preferences, and each test reads it back from the recorded headers.
 * TestHost exposes each recorded request's multipart parts, missing list, headers and body.
 * backend.script changes what a route answers for the calls that follow. await turns the RxJava
 * Singles into plain values or assertion failures, and json builds the request bodies that some
 * NetworkService calls take.
 */
package com.talrabex.corelib.server.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.commons.utils.RequestBodyUtils;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.models.ChangeFlowAction;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.server.NetworkService;
import com.talrabex.corelib.server.models.S3ObjectsResponse;
import com.talrabex.corelib.server.responses.DeviceCalibrationResponse;

import io.reactivex.Single;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/**
 * The backend calls that nothing in the tree makes yet, each against the backend stand-in
 * once the SDK is initialized and the server has set a flow: the URL is one a server action would
 * name.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendOrphanCallsTest {

    /**
     * Robolectric's application is the context handed to every repository and to Preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() {
        // setUp runs before each test, so every test gets its own server and request log.
        backend = TestHost.start();
        // The SDK is initialized against this server before any call is made.
        FlowTestSupport.initialize(backend);
        // what the server's ChangeFlowAction does first in a flow
        Preferences.getInstance(app).setFlow("flow-a");
    }

    /** Subscribes as the SDK's callers do (answers on the main thread) and waits for the answer. */
    private static <T> T await(Single<T> single) {
        // The one-slot array lets both lambdas store their result. Either a value or an error
        // fills it, and a filled slot means the Single has finished.
        Object[] answer = new Object[1];
        single.subscribe(value -> answer[0] = value, error -> answer[0] = error);
        // Blocks until one of the two callbacks has stored something.
        TestHost.waitFor(() -> answer[0] != null);
        if (answer[0] instanceof Throwable) {
            // The error becomes the cause of the test's failure instead of being returned as a
            // value.
            throw new AssertionError((Throwable) answer[0]);
        }
        // The cast is unchecked, so the caller's T must match what the Single emits.
        @SuppressWarnings("unchecked") T value = (T) answer[0];
        return value;
    }

    private static RequestBody json(String text) {
        return RequestBody.create(text, MediaType.get("application/json"));
    }

    @Test
    public void targetsModifiedThenPolledUntilSynced() {
        // True means the modify call succeeded. The two ratios are sent as multipart parts.
        assertTrue(await(new ModifyTargetsRepository(app).doRequest("mobile/modify-targets", 1.25f, 0.8f)));
        BackendServer.Request modify = TestHost.request(backend, "modify-targets");
        // A missing list that prints as [] means the server recorded no expected part as absent.
        assertEquals("[]", modify.missing.toString());
        // The floats arrive as their Java string forms: 1.25f as "1.25" and 0.8f as "0.8".
        assertEquals("1.25", modify.parts.get("left_ratio"));
        assertEquals("0.8", modify.parts.get("right_ratio"));
        // The flow id stored in setUp travels as a request header.
        assertEquals("flow-a", modify.header("GlassesOn-Flow-Id"));

        BaseAction[] synced = await(new TargetsSyncedRepository(app, 50).doRequest("mobile/targets-synced"));
        // Two recorded requests show that the repository polled again after the first answer and
        // stopped once an answer carried an action.
        assertEquals(2, TestHost.count(backend, "targets-synced"));
        assertEquals("i-targets", synced[0].id);

        // From here on every poll answers without actions.
        backend.script("targets-synced", "no-actions.json");
        BaseAction[] never = await(new TargetsSyncedRepository(app, 1).doRequest("mobile/targets-synced"));
        assertEquals(0, never.length);
        // The request count is cumulative: the two earlier polls plus MAX_RETRY_COUNT more before
        // the repository gives up with an empty array.
        assertEquals(2 + TargetsSyncedRepository.MAX_RETRY_COUNT, TestHost.count(backend, "targets-synced"));
    }

    @Test
    public void stationDataSendsPartsAndReturnsActions() {
        backend.script("station-data", "[{\"type\":\"ChangeFlowAction\",\"id\":\"f\",\"flow\":\"flow-b\"}]");
        // The anonymous subclass's initializer adds station_id to the repository's part map before
        // the request is built.
        SendStationDataRepository repository = new SendStationDataRepository(app) {
            {
                getPartMap().put("station_id", RequestBodyUtils.createPartFromString("station-9"));
            }
        };
        BaseAction[] actions = await(repository.sendStationDataRequest("mobile/station-data"));

        BackendServer.Request sent = TestHost.request(backend, "station-data");
        assertEquals("[]", sent.missing.toString());
        assertEquals("station-9", sent.parts.get("station_id"));
        // The repeat-scan header is sent as "false" when nothing sets it.
        assertEquals("false", sent.header("GlassesOn-Repeat-Scan"));
        // The scripted answer is parsed into typed actions, here a ChangeFlowAction carrying
        // flow-b.
        assertEquals("flow-b", ((ChangeFlowAction) actions[0]).flowId);
    }

    @Test
    public void deviceInfoAnswersCalibrations() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(NetworkService.HEADER_CLIENT_ID, "client-1");
        // blockingGet waits on the test thread itself, unlike await.
        DeviceCalibrationResponse info = NetworkService.service
                .getDeviceCalibrationDetails(headers, json("{\"phone_model\":\"robolectric\"}")).blockingGet();

        // These values come from the route's default answer, which has new-device data only.
        assertEquals(Boolean.TRUE, info.isSupportedFlow());
        assertNull(info.getOldDeviceData());
        assertEquals(65.0f, info.getNewDeviceData().getBackCalibration().getHorizontalFov(), 0);
        assertEquals(2448, info.getNewDeviceData().getFrontCalibration().getCameraResolutionWidth());
        assertEquals("client-1", TestHost.request(backend, "device-info").header(NetworkService.HEADER_CLIENT_ID));
    }

    @Test
    public void attachmentUploadedToTheGivenS3Form() throws Exception {
        // execute() runs synchronously. The body holds the upload form's fields.
        S3ObjectsResponse upload = NetworkService.service.getAttachmentsUploadUrls(new HashMap<>()).execute().body();
        File log = File.createTempFile("session", ".log");
        Files.write(log.toPath(), "line 1\n".getBytes(StandardCharsets.UTF_8));
        Response<String> stored = new UploadAttachmentsRepository(app).doRequest(upload, log).execute();

        assertEquals(204, stored.code());
        BackendServer.Request form = TestHost.request(backend, "s3-upload");
        assertEquals("[]", form.missing.toString());
        // The key and token come from the form returned by the earlier call.
        assertEquals("attachments/standin-1", form.parts.get("key"));
        assertEquals("standin-token", form.parts.get("x-amz-security-token"));
        // The server records the file part by name and size rather than by content.
        assertEquals("file " + log.getName() + " (7 bytes)", form.parts.get("file"));
    }

    @Test
    public void serverCalculationAndFfcAnswerJson() throws Exception {
        backend.script("server-calculation", "{\"pd\":62.5}");
        backend.script("go-eyes-ffc", "[{\"type\":\"StopSoundAction\"}]");
        HashMap<String, String> headers = new HashMap<>();
        JsonObject calculation = NetworkService.service
                .serverCalculationRequest("mobile/server-calculation", headers, json("{\"frames\":3}")).execute().body();
        // The FFC call returns a Single, so it is awaited with blockingGet.
        JsonElement ffc = NetworkService.service.goEyesFfcRequest("mobile/go-eyes-ffc", new HashMap<>(), json("{\"ffc\":1}")).blockingGet();

        assertEquals(62.5, calculation.get("pd").getAsDouble(), 0);
        assertEquals("StopSoundAction", ffc.getAsJsonArray().get(0).getAsJsonObject().get("type").getAsString());
        // The JSON body reaches the server unchanged.
        assertEquals("{\"frames\":3}", TestHost.request(backend, "server-calculation").body);
    }
}
