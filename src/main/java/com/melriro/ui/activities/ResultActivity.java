/*
 * Shows the result page, offers the rate popup when the activity is created, and closes the SDK
 * when the activity goes away.
 */
package com.melriro.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melriro.copyglass.R;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;

/**
 * Result page whose bottom image is always hidden. The SDK is closed every time the activity is
 * destroyed.
 */
public class ResultActivity extends BaseActivity {
    public static final String TAG = ResultActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_page);

        ImageView ivBottom = (ImageView) findViewById(R.id.ivBottom);

        ivBottom.setVisibility(View.GONE);

        showRateUsPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs on configuration changes such as rotation, so the SDK is closed then
        // too. The application context is used because this activity is being torn down.
        GlassesOnSDK.get(getApplicationContext()).close(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);
    }
}
