package com.talrabex.corelib.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.R
import com.talrabex.corelib.ui.viewmodels.FlowLauncherViewModel

/**
 * Asks whether the computer is a desktop or a laptop; the choice is handed to the flow launcher's
 * view model, which saves it and starts the flow.
 */
class ScreenSelectorFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.melriro_sdk_fragment_screen_selector, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is the activity's, the same one the flow launcher fragment uses.
        val flowLauncherViewModel = ViewModelProvider(requireActivity())[FlowLauncherViewModel::class.java]

        val btnDesktop = view.findViewById<View>(R.id.btn_desktop)
        val btnLaptop = view.findViewById<View>(R.id.btn_laptop)
        ColorCustomizationHandler.replaceViewBackgroundTintColor(btnDesktop)
        ColorCustomizationHandler.replaceViewBackgroundTintColor(btnLaptop)

        btnDesktop.setOnClickListener {
            flowLauncherViewModel.onScreenClick(requireActivity(), ScreenType.DESKTOP)
        }
        btnLaptop.setOnClickListener {
            flowLauncherViewModel.onScreenClick(requireActivity(), ScreenType.LAPTOP)
        }
    }
}
