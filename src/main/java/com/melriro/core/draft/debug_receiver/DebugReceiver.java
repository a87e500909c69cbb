/*
 * Listens for a broadcast carrying an HTML message and opens DialogActivity with it, but only when
 * the action matches and the message is non-empty. FLAG_ACTIVITY_NEW_TASK is needed because a
 * receiver's context is not an activity.
 */
package com.melriro.core.draft.debug_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DebugReceiver extends BroadcastReceiver {
    public static final String DEBUG_RECIEVER_ACTION = "com.melriro.core.debug.action";
    public static final String DEBUG_RECIEVER_HTML = "com.melriro.core.debug.html";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String html = intent.getStringExtra(DEBUG_RECIEVER_HTML);
        if(action.equals(DEBUG_RECIEVER_ACTION) && html != null && !html.equals("")) {
            Intent i = new Intent(context, DialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(DEBUG_RECIEVER_HTML, html);
            context.startActivity(i);
        }
    }
}
