/*
 * Shows a full-screen alert for an SDK initialization failure or open failure passed in the
 * launching intent, and picks the icon, title, message and button text by failure reason. The
 * continue button opens support on the unsupported-device screen; on every other screen it
 * restarts the app through its launch intent.
 */
package com.melriro.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriro.copyglass.R;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason;
import com.melriro.managers.SupportManager;
import com.talrabex.commons.ui.views.GlassesOnButton;

public class AlertPageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivAlertIcon;
    private TextView tvTitle;
    private TextView tvMessage;
    private GlassesOnButton btnContinue;

    private GlassesOnSdkInitializeFailureReason initFailureReason;
    private GlassesOnSdkOpenFailureReason openFailureReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_page);

        // Either extra may be absent, which leaves that field null; a null reason never matches
        // any branch below, so the generic error screen is shown unless the other reason matches.
        initFailureReason = (GlassesOnSdkInitializeFailureReason)
                getIntent().getSerializableExtra("ALERT_PARAM_INIT_FAILURE_REASON");
        openFailureReason = (GlassesOnSdkOpenFailureReason)
                getIntent().getSerializableExtra("ALERT_PARAM_OPEN_FAILURE_REASON");

        init();
    }

    private void init() {
        ivAlertIcon = findViewById(R.id.ivAlertIcon);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        // Tested first, so a screen with only an open reason of FLOW_NOT_SUPPORTED_FOR_DEVICE and
        // a null init reason still shows the not-supported screen.
        if (initFailureReason == GlassesOnSdkInitializeFailureReason.UNSUPPORTED_DEVICE ||
                openFailureReason == GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE) {

            ivAlertIcon.setImageResource(R.drawable.ic_new_phone);
            tvTitle.setText(R.string.alert_not_supported_title);
            tvMessage.setText(R.string.alert_not_supported_message);
            btnContinue.setText(getString(R.string.alert_not_supported_action));
        }
        else if (initFailureReason == GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION) {
            ivAlertIcon.setImageResource(R.drawable.no_connection);
            tvTitle.setText(R.string.alert_no_connection_title);
            tvMessage.setText(R.string.alert_no_connection_message);
            btnContinue.setText(getString(R.string.alert_generic_error_action));
        }
        else {
            ivAlertIcon.setImageResource(R.drawable.oops);
            tvTitle.setText(R.string.alert_generic_error_title);
            tvMessage.setText(R.string.alert_generic_error_message);
            btnContinue.setText(getString(R.string.alert_generic_error_action));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // Uses the same condition as init(), so the action always matches the screen that
                // was shown; the support call is tagged "device_not_supported_alert".
                if (initFailureReason == GlassesOnSdkInitializeFailureReason.UNSUPPORTED_DEVICE ||
                        openFailureReason == GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE) {
                    SupportManager.openSupport(this, "device_not_supported_alert");
                }
                else {
                    // restart the app
                    finish();

                    Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }

}
