/*
 * Shows an HTML message in a dialog built from the debug_dialog layout, with a button that closes
 * it. Before display, the message is cut down to the first capture group of a regex kept in string
 * resources. When the dialog is hosted by an activity, closing it also finishes that activity.
 */
package com.melriro.core.draft.debug_receiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melriro.core.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebugDialog extends Dialog implements IDialog {
    /**
     * Values for the constructor's third argument; with HAVE_ACTIVITY_WRAPPER the close button
     * also finishes the context, which must then be an Activity.
     */
    public static final boolean HAVE_ACTIVITY_WRAPPER = true;
    public static final boolean NOT_HAVE_ACTIVITY_WRAPPER = false;
    private final String html_msg;
    private final boolean have_activity_wrapper;
    private Context context;

    public DebugDialog(Context context, String html, boolean have_activity_wrapper) {
        super(context);
        this.context = context;
        this.html_msg = html;
        this.have_activity_wrapper = have_activity_wrapper;
    }

    @Override
    public void initViewAndShow() {
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.debug_dialog);
        View button = findViewById(R.id.dialog_button);
        closeDialogWithBtn(button);
        TextView textView = (TextView) findViewById(R.id.dialog_msg);
        showMsgOnBoard(textView, html_msg);
        super.show();
    }

    @Override
    public void setOnFinishDialog(Runnable runnable) {
        //Do nothing
    }

    @Override
    public void showMsgOnBoard(TextView textView, String html) {
        html = parseHtmlException(html);
        textView.setText(Html.fromHtml(html));
    }

    @Override
    public void closeDialogWithBtn(View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // getDialog returns this dialog, so this dismisses it; the cast below assumes the
               // constructor's context is an Activity.
               DebugDialog.this.getDialog().dismiss();
                if(haveActivityWrapper()){
                    ((Activity)context).finish();
                }
            }
        });
    }

    @Override
    public boolean haveActivityWrapper() {
        return have_activity_wrapper;
    }

    private String parseHtmlException(String html){
        if(html == null){
            return "";
        }
        // DOTALL lets '.' match line breaks, so the pattern can span a multi-line message; the
        // pattern is compiled again on every call.
        Pattern htmlExceptionRegex = Pattern.compile(context.getString(R.string.HTML_EXCEPTION_REGEX), Pattern.DOTALL);
        Matcher m = htmlExceptionRegex.matcher(html);
        // When the pattern matches anywhere, the message becomes its first capture group; with no
        // match the full text is shown unchanged.
        if(m.find()) {
            html = m.group(1);
        }
        return html;
    }
    @Override
    public Dialog getDialog() {
        return this;
    }
}
