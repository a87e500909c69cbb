/*
 * Builds and shows a themed alert in which the user picks one of four reminder times from radio
 * buttons created at runtime. The done button starts disabled and dimmed and becomes enabled once
 * any radio button is checked. Pressing it maps the checked button's position in the group back to
 * the TimeReminder list, passes that entry's date to the SDK listener's reminder-scheduling
 * callback, tracks an analytics event and finishes the activity. Dismiss only tracks an event and
 * closes the dialog.
 */
package com.melriro.core.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.R;
import com.melriro.core.assets.TextAssetsManager;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.specific.TimeReminder;

import java.util.ArrayList;
import java.util.List;

public class QrReminderDialogShower {

    public static void showQrReminderDialog(final Activity activity) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog));
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with a null parent because the AlertDialog attaches the view itself; root
        // layout params are therefore not applied.
        final View dialogView = layoutInflater.inflate(R.layout.set_a_reminder_dialog, null);
        alertDialogBuilder.setView(dialogView);

        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(TextAssetsManager.get(activity).getStringResource("reminderPopup_title"));

        final RadioGroup rgReminderTime = dialogView.findViewById(R.id.rgReminderTime);

        // The order of this list must match the order in which the radio buttons are added below,
        // because the done handler looks up an entry by the checked button's child index.
        final List<TimeReminder> timeReminderList = new ArrayList<>();
        timeReminderList.add(TimeReminder.IN_A_HOUR);
        timeReminderList.add(TimeReminder.IN_2_HOURS);
        timeReminderList.add(TimeReminder.TONIGHT_AT_9_PM);
        timeReminderList.add(TimeReminder.TOMORROW_AT_9_AM);

        alertDialogBuilder.setPositiveButton(TextAssetsManager.get(activity).getStringResource("reminderPopup_done_button"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                int selectedRadioButtonId = rgReminderTime.getCheckedRadioButtonId();
                View selectedRadioButton = rgReminderTime.findViewById(selectedRadioButtonId);
                // The child index selects the reminder, for example the third button gives 2 and
                // so TONIGHT_AT_9_PM. This holds only while the group contains no children other
                // than the buttons added in the loop.
                int indexOfChild = rgReminderTime.indexOfChild(selectedRadioButton);
                dialog.dismiss();
                GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener().onReminderNotificationSchedule(timeReminderList.get(indexOfChild).getDate());
                MixpanelWrapper.getInstance(activity.getApplicationContext()).trackEvent("set a reminder done"
                                ,""   , MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                // Only done finishes the host activity; the dismiss button leaves it open.
                activity.finish();
            }
        });

        alertDialogBuilder.setNegativeButton(TextAssetsManager.get(activity).getStringResource("reminderPopup_dismiss_button"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MixpanelWrapper.getInstance(activity.getApplicationContext()).trackEvent("set a reminder dismiss"
                        , "" , MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                dialog.dismiss();
            }
        });

        for (int i = 0; i < timeReminderList.size(); i++) {
            // The button is added without an id, and RadioGroup assigns a generated one on
            // addView, which is what getCheckedRadioButtonId later returns.
            RadioButton rbReminderTime = new RadioButton(activity);
            rbReminderTime.setText(TextAssetsManager.get(activity).getStringResource(timeReminderList.get(i).getTextKey()));
            rbReminderTime.setTextSize(18);
            rbReminderTime.setPadding(20, 20, 20, 20);
            // Both state rows and both colors are identical, so the button tint is the primary
            // config color.
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled},
            };

            final int[] colors = new int[]{
                    activity.getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY),
                    activity.getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY),
            };

            ColorStateList stateList = new ColorStateList(states, colors);
            rbReminderTime.setButtonTintList(stateList);
            rgReminderTime.addView(rbReminderTime);
        }

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY));
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setAlpha(0.3f);
            }
        });
        // show() must come before the getButton calls below, which would return null earlier. The
        // show listener's 0.3 alpha and the disabled state set next together mark done as
        // unavailable.
        dialog.show();

        // set done button disabled until one of the reminder times is chosen
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // Any check enables done and restores full opacity; the user can change the selection but
        // cannot clear it, so the button is never disabled again.
        rgReminderTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setAlpha(1);
            }
        });
    }

}
