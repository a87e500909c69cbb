/*
 * Extends the generic multipart frame upload with the state the verification step needs. It adds
 * the last instruction action id and count, the executed actions string, the targets-valid flag
 * and every extraData entry of the frame as text parts, plus flow and test id headers. The timeout
 * is TimeoutService's extended value, with no retries.
 */
package com.melriro.core.server.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.melriro.core.frames.data.CameraData;
import com.talrabex.corelib.sdk.id.UserIdentificationService;
import com.talrabex.corelib.sound.LastInstructionActionsHolder;
import com.talrabex.corelib.actions.managers.TargetsValidService;
import com.melriro.core.specific.TimeoutService;

import java.util.Map;

public class VerificationMultiPartRequest extends GlassesOnMultiPartRequest {

    private String flowId;
    private String testId;

    public VerificationMultiPartRequest(Context context, String url, String userId, CameraData cameraData, Response.Listener listener,
                                        Response.ErrorListener errorListener, Class responseClass) {
        super(context, url, userId, cameraData, listener, errorListener, responseClass);
        setRetryPolicy(new DefaultRetryPolicy(TimeoutService.get().getExtendedTimeout(), 0, 0));

        // Flow and test ids are read once here, so the headers carry the values from construction
        // time, not send time. The instruction state added below is captured at the same moment.
        flowId = UserIdentificationService.get(context).getFlowId();
        testId = UserIdentificationService.get(context).getTestId();

        mBuilder.addTextBody("current_action_id", LastInstructionActionsHolder.getInstance().getLastInstructionActionId());
        mBuilder.addTextBody("count_action_id", String.valueOf(LastInstructionActionsHolder.getInstance().getLastInstructionActionCount()));
        mBuilder.addTextBody("executed_actions", LastInstructionActionsHolder.getInstance().getExecutedInstructionActionsString());
        mBuilder.addTextBody("targets_valid", String.valueOf(TargetsValidService.getInstance().isTargetsIsValid()));

        addExtraDataIfHave(cameraData);
    }

    private void addExtraDataIfHave(CameraData cameraData) {

        // Each entry becomes a text part named by its key. String.valueOf turns a null value into
        // the text "null", and an empty map adds no parts.
        for (Map.Entry<String, Object> entry : cameraData.extraData.entrySet()) {

            mBuilder.addTextBody(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        headers.put("GlassesOn-Flow-Id", flowId);
        headers.put("GlassesOn-Test-Id", testId);
        return headers;
    }
}
