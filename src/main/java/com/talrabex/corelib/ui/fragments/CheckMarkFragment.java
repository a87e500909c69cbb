/*
 * Wraps a CheckMarkView as the fragment's whole view and hands it a callback that forwards to the
 * Runnable set through setRunnableToGifFinish. The view is built with white and the brand color
 * read at creation time.
 */
package com.talrabex.corelib.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.commons.ui.views.CheckMarkView;
import com.talrabex.corelib.R;

/**
 * Shows a check mark view and runs the given callback when it finishes
 */

public class CheckMarkFragment extends Fragment {

    /**
     * Null until set. finish() then skips it, so the view's callback does nothing.
     */
    private Runnable runnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new CheckMarkView(getActivity(), new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, true, R.color.melriro_sdk_white, ColorCustomizationHandler.INSTANCE.getBrandColor(getContext()));
    }

    private void finish() {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Can be called before or after onCreateView, because the view's callback reads this field
     * only when it fires.
     */
    public void setRunnableToGifFinish(Runnable runnable) {
        this.runnable = runnable;
    }

}
