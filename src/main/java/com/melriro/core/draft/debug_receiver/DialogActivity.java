/*
 * Hosts a DebugDialog for the HTML extra it was started with; closing the dialog finishes this
 * activity.
 */
package com.melriro.core.draft.debug_receiver;

import android.app.Activity;
import android.os.Bundle;

public class DialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DebugDialog(this, getIntent().getStringExtra(DebugReceiver.DEBUG_RECIEVER_HTML),
                DebugDialog.HAVE_ACTIVITY_WRAPPER).initViewAndShow();
    }
}
