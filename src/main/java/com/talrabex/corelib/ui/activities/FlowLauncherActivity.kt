/*
 * Launches a flow screen: the view model records the current flow from the launching intent, then
 * FlowLauncherFragment is shown in the container with no animations.
 */
package com.talrabex.corelib.ui.activities

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.utils.ViewUtils
import com.talrabex.corelib.R
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.fragments.FlowLauncherFragment
import com.talrabex.corelib.ui.viewmodels.FlowLauncherViewModel

class FlowLauncherActivity : BaseActivity() {

    private lateinit var flowLauncherViewModel: FlowLauncherViewModel
    private val TAG = FlowLauncherActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.melriro_sdk_activity_flow_launcher)
        Logger.i(TAG, "FlowLauncherActivity: onCreate")

        flowLauncherViewModel = ViewModelProvider(this).get(FlowLauncherViewModel::class.java)
        // Runs on each onCreate, including recreation, so the flow is set again from the same
        // intent and a fresh fragment is displayed.
        flowLauncherViewModel.setCurrentFlow(intent)

        ViewUtils.displayAndAnimateFragment(
            this, FlowLauncherFragment(),
            R.id.fragment_container, 0, 0
        )
    }

}
