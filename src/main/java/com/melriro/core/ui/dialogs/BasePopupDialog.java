/*
 * Dialog fragment base that hides the navigation bar in sticky immersive mode on every resume and
 * shows itself through a transaction that does not throw if the host's state has already been
 * saved.
 */
package com.melriro.core.ui.dialogs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talrabex.corelib.sdk.logs.Logger;

public class BasePopupDialog extends DialogFragment {
    public static final String TAG = BasePopupDialog.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        //set sticky immersive mode and hide the navigation bar
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            // Unlike commit(), this skips the saved-state check, so the dialog can be dropped if
            // the host is later restored; any IllegalStateException from the transaction is logged
            // instead of thrown.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "dialog show error", e);
        }
    }
}
