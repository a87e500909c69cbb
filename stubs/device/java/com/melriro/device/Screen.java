package com.melriro.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The window system as a person meets it: the windows on screen (the front activity's, then the
 * dialogs and pop-ups over it), what they show, where a touch or a key goes, and the screen's
 * pixels.
 */
final class Screen {

    /** One window on screen. */
    static final class Window {
        final View root;
        final WindowManager.LayoutParams params;
        final Dialog dialog;

        Window(View root, WindowManager.LayoutParams params, Dialog dialog) {
            this.root = root;
            this.params = params;
            this.dialog = dialog;
        }
    }

    private Screen() {
    }

    /** The front activity's window and the windows over it that belong to it, bottom first. */
    static List<Window> windows(Activity activity) {
        List<Window> windows = new ArrayList<>();
        if (activity == null) {
            return windows;
        }
        View decor = activity.getWindow().peekDecorView();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        int first = views.indexOf(decor);
        if (first < 0) {
            return windows;
        }
        Set<Object> tokens = new HashSet<>();
        tokens.add(params.get(first).token);
        tokens.add(decor.getWindowToken());
        for (int i = first; i < views.size(); i++) {
            View root = views.get(i);
            WindowManager.LayoutParams p = params.get(i);
            if (i > first && (!tokens.contains(p.token) || root.getVisibility() != View.VISIBLE)) {
                continue;
            }
            tokens.add(root.getWindowToken());
            windows.add(new Window(root, p, dialogOf(root)));
        }
        return windows;
    }

    private static Dialog dialogOf(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    /** The visible fragments, nested ones after their parent, e.g. "PdFragment > CameraFragment". */
    static List<String> fragments(Activity activity) {
        List<String> names = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            addFragments(((FragmentActivity) activity).getSupportFragmentManager(), "", names);
        }
        return names;
    }

    private static void addFragments(FragmentManager manager, String prefix, List<String> names) {
        for (Fragment fragment : manager.getFragments()) {
            boolean dialog = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing();
            if ((dialog || fragment.isVisible() && seen(fragment.requireView())) && !fragment.getClass().getName().startsWith("androidx.")) {
                String name = prefix + fragment.getClass().getName();
                names.add(name);
                addFragments(fragment.getChildFragmentManager(), name + " > ", names);
            }
        }
    }

