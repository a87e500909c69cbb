/*
 * Launches the app through TestHost and builds SelectionFlowActivity. It checks the two clickable
 * links in the disclaimer, then opens About through the app menu and checks About's version text,
 * its three links and the regulation symbols. The menu helpers are static and package-visible so
 * other tests in the package can use them, as ContactSupportTest does. Each link click is checked
 * by popping the next started intent, which must be ACTION_VIEW with the expected URL, so every
 * click must be followed by exactly one nextUrl call to keep the queue in step.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melriro.copyglass.R;
import com.melriro.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app menu opens About; About and the selection's disclaimer open the terms and privacy pages in a browser. */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {

    private Application app;

    @Before
    public void setUp() {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Searches depth first for the first ListView at or below the given view, checking children in
     * index order; it returns null when there is none, for example for a leaf view that is not a
     * list.
     */
    static ListView menuList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = menuList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the activity's app menu and taps the item with the given title. */
    static void tapMenuItem(BaseActivity activity, String title) {
        activity.findViewById(R.id.ivDotsAppMenu).performClick();
        // The popup is shown through the main looper, so the looper is drained before the latest
        // popup window is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = menuList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their toString, so the adapter's items must render as their
            // titles; the click passes null for the view and uses the index as both position and
            // id.
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private String nextUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void menuOpensAboutAndLegalLinksOpenBrowser() {
        TestHost.launch();
        SelectionFlowActivity selection = Robolectric.buildActivity(SelectionFlowActivity.class).setup().get();

        TextView disclaimer = selection.findViewById(R.id.tvTerms);
        // The order of the spans in the text decides which link is terms and which is privacy.
        ClickableSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(disclaimer);
        assertEquals("https://www.example.com/terms", nextUrl());
        links[1].onClick(disclaimer);
        assertEquals("https://www.example.com/privacy", nextUrl());

        tapMenuItem(selection, "About");
        Intent aboutIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        // The version comes from the lensespd library's layout, hence that library's R class for
        // these ids.
        assertEquals("v5.25.1381",
                ((TextView) about.findViewById(com.talrabex.lensespd.R.id.tv_version)).getText().toString());
        about.findViewById(com.talrabex.lensespd.R.id.tv_terms).performClick();
        assertEquals("https://www.example.com/terms", nextUrl());
        about.findViewById(com.talrabex.lensespd.R.id.tv_privacy).performClick();
        assertEquals("https://www.example.com/privacy", nextUrl());
        // The powered-by row opens the site's root rather than a legal page.
        about.findViewById(com.talrabex.lensespd.R.id.rl_powered_by).performClick();
        assertEquals("https://www.example.com/", nextUrl());
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_regulation_symbols).getVisibility());
    }
}
