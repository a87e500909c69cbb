package com.melriro.device;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's activity manager, for the app's one task: Robolectric records the activities that
 * the app starts and the finish() calls; this creates, pauses, stops, resumes and destroys them in
 * the order a device does, and hands results back to the activity that asked for them. A request
 * for permissions goes to the system's prompt; an intent for another app brings that app (none is
 * installed here) to the front until back.
 */
final class Activities {

    private enum State { RESUMED, PAUSED, STOPPED }

    private static final class Record {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        final int requestCode;
        final Activity caller;
        State state = State.RESUMED;

        Record(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** A permission request: the intent for the system's prompt and the activity that asked. */
    static final class PermissionRequest {
        final Intent intent;
        final Activity activity;

        PermissionRequest(Intent intent, Activity activity) {
            this.intent = intent;
            this.activity = activity;
        }

        String[] permissions() {
            return intent.getStringArrayExtra(PERMISSION_NAMES);
        }
    }

    static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private final Application app;
    private final PrintStream console;
    private final List<Record> stack = new ArrayList<>();
    private Intent otherApp;
    private int otherAppRequestCode;
    private Activity otherAppCaller;
    /** Permission requests that the system's prompt has yet to show, oldest first. */
    final List<PermissionRequest> permissionRequests = new ArrayList<>();

    Activities(Application app, PrintStream console) {
        this.app = app;
        this.console = console;
    }

    /** The activity in front, or null when the app has none. */
    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    List<Activity> all() {
        List<Activity> list = new ArrayList<>();
        for (Record r : stack) {
            list.add(r.activity);
        }
        return list;
    }

    /** The launcher's start of the app. */
    void launch(Intent intent) {
        start(intent, -1, null);
    }

    /** Starts what the app asked to start since the last call, then ends what it finished. */
    void sync() {
        ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        ShadowActivity.IntentForResult next;
        while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
            ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
            if (REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                permissionRequests.add(new PermissionRequest(next.intent, top()));
            } else {
                start(next.intent, next.requestCode, top());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity.isFinishing()) {
                end(i);
            }
        }
    }

    /** The intent of the other app in front of this one, or null. */
    Intent otherApp() {
        return otherApp;
    }

    /** Back from the other app: the app's activity is in front again (a result asked of it: canceled). */
    void backFromOtherApp() {
        Intent intent = otherApp;
        otherApp = null;
        if (otherAppRequestCode >= 0 && otherAppCaller != null && all().contains(otherAppCaller)) {
            Shadows.shadowOf(otherAppCaller).receiveResult(intent, Activity.RESULT_CANCELED, null);
        }
        resumeTop();
    }

    /** The front activity goes behind something of the system's (a permission prompt): paused. */
    void pauseTop() {
        if (!stack.isEmpty()) {
            pause(stack.get(stack.size() - 1));
        }
    }

    /** The front activity is in front again. */
    void resumeTop() {
        if (!stack.isEmpty()) {
            toFront(stack.get(stack.size() - 1));
        }
    }

    private void start(Intent intent, int requestCode, Activity caller) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            // another app comes to the front (none is installed here: its screen stays empty)
            otherApp = intent;
            otherAppRequestCode = requestCode;
            otherAppCaller = caller;
            if (!stack.isEmpty()) {
                toBackground(stack.get(stack.size() - 1));
            }
            return;
        }
        ActivityInfo info;
        Class<? extends Activity> type;
        try {
            info = app.getPackageManager().getActivityInfo(component, 0);
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            console.println("system    ActivityNotFoundException: " + component.getClassName()
                    + " is not declared in the manifest");
            return;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Record r : stack) {
                r.activity.finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            int i = indexOf(type);
            if (i >= 0) {
                for (int j = i + 1; j < stack.size(); j++) {
                    stack.get(j).activity.finish();
                }
                if (singleTop) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        end(j);
                    }
                    newIntent(stack.get(i), intent);
                    return;
                }
                stack.get(i).activity.finish();
            }
        } else if (!stack.isEmpty() && top().getClass() == type && singleTop) {
            newIntent(stack.get(stack.size() - 1), intent);
            return;
        }
        Record below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            pause(below);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Record(controller, intent, requestCode, caller));
        controller.setup();
        if (below != null) {
            toBackground(below);
        }
    }

    private void newIntent(Record r, Intent intent) {
        pause(r);
        r.controller.newIntent(intent);
        toFront(r);
    }

    /** Pause, the result to the caller, the next one in front, stop, destroy. */
    private void end(int i) {
        Record r = stack.remove(i);
        boolean wasTop = i == stack.size();
        pause(r);
        if (r.requestCode >= 0 && r.caller != null && all().contains(r.caller)) {
            ShadowActivity finished = Shadows.shadowOf(r.activity);
            Shadows.shadowOf(r.caller).receiveResult(r.intent, finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            toFront(stack.get(stack.size() - 1));
        }
        if (r.state != State.STOPPED) {
            r.controller.stop();
        }
        r.controller.destroy();
    }

    private static void pause(Record r) {
        if (r.state == State.RESUMED) {
            r.controller.pause();
            r.state = State.PAUSED;
        }
    }

    private void toFront(Record r) {
        if (r.state == State.STOPPED) {
            r.controller.restart();
        }
        if (r.state != State.RESUMED) {
            r.controller.resume().topActivityResumed(true);
            r.state = State.RESUMED;
        }
    }

    private void toBackground(Record r) {
        if (r.state == State.STOPPED) {
            return;
        }
        pause(r);
        r.controller.stop();
        if (!r.activity.isFinishing()) {
            r.controller.saveInstanceState(new Bundle());
        }
        r.state = State.STOPPED;
    }

    private int indexOf(Class<? extends Activity> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity.getClass() == type) {
                return i;
            }
        }
        return -1;
    }
}
