/*
 * Builds a two-button confirmation dialog whose message and labels come from text assets and
 * forwards the user's choice to the listener given through setListener. Both click handlers call
 * the listener without a null check, so setListener must be called before a button can be pressed.
 * When the dialog is shown, both buttons are tinted with the brand color unless it is 0.
 */
package com.talrabex.corelib.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.assets.TextAssetsManager;

public class ExitScanDialogFragment extends DialogFragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(TextAssetsManager.get(getContext()).getStringResource("popupClose_body"))
                .setPositiveButton(TextAssetsManager.get(getContext()).getStringResource("popupClose_ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogExitScanButtonClicked();
                    }
                })
                .setNegativeButton(TextAssetsManager.get(getContext()).getStringResource("popupClose_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogCancelButtonClicked();
                    }
                });

        final AlertDialog dialog = builder.create();
        // An AlertDialog's buttons can only be fetched once the dialog is shown, so the tinting is
        // deferred to the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialogInterface) {
                int brandColor = ColorCustomizationHandler.INSTANCE.getBrandColor(getContext());
                if(brandColor != 0) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(brandColor);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(brandColor);
                }
            }
        });

        return dialog;
    }

    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * The positive button maps to onDialogExitScanButtonClicked and the negative button to
     * onDialogCancelButtonClicked.
     */
    public interface OnFragmentInteractionListener {

        void onDialogCancelButtonClicked();

        void onDialogExitScanButtonClicked();
    }

}
