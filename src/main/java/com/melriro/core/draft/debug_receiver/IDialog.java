/*
 * Contract for a message dialog: show it, render HTML into a text view, wire a close button,
 * expose the Dialog.
 */
package com.melriro.core.draft.debug_receiver;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public interface IDialog {
    void initViewAndShow();

    void showMsgOnBoard(TextView textView, String html);

    void setOnFinishDialog(Runnable r);

    void closeDialogWithBtn(View button);

    boolean haveActivityWrapper();

    Dialog getDialog();
}
