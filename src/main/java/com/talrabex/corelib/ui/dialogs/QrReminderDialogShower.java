/*
 * Shows a reminder picker with one radio button per reminder option, plus Done and Dismiss
 * buttons. Done starts disabled and dimmed and is enabled once any option is checked. It then
 * passes the chosen option's date to the SDK listener if one is registered, tracks an event and
 * finishes the host activity. Dismiss only tracks an event and closes the dialog. The position of
 * the checked button inside the group is what maps the choice back to an option in
 * timeReminderList.
 */
package com.talrabex.corelib.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.R;
import com.talrabex.corelib.assets.TextAssetsManager;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;

import java.util.ArrayList;
import java.util.List;

public class QrReminderDialogShower {

    public static void showQrReminderDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MelriroDialog));
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.melriro_sdk_set_a_reminder_dialog, null);
        builder.setView(view);

        TextView title = view.findViewById(R.id.tv_title);
        title.setText(TextAssetsManager.get(activity).getStringResource("reminderPopup_title"));

        final RadioGroup rgReminderTime = view.findViewById(R.id.rgReminderTime);

        // The order of this list sets both the order of the radio buttons added below and the
        // index lookup in the Done handler.
        final List<TimeReminder> timeReminderList = new ArrayList<>();
        timeReminderList.add(TimeReminder.IN_A_HOUR);
        timeReminderList.add(TimeReminder.IN_2_HOURS);
        timeReminderList.add(TimeReminder.TONIGHT_AT_9_PM);
        timeReminderList.add(TimeReminder.TOMORROW_AT_9_AM);

        builder.setPositiveButton(TextAssetsManager.get(activity).getStringResource("reminderPopup_done_button"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int radioButtonID = rgReminderTime.getCheckedRadioButtonId();
                View radioButton = rgReminderTime.findViewById(radioButtonID);
                // The index is taken among the group's children, so it matches timeReminderList
                // only while the group holds exactly the buttons added in the loop, in list order.
                // For example, checking the third button gives idx 2, which is TONIGHT_AT_9_PM.
                int idx = rgReminderTime.indexOfChild(radioButton);
                dialog.dismiss();

                // With no SDK listener, nothing is scheduled, but the event is still tracked and
                // the activity still finishes.
                if(GlassesOnSDK.get(activity).getSdkListener() != null) {
                    GlassesOnSDK.get(activity).getSdkListener().onReminderNotificationSchedule(timeReminderList.get(idx).getDate());
                }

                MixpanelSDK.INSTANCE.trackEvent("set a reminder done", "",
                        MixpanelEventType.ACT, MixpanelCategory.SERENITY);

                // Done closes the host activity as well, whereas Dismiss leaves it open.
                activity.finish();
            }
        });

        builder.setNegativeButton(TextAssetsManager.get(activity).getStringResource("reminderPopup_dismiss_button"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MixpanelSDK.INSTANCE.trackEvent("set a reminder dismiss", "",
                        MixpanelEventType.ACT, MixpanelCategory.SERENITY);

                dialog.dismiss();
            }
        });

        for (int i = 0; i < timeReminderList.size(); i++){
            RadioButton rb = new RadioButton(activity);
            rb.setText(TextAssetsManager.get(activity).getStringResource(timeReminderList.get(i).getTextKey()));
            rb.setTextSize(18);
            rb.setPadding(20,20,20,20);

            int brandColor = ColorCustomizationHandler.INSTANCE.getBrandColor(rb.getContext());
            // The state list maps the enabled state to the brand color; it is applied only when
            // that color is nonzero, so otherwise the default radio tint stays.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, //enabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[] {

                            brandColor,
                            brandColor
                    }
            );
            if (brandColor != 0) {
                rb.setButtonTintList(colorStateList);
            }
            rgReminderTime.addView(rb);
        }

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int brandColor = ColorCustomizationHandler.INSTANCE.getBrandColor(dialog.getContext());

                if (brandColor != 0) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(brandColor);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(brandColor);
                }

                // Dims Done to match its disabled state until an option is checked.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAlpha(0.3f);
            }
        });
        dialog.show();

        // getButton needs the dialog shown first. Disabling Done here keeps its handler from
        // running with nothing checked, where the lookup would yield an index of -1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // The first check of any option re-enables Done and restores full opacity; nothing
        // disables it again afterwards.
        rgReminderTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAlpha(1);
            }
        });

    }
}
