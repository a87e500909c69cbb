package com.melriro.device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * One session: the app launched, then a step a line until "quit" or the end of the input.
 *
 * <pre>
 * tap VIEW            a tap on the view: its id name (btnNext) or the text it shows ("Next")
 * type VIEW TEXT      a tap on the field, then TEXT typed (VIEW one word, or in quotes)
 * back                the back key
 * wait MS             time passes (the device's clock), the network answers
 * camera FILE         the camera sees this picture from now on (upright); "camera off": nothing
 * network off / on    the phone loses its network, or gets it back
 * grant / deny        the answer to the permission prompt on screen
 * quit                ends the session (so does the end of the input)
 * </pre>
 *
 * Lines starting with # are skipped. After each step the main looper runs until the screen and the
 * network are still, then the screen is printed and saved.
 */
final class Session {
    /** The device's clock per round, and the real time each round leaves the other threads. */
    private static final long ROUND_MS = 50;
    private static final long ROUND_SLEEP_MS = 20;
    /** A step is over when nothing changed for this long (real time), or after the limit. */
    private static final long STILL_MS = 600;
    private static final long SETTLE_LIMIT_MS = 20_000;
    /** ... and not before this much of the device's clock passed (animations, delayed posts). */
    private static final long SETTLE_MIN_MS = 500;

    /** The JVM's and the host's own threads, always RUNNABLE or never the app's work. */
    private static final Set<String> SYSTEM_THREADS = new HashSet<>(Arrays.asList("Signal Dispatcher",
            "Reference Handler", "Notification Thread", "Attach Listener", "RenderThread", "HTTP-Dispatcher",
            "process reaper"));

    private final File out;
    private final BufferedReader in;
    private final PrintStream console = System.out;
    private Application app;
    private Activities activities;
    private Hardware hardware;
    private BackendServer backend;
    private volatile Throwable crash;
    private int step;
    private int toasts;
    private Bitmap display;
    /** The permission request that the system's prompt shows, or null. */
    private Activities.PermissionRequest prompt;

    Session(File out, BufferedReader in) {
        this.out = out;
        this.in = in;
    }

    /** Runs the session; false if the app crashed. */
    boolean run() throws Exception {
        out.mkdirs();
        PrintStream log = new PrintStream(new FileOutputStream(new File(out, "log.txt")), true, StandardCharsets.UTF_8);
        // the app's log and output go to OUTDIR/log.txt; the console shows the screens
        ShadowLog.stream = log;
        System.setOut(log);
        System.setErr(log);
        // a device ends the app's process on an uncaught exception; here that ends the session
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace(log);
            crash = e;
        });
        app = RuntimeEnvironment.getApplication();
        hardware = new Hardware(app);
        hardware.setUp();
        backend = TestHost.start();
        activities = new Activities(app, console);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtras(TestHost.launchIntent());
        console.println("device    backend stand-in at " + backend.baseUrl() + ", screens and log in " + out);
        console.println("device    launcher starts " + launch.getComponent().getClassName());
        try {
            // the launcher's screen as it first shows; what the network brings comes with the next steps
            activities.launch(launch);
            rounds(500);
            report("launch");
            String line;
            while (crash == null && activities.top() != null && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.equals("quit")) {
                    break;
                }
                String error = perform(line);
                if (error != null) {
                    console.println("> " + line);
                    console.println("!         " + error);
                    continue;
                }
                report(line);
            }
        } catch (Throwable e) {
            e.printStackTrace(log);
            crash = e;
        }
        if (crash != null) {
            console.println("crash     " + crash + (crash.getStackTrace().length > 0 ? " at " + crash.getStackTrace()[0] : "")
                    + " (stack trace in " + new File(out, "log.txt") + ")");
        } else if (activities.top() == null) {
            console.println("device    the app has no activity left: home screen");
        }
        console.println("device    session over");
        console.flush();
        return crash == null;
    }

    /** Does one step and lets the app answer; an error message if the step can't be done. */
    private String perform(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String command = words[0];
        String rest = words.length > 1 ? words[1].trim() : "";
        List<Screen.Window> windows = Screen.windows(activities.top());
        if (activities.otherApp() != null && !command.equals("back") && !command.equals("wait")) {
            return "another app is in front: back returns to this one";
        }
        switch (command) {
            case "tap": {
                if (prompt != null) {
                    return "the permission prompt is on top: grant or deny";
                }
                View view = Screen.find(windows, unquote(rest), false);
                if (view == null) {
                    return "no view \"" + unquote(rest) + "\" on screen";
                }
                return tap(view);
            }
            case "type": {
                if (prompt != null) {
                    return "the permission prompt is on top: grant or deny";
                }
                String[] target = splitTarget(rest);
                View view = Screen.find(windows, target[0], true);
                if (view == null) {
                    return "no field \"" + target[0] + "\" on screen";
                }
                String error = tap(view);
                if (error == null) {
                    type((EditText) view, target[1]);
                    settle();
                }
                return error;
            }
            case "back":
                if (prompt != null) {
                    answer(false);
                } else if (activities.otherApp() != null) {
                    activities.backFromOtherApp();
                } else if (!windows.isEmpty()) {
                    View root = windows.get(windows.size() - 1).root;
                    long down = SystemClock.uptimeMillis();
                    Screen.key(root, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, down);
                    Screen.key(root, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, down);
                }
                break;
            case "wait":
                try {
                    rounds(Long.parseLong(rest));
                } catch (NumberFormatException e) {
                    return "wait takes milliseconds";
                }
                break;
            case "camera": {
                File image = new File(unquote(rest));
                if (rest.equals("off")) {
                    image = null;
                } else if (!image.isFile()) {
                    return "no image file " + image;
                }
                try {
                    hardware.setScene(image);
                } catch (IOException e) {
                    return e.getMessage();
                }
                break;
            }
            case "network":
                if (!rest.equals("off") && !rest.equals("on")) {
                    return "network takes off or on";
                }
                TestHost.network(rest.equals("on"));
                break;
            case "grant":
            case "deny":
                if (prompt == null) {
                    return "no permission prompt on screen";
                }
                answer(command.equals("grant"));
                break;
            default:
                return "unknown step (tap, type, back, wait, camera, network, grant, deny, quit)";
        }
        settle();
        return null;
    }

    /** A finger down on the middle of the view's part in sight, and up again; the view is scrolled into sight first. */
    private String tap(View view) {
        if (!Screen.bringIntoSight(view)) {
            settle();
            if (!Screen.bringIntoSight(view)) {
                return "\"" + Screen.name(view) + "\" can't be scrolled into sight";
            }
        }
        float[] at = Screen.center(view);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        Screen.touch(root, MotionEvent.ACTION_DOWN, at[0], at[1], down);
        rounds(ROUND_MS);
        Screen.touch(root, MotionEvent.ACTION_UP, at[0], at[1], down);
        settle();
        return null;
    }

    /** Types as a keyboard does: the text committed through the field's input connection. */
    private void type(EditText field, String text) {
        rounds(ROUND_MS);
        InputConnection connection = field.onCreateInputConnection(new EditorInfo());
        if (connection != null) {
            connection.commitText(text, 1);
        } else {
            field.append(text);
        }
    }

    /** The person answers the system's permission prompt; the system hands the answer back as an activity result. */
    private void answer(boolean grant) {
        String[] permissions = prompt.permissions();
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (grant) {
                Shadows.shadowOf(app).grantPermissions(permissions[i]);
            } else {
                Shadows.shadowOf(app).denyPermissions(permissions[i]);
            }
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Activities.PermissionRequest request = prompt;
        prompt = null;
        Intent data = new Intent().putExtra(Activities.PERMISSION_NAMES, permissions)
                .putExtra(Activities.PERMISSION_RESULTS, results);
        Shadows.shadowOf(request.activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        activities.resumeTop();
    }

    /** Runs the device until the screen and the network are still. */
    private void settle() {
        long start = System.currentTimeMillis();
        long deviceStart = SystemClock.uptimeMillis();
        String last = null;
        long stillSince = start;
        while (crash == null) {
            round();
            long now = System.currentTimeMillis();
            String state = state();
            if (!state.equals(last) || busy()) {
                last = state;
                stillSince = now;
            }
            boolean longEnough = SystemClock.uptimeMillis() - deviceStart >= SETTLE_MIN_MS;
            if ((longEnough && now - stillSince >= STILL_MS) || now - start > SETTLE_LIMIT_MS) {
                return;
            }
        }
    }

    /** Time passes on the device: ms of its clock in rounds. */
    private void rounds(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (crash == null && SystemClock.uptimeMillis() < end) {
            round();
        }
    }

    /** One round: the main looper runs for a while of the device's clock, the system does its part, the other threads get time. */
    private void round() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(ROUND_MS, TimeUnit.MILLISECONDS);
        activities.sync();
        // what is on screen: the front activity's windows, or nothing of this app while another app is in front
        List<Screen.Window> windows = activities.otherApp() != null ? new ArrayList<>() : Screen.windows(activities.top());
        List<View> roots = new ArrayList<>();
        for (Screen.Window window : windows) {
            roots.add(window.root);
        }
        hardware.tick(roots);
        checkPermissionRequests();
        Screen.draw(windows, promptText(), display(), app.getResources().getDisplayMetrics().density);
        try {
            Thread.sleep(ROUND_SLEEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What changes while the app is busy: activities, windows, texts, requests to the backend, the prompt. */
    private String state() {
        StringBuilder s = new StringBuilder();
        for (Activity a : activities.all()) {
            s.append(a.getClass().getName()).append(' ');
        }
        List<String> texts = new ArrayList<>();
        List<String> tappable = new ArrayList<>();
        for (Screen.Window window : Screen.windows(activities.top())) {
            s.append(window.root.getClass().getName()).append(' ');
            Screen.read(window.root, texts, tappable, null);
        }
        s.append(texts).append(tappable).append(backend.requestCount()).append(prompt != null).append(activities.otherApp());
        return s.toString();
    }

    /** A thread other than the main one at work (a network call waits in a socket read, RUNNABLE too). */
    private static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.RUNNABLE && t != Thread.currentThread() && !SYSTEM_THREADS.contains(t.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The system's prompt comes up for the next permission request (at once answered when nothing is left to ask). */
    private void checkPermissionRequests() {
        while (prompt == null && !activities.permissionRequests.isEmpty()) {
            prompt = activities.permissionRequests.remove(0);
            boolean allGranted = true;
            for (String permission : prompt.permissions()) {
                allGranted &= app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                answer(true);
            } else {
                activities.pauseTop();
            }
        }
    }

    /** Prints what the screen shows and saves it. */
    private void report(String title) throws Exception {
        step++;
        Activity top = activities.top();
        console.println("[" + step + "] " + title);
        if (top == null) {
            console.println("activity  (none)");
            return;
        }
        if (activities.otherApp() != null) {
            Intent other = activities.otherApp();
            console.println("other app " + (other.getAction() != null ? other.getAction() : other.getComponent())
                    + (other.getData() != null ? " " + other.getData() : "") + " is in front (back returns to the app)");
        }
        console.println("activity  " + top.getClass().getName() + (activities.otherApp() != null ? " (behind it)" : ""));
        for (String fragment : Screen.fragments(top)) {
            console.println("fragment  " + fragment);
        }
        List<Screen.Window> windows = activities.otherApp() != null ? new ArrayList<>() : Screen.windows(top);
        Screen.Window front = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (front != null && windows.size() > 1) {
            String window = front.dialog != null ? front.dialog.getClass().getName() : "window " + front.root.getClass().getName();
            console.println("on top    " + window + " (texts and taps below are its own)");
        }
        if (prompt != null) {
            console.println("prompt    " + promptText() + " (grant / deny)");
        }
        if (front != null) {
            List<String> texts = new ArrayList<>();
            List<String> tappable = new ArrayList<>();
            List<String> outOfSight = new ArrayList<>();
            Screen.read(front.root, texts, tappable, outOfSight);
            console.println("texts     " + (texts.isEmpty() ? "(none)" : String.join(" | ", texts)));
            console.println("tappable  " + (tappable.isEmpty() ? "(none)" : String.join(" | ", tappable)));
            if (!outOfSight.isEmpty()) {
                console.println("scrolled  " + String.join(" | ", outOfSight) + " (out of sight; a tap scrolls to it)");
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            console.println("toast     \"" + Screen.oneLine(ShadowToast.getTextOfLatestToast()) + "\"");
        }
        File png = new File(out, String.format("%02d-%s.png", step, top.getClass().getSimpleName()));
        Screen.save(display(), png);
        console.println("screen    " + png);
        console.flush();
    }

    /** The display's pixels, as last drawn. */
    private Bitmap display() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        if (display == null || display.getWidth() != metrics.widthPixels || display.getHeight() != metrics.heightPixels) {
            display = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        }
        return display;
    }

    private String promptText() {
        return prompt == null ? null : "Allow " + app.getApplicationInfo().loadLabel(app.getPackageManager())
                + " to use " + String.join(", ", shortNames(prompt.permissions())) + "?";
    }

    private static List<String> shortNames(String[] permissions) {
        List<String> names = new ArrayList<>();
        for (String p : permissions) {
            names.add(p.substring(p.lastIndexOf('.') + 1));
        }
        return names;
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** "VIEW TEXT" or "\"VIEW WITH SPACES\" TEXT" into the view and the text. */
    private static String[] splitTarget(String rest) {
        if (rest.startsWith("\"")) {
            int end = rest.indexOf('"', 1);
            if (end > 0) {
                return new String[] {rest.substring(1, end), rest.substring(end + 1).trim()};
            }
        }
        String[] parts = rest.split("\\s+", 2);
        return new String[] {parts[0], parts.length > 1 ? parts[1] : ""};
    }
}
