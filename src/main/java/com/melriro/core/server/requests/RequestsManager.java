/*
 * Builds and sends the app's HTTP calls through Volley from one shared instance obtained with
 * get(). Each public method assembles a request object, mostly taking the host URL, user id and
 * session id from the config for the given context. It then adds the request to the queue from
 * VolleyHelper and logs its URL. Replies arrive on Volley callbacks: some methods only log errors,
 * others hand parsed actions to a caller listener or straight to NextActionService. Only
 * stageFlowRequest and tiltVideoRequest return the queued request object.
 */
package com.melriro.core.server.requests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.models.TutorialIsDoneAction;
import com.melriro.core.frames.data.CameraData;
import com.talrabex.corelib.server.IServerCallback;
import com.melriro.core.network.volley.VolleyErrorListener;
import com.melriro.core.network.volley.VolleyExtendError;
import com.melriro.core.network.volley.VolleyHelper;
import com.talrabex.corelib.qr.BarcodeData;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.QrSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.RequestUtils;
import com.melriro.core.server.mobileinit.MobileInitListener;
import com.talrabex.corelib.server.responses.MobileInitResponse;
import com.talrabex.corelib.server.responses.CopyGlassTutorialResponse;
import com.melriro.core.server.responses.NextActionResponse;
import com.talrabex.corelib.server.responses.StageResponse;
import com.talrabex.corelib.ui.abstractionlayer.ITimerActionHelper;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RequestsManager {

    /**
     * Created by get() on its first call and kept in this static field from then on. The class
     * holds no other state besides the log tag, so the instance only groups the send methods.
     */
    private static RequestsManager mInstance;
    private final static String TAG = "RequestsManager";

    /**
     * Returns the one shared instance, creating it on the first call; every later call returns
     * that same object.
     */
    public static RequestsManager get() {
        if (mInstance == null) {
            mInstance = new RequestsManager();
        }
        return mInstance;
    }

    /**
     * POSTs to the host URL and url passed to setUrl, with session and user id headers read from
     * the config when this method runs. The builder passes through
     * RequestUtils.addAuthHeadersToRequestBuilder before build(). No success listener is set, so
     * the caller learns nothing of the outcome; errors are only logged.
     */
    public void sendPageFinishRequest(Context context, String url) {

        BaseRequest stringRequest = RequestUtils.addAuthHeadersToRequestBuilder(context, new RequestBuilder(context)
                .setMethod(Request.Method.POST)
                .setUrl(GlassesOnConfig.get(context).getHostUrl(),url)
                .setHeaders("GlassesOn-Session-Id", GlassesOnConfig.get(context).getSessionId())
                .setHeaders("GlassesOn-User-Id",GlassesOnConfig.get(context).getUserId())
                .setErrorListener(new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG,"sendPageFinishRequest onErrorResponse "+error.getMessage());
                    }
                }))
                .build();
        VolleyHelper.getRequestQueue(context).add(stringRequest);

        // The URL is logged right after queueing, while the request may still be pending, so this
        // log line says nothing about success.
        logRequest(stringRequest);
    }

    /**
     * Sends this device's socket id for the configured user. Both outcomes are only logged, so a
     * failed reconnect is never passed on to the caller.
     */
    public void sendMobileReconnectSocketRequest(Context context, String socketId) {
        MobileReconnectRequest request = new MobileReconnectRequest(context, GlassesOnConfig.get(context).getHostUrl(), GlassesOnConfig.get(context).getUserId(), socketId,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG,"sendMobileReconnectSocketRequest onErrorResponse "+error.getMessage());
                    }
                },
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        Logger.d(TAG,"sendMobileReconnectSocketRequest onResponse");
                    }
                }
        );

        VolleyHelper.getRequestQueue(context).add(request);
        logRequest(request);
    }

    /**
     * POSTs to the host URL plus url and parses the reply as NextActionResponse into an action
     * array, which goes to responseListener. responseListener must be non-null because it is
     * called without a check. Errors produce only a warning log, so the caller gets no callback on
     * failure.
     */
    public void sendOnTimeoutRequest(Context context, String url, Response.Listener<BaseAction[]> responseListener) {
        ActionsRequest request = new ActionsRequest(context, Request.Method.POST,
                GlassesOnConfig.get(context).getHostUrl() + url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.w(TAG, "RunOnTimeoutRequest onErrorResponse", volleyError);
                    }
                },
                new Response.Listener<BaseAction[]>() {
                    @Override
                    public void onResponse(BaseAction[] baseActions) {
                        responseListener.onResponse(baseActions);
                    }
                }, NextActionResponse.class);

        VolleyHelper.getRequestQueue(context).add(request);
        logRequest(request);
    }

    /**
     * POSTs to the host URL joined with calibrationUrl. Unlike sendPageFinishRequest, the user id
     * goes through setUserId instead of explicit headers. Failures are only logged.
     */
    public void sendDeviceCalibrationSubscribeRequest(final Context context, final String calibrationUrl){
        BaseRequest stringRequest = RequestUtils.addAuthHeadersToRequestBuilder(context, new RequestBuilder(context)
                .setMethod(Request.Method.POST)
                .setUserId(GlassesOnConfig.get(context).getUserId())
                .setErrorListener(new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.e(TAG, "sendDeviceCalibrationSubscribeRequest error response", volleyError);
                    }
                })
                .setUrl(GlassesOnConfig.get(context).getHostUrl(), calibrationUrl)).build();

        VolleyHelper.getRequestQueue(context).add(stringRequest);
        logRequest(stringRequest);
    }

    /**
     * url is passed on unchanged, with no host prefix, and userId comes from the caller rather
     * than the config. On error the wrapper first runs the base VolleyErrorListener handling, then
     * logs, then forwards to errorListenerClass. Both listener and errorListenerClass must be
     * non-null, since each is called without a check.
     */
    public void sendDeviceCalibrationUploadRequest(final Context context, String url, final HashMap<String, CameraData> dataMap,
                                                   final String userId, final Response.Listener<BaseAction[]> listener, final VolleyErrorListener errorListenerClass){

        DcUploadMultiPartRequest dcUploadMultiPartRequest = new DcUploadMultiPartRequest(
                context,
                url,
                dataMap,
                userId,
                new Response.Listener<BaseAction[]>() {
                    @Override
                    public void onResponse(BaseAction [] baseActions) {

                        Logger.d(TAG,"sendDeviceCalibrationUploadRequest onResponse success");
                        listener.onResponse(baseActions);
                    }
                },
                new VolleyErrorListener(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        Logger.e(TAG, "sendDeviceCalibrationUploadRequest onErrorResponse", error);
                        errorListenerClass.onErrorResponse(error);
                    }
                }
        );

        VolleyHelper.getRequestQueue(context).add(dcUploadMultiPartRequest);
        logRequest(dcUploadMultiPartRequest);
    }

    /**
     * mobileInitListener may be null; then the reply and any error are dropped after logging. The
     * JSON is read into a MobileInitResponse before it is handed over.
     */
    public void mobileInit(final Context context, final MobileInitListener mobileInitListener){
        MobileInitRequest request = new MobileInitRequest(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (mobileInitListener != null){
                    MobileInitResponse mobileInitResponse = new Gson().fromJson(response.toString(), MobileInitResponse.class);
                    mobileInitListener.onMobileInitSuccessful(mobileInitResponse);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.e(TAG, "runMobileInit onErrorResponse", volleyError);

                if (mobileInitListener != null){
                    mobileInitListener.onMobileInitError(volleyError);
                }
            }
        });

        VolleyHelper.getRequestQueue(context).add(request);
        logRequest(request);
    }

    /**
     * Fetches the start actions for the configured user. The request is built with the application
     * context, but the returned actions run on the activity itself. On success
     * Orchestrator2.reset() is called before executeActions, so the new actions start after that
     * reset. Errors are only logged.
     */
    public void startActionsForUserRequest(final Activity activity){
        GetStartActionsForUserRequest request = new GetStartActionsForUserRequest(activity.getApplicationContext(),GlassesOnConfig.get(activity.getApplicationContext()).getHostUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.e(TAG, "restartSdk onErrorResponse " + volleyError.getMessage());
            }
        }, new Response.Listener<BaseAction[]>() {
            @Override
            public void onResponse(BaseAction[] baseActions) {

                Orchestrator2.getInstance().reset();

                NextActionService.getInstance().executeActions(activity, baseActions);
            }
        });

        VolleyHelper.getRequestQueue(activity).add(request);
        logRequest(request);
    }

    /**
     * Uploads one camera frame to the host URL plus url. Parsed actions go to
     * serverCallback.onServerGoodResults and any error goes to serverCallback.onError, so
     * serverCallback must be non-null.
     */
    public void verificationMultiPartRequest(Context context, CameraData cameraData, String url, final IServerCallback serverCallback) {

        VerificationMultiPartRequest verificationMultiPartRequest = new VerificationMultiPartRequest(context, GlassesOnConfig.get(context).getHostUrl() + url, GlassesOnConfig.get(context).getUserId(), cameraData,
                new Response.Listener<BaseAction[]>() {
                    @Override
                    public void onResponse(BaseAction[] actions) {
                        Logger.i(TAG, "verificationMultiPartRequest onResponse");
                        serverCallback.onServerGoodResults(actions);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "verificationMultiPartRequest onErrorResponse", error);
                        serverCallback.onError(error);
                    }
                }
                , NextActionResponse.class);

        VolleyHelper.getRequestQueue(context).add(verificationMultiPartRequest);
        logRequest(verificationMultiPartRequest);
    }

    /**
     * Reports a scanned barcode with the frame, the socket and paired device ids from the barcode,
     * and this device's mobile socket id from Preferences. Both callbacks cast activity to
     * ITimerActionHelper, so the activity passed in must implement it or the callback throws
     * ClassCastException. Each callback cancels the instruction timer before doing anything else.
     */
    public void barcodeScannedRequest(final Activity activity, String url, CameraData cameraData, final BarcodeData barcode) {

        BarcodeScannedRequest barcodeScannedRequest = new BarcodeScannedRequest(
                activity.getApplicationContext(),
                barcode.getSocketId(), barcode.getPairedDeviceId(),
                Preferences.getInstance(activity).getMobileSocketId(),
                cameraData, GlassesOnConfig.get(activity).getHostUrl() + url,
                GlassesOnConfig.get(activity).getUserId(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ((ITimerActionHelper)activity).cancelInstructionWithTimerHandler();

                        // Error path in order: the shared VolleyErrorListener handles the error
                        // with the full URL set, the user is shown the QR-failed alert, the error
                        // is passed to VolleyExtendError, and a QrSdkException carrying the
                        // scanned value and url is logged.
                        new VolleyErrorListener(activity).setUrl(GlassesOnConfig.get(activity).getHostUrl() + url).onErrorResponse(volleyError);

                        NativeAlertsManager.get().showQrRequestFailedAlert(activity);

                        String dataString = "QR request received error response, " +
                                "qr-data [" + barcode.getScannedValue() + "]";

                        new VolleyExtendError().setErrorData(volleyError);

                        Logger.e(TAG, "BarcodeScannedRequest executeOnQrScanned onErrorResponse", new QrSdkException(dataString, volleyError, url));
                    }
                },
                new Response.Listener<BaseAction[]>() {
                    @Override
                    public void onResponse(BaseAction[] baseActions) {
                        ((ITimerActionHelper)activity).cancelInstructionWithTimerHandler();

                        // On success the returned actions run directly on the activity through
                        // NextActionService.
                        NextActionService.getInstance().executeActions(activity, baseActions);
                    }
                });

        VolleyHelper.getRequestQueue(activity).add(barcodeScannedRequest);
        logRequest(barcodeScannedRequest);
    }

    /**
     * POSTs a stage query for the configured user. The StageResponse goes to listener, which must
     * be non-null. Errors go to a new VolleyErrorListener, not to the caller. The request is
     * returned after queueing, so the caller keeps a handle to it.
     */
    public StageRequest stageFlowRequest(final Context context, final Response.Listener<StageResponse> listener) {
        StageRequest stageRequest = new StageRequest(context, GlassesOnConfig.get(context).getHostUrl(), GlassesOnConfig.get(context).getUserId(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        new VolleyErrorListener(context).onErrorResponse(volleyError);
                    }
                },
                new Response.Listener<StageResponse>() {
                    @Override
                    public void onResponse(StageResponse response) {
                        listener.onResponse(response);
                    }
                });
        VolleyHelper.getRequestQueue(context).add(stageRequest);
        logRequest(stageRequest);
        return stageRequest;
    }

    /**
     * Sends one batch of tilt frames, using url as given without the host prefix. sequenceNumber
     * and batchTiltLength pick the slice of dataList that goes into this request, as TiltRequest
     * computes it. The caller's errorListener is handed straight to the request; the success
     * listener is wrapped and must be non-null.
     */
    public void tiltRequest(Context context, ArrayList<CameraData> dataList,int sequenceNumber, String url, Response.Listener<BaseAction[]> listener, Response.ErrorListener errorListener, int batchTiltLength) {
        TiltRequest request = new TiltRequest(context, dataList, sequenceNumber, GlassesOnConfig.get(context).getUserId(), url, new Response.Listener<BaseAction[]>() {
            @Override
            public void onResponse(BaseAction[] baseActions) {
                listener.onResponse(baseActions);
            }
        }, errorListener, batchTiltLength);
        VolleyHelper.getRequestQueue(context).add(request);
        logRequest(request);
    }

    /**
     * Uses the same batch window as tiltRequest, but the frames travel as a video file plus
     * per-frame metadata. Both caller listeners are wrapped and called without null checks. The
     * request is returned after it has been queued.
     */
    public TiltVideoRequest tiltVideoRequest(Context context, ArrayList<CameraData> dataList, String url, Response.Listener<BaseAction[]> listener, Response.ErrorListener errorListener, File file, int sequenceNumber, int batchTiltLength) {
        TiltVideoRequest videoRequest = new TiltVideoRequest(context, dataList, url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        errorListener.onErrorResponse(volleyError);
                    }
                }, new Response.Listener<BaseAction[]>() {
            @Override
            public void onResponse(BaseAction[] baseActions) {
                listener.onResponse(baseActions);
            }
        }, file, sequenceNumber, batchTiltLength, GlassesOnConfig.get(context).getUserId());
        VolleyHelper.getRequestQueue(context).add(videoRequest);
        logRequest(videoRequest);

        return videoRequest;
    }

    /**
     * Reports a finished tutorial using the tutorial id from the action, the configured user, and
     * the socket id stored in Preferences. The reply is ignored. An error is only logged, under
     * the tag notifyServerThatTutorialIsFinished rather than this class's tag.
     */
    public void copyGlassTutorialRequest(Activity activity, TutorialIsDoneAction tutorialIsDoneAction){
        CopyGlassTutorialRequest copyGlassTutorialRequest = new CopyGlassTutorialRequest(
                activity.getApplicationContext(),
                tutorialIsDoneAction.getTutorialId(),
                GlassesOnConfig.get(activity).getUserId(),
                Preferences.getInstance(activity.getApplicationContext()).getSocketId(),
                GlassesOnConfig.get(activity).getHostUrl(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.e("notifyServerThatTutorialIsFinished", volleyError.getMessage());
                    }
                },
                new Response.Listener<CopyGlassTutorialResponse>() {
                    @Override
                    public void onResponse(CopyGlassTutorialResponse response) {

                    }
                }

        );

        VolleyHelper.getRequestQueue(activity).add(copyGlassTutorialRequest);
        logRequest(copyGlassTutorialRequest);
    }

    /**
     * Logs only the URL, at debug level; each send method calls this right after adding its
     * request to the queue.
     */
    private void logRequest(Request request){
        Logger.d(TAG, request.getUrl());
    }
}
