/*
 * Dialog fragment that builds a two-button confirmation alert from text asset keys and forwards
 * the button presses to the context it was attached to, if that context implements
 * OnFragmentInteractionListener. Both button labels are tinted with the primary config color once
 * the dialog appears.
 */
package com.melriro.core.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melriro.core.R;
import com.talrabex.corelib.assets.TextAssetsManager;

public class PopupDialogFragment extends DialogFragment {

    /**
     * Implemented by the hosting context to receive the positive and negative button presses of
     * this dialog.
     */
    public interface OnFragmentInteractionListener {
        void onDialogPositiveClick();
        void onDialogNegativeClick();
    }

    // Use this instance of the interface to deliver action events
    private OnFragmentInteractionListener mListener;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any inputs must
     * be passed through setArguments rather than constructor parameters.
     */
    public PopupDialogFragment() {
        // Required empty public constructor
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = builder
                .setMessage(TextAssetsManager.get(getContext()).getStringResource("popupClose_body"))
                .setPositiveButton(TextAssetsManager.get(getContext()).getStringResource("popupClose_ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogPositiveClick();
                    }
                })
                .setNegativeButton(TextAssetsManager.get(getContext()).getStringResource("popupClose_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNegativeClick();
                    }
                })
                .create();

        // AlertDialog buttons are only available once the dialog is shown, so the text color is
        // set from the show listener; getButton returns null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY));
            }
        });
        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast happens only after the instanceof check, so it cannot throw ClassCastException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }
}