    /**
     * What a person sees in a window: texts, and the views to tap or type into with their labels;
     * outOfSight (if not null) gets the tappable views scrolled out of sight (a tap scrolls to them).
     */
    static void read(View v, List<String> texts, List<String> tappable, List<String> outOfSight) {
        if (!v.isShown() || v.getAlpha() <= 0.01f) {
            return;
        }
        boolean inSight = v.getGlobalVisibleRect(new Rect());
        if (!inSight && (outOfSight == null || !scrolls(v))) {
            return;
        }
        List<String> taps = inSight ? tappable : outOfSight;
        if (v instanceof EditText) {
            String hint = oneLine(((TextView) v).getHint());
            taps.add(name(v) + " [field] \"" + oneLine(((TextView) v).getText()) + "\""
                    + (hint.isEmpty() ? "" : " hint \"" + hint + "\""));
        } else if (v instanceof TextView && inSight && !oneLine(((TextView) v).getText()).isEmpty()) {
            texts.add("\"" + oneLine(((TextView) v).getText()) + "\"");
        }
        boolean listItem = v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null;
        if (v.isEnabled() && (v.isClickable() || v.isLongClickable() || listItem)
                && !(v instanceof EditText) && !(v instanceof AdapterView)) {
            String label = label(v);
            taps.add(name(v) + (label.isEmpty() ? "" : " \"" + label + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                read(group.getChildAt(i), texts, tappable, outOfSight);
            }
        }
    }

    /** Inside a view that scrolls to it. */
    private static boolean scrolls(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof NestedScrollView) {
                return true;
            }
        }
        return false;
    }

    /** Shown, not transparent (nor inside a transparent parent), and some of it inside the window. */
    static boolean seen(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (((View) p).getAlpha() <= 0.01f) {
                return false;
            }
        }
        return true;
    }

    /** The id's name, or "-" for a view without one. */
    static String name(View v) {
        if (v.getId() != View.NO_ID) {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                // an id made at run time
            }
        }
        return "-";
    }

    /** The text a tappable view shows: its own, its content description, or its first text inside. */
    private static String label(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return oneLine(((TextView) v).getText());
        }
        if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            return oneLine(v.getContentDescription());
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isShown()) {
                    String label = label(child);
                    if (!label.isEmpty()) {
                        return label;
                    }
                }
            }
        }
        return "";
    }

    static String oneLine(CharSequence text) {
        if (text == null) {
            return "";
        }
        String s = text.toString().trim().replaceAll("\\s*\\n\\s*", " / ").replaceAll("\\s+", " ");
        return s.length() > 160 ? s.substring(0, 157) + "..." : s;
    }

    /**
     * The view a person means by this name: in the topmost window first, a view whose id has the
     * name, else one showing the text (or hint, or description), else one whose text holds it.
     * Views scrolled out of sight count: a person scrolls to them.
     */
    static View find(List<Window> windows, String target, boolean fieldsOnly) {
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> views = new ArrayList<>();
            collect(windows.get(w).root, views);
            for (int pass = 0; pass < 3; pass++) {
                for (View v : views) {
                    if (fieldsOnly && !(v instanceof EditText)) {
                        continue;
                    }
                    if (matches(v, target, pass)) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<View> views) {
        if (!v.isShown() || v.getAlpha() <= 0.01f) {
            return;
        }
        views.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    private static boolean matches(View v, String target, int pass) {
        String t = target.trim();
        if (pass == 0) {
            return name(v).equals(t);
        }
        List<String> shown = new ArrayList<>();
        if (v instanceof TextView) {
            shown.add(oneLine(((TextView) v).getText()));
            shown.add(oneLine(((TextView) v).getHint()));
        }
        shown.add(oneLine(v.getContentDescription()));
        for (String s : shown) {
            if (!s.isEmpty() && (pass == 1 ? s.equalsIgnoreCase(t) : s.toLowerCase().contains(t.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the view into sight if it is not, as a person would; true if some of it is in sight. */
    static boolean bringIntoSight(View v) {
        if (v.getGlobalVisibleRect(new Rect())) {
            return true;
        }
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return false;
    }

    /** The point of the window that a tap on the view touches: the middle of its part in sight. */
    static float[] center(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return new float[] {r.exactCenterX(), r.exactCenterY()};
    }

    static void touch(View root, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    static void key(View root, int action, int keyCode, long downTime) {
        root.dispatchKeyEvent(new KeyEvent(downTime, SystemClock.uptimeMillis(), action, keyCode, 0));
    }

    /**
     * Draws the windows as the display does each frame (a dialog dims what is under it; views that
     * move as they are drawn, e.g. a pager's scroll, move on), and the system's permission prompt
     * over them when one is up.
     */
    static void draw(List<Window> windows, String prompt, Bitmap screen, float density) {
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        Rect display = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        Rect frame = new Rect();
        for (int i = 0; i < windows.size(); i++) {
            Window window = windows.get(i);
            WindowManager.LayoutParams p = window.params;
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(p.dimAmount * 255), 0, 0, 0));
            }
            // the activity fills the display; a window over it goes where its gravity and offsets put it
            frame.set(display);
            if (i > 0) {
                Gravity.apply(p.gravity == 0 ? Gravity.TOP | Gravity.START : p.gravity, window.root.getWidth(),
                        window.root.getHeight(), display, p.x, p.y, frame, window.root.getLayoutDirection());
            }
            int save = canvas.save();
            canvas.translate(frame.left, frame.top);
            window.root.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (prompt != null) {
            drawPrompt(canvas, prompt, screen.getWidth(), screen.getHeight(), density);
        }
    }

    static void save(Bitmap screen, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void drawPrompt(Canvas canvas, String prompt, int width, int height, float density) {
        canvas.drawColor(Color.argb(150, 0, 0, 0));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float margin = 24 * density;
        float top = height / 2f - 80 * density;
        paint.setColor(Color.WHITE);
        canvas.drawRect(margin, top, width - margin, top + 160 * density, paint);
        TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTextSize(16 * density);
        StaticLayout layout = StaticLayout.Builder.obtain(prompt, 0, prompt.length(), text,
                Math.round(width - 2 * margin - 32 * density)).build();
        canvas.save();
        canvas.translate(margin + 16 * density, top + 24 * density);
        layout.draw(canvas);
        canvas.restore();
        text.setColor(Color.rgb(0, 90, 200));
        canvas.drawText("Deny", margin + 16 * density, top + 136 * density, text);
        canvas.drawText("Allow", width - margin - 64 * density, top + 136 * density, text);
    }
}
