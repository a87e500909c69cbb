/*
 * Walks the three onboarding pages with Next and Prev, checking each page title, that Prev is
 * hidden on the first page and that Next reads Finish on the last. It then checks that Finish
 * closes onboarding and starts the selection, and that the next launch goes straight to the
 * selection. The main looper is idled between clicks so the pager settles before pageTitle reads
 * it.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melriro.copyglass.R;
import com.melriro.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Three onboarding pages with Next/Prev; finishing them is remembered, so the next launch opens the selection. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    /**
     * Finds the shown page by a tag equal to its position, so it relies on each page view being
     * tagged that way. An untagged page would leave page null here.
     */
    private static String pageTitle(OnBoardingActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vpOnboarding);
        View page = pager.findViewWithTag(pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pagesThenFinishThenNextLaunchOpensSelection() {
        Application app = RuntimeEnvironment.getApplication();
        // The first launch leads to onboarding, and its intent is used to build the activity.
        Intent toOnboarding = TestHost.launch();

        ActivityController<OnBoardingActivity> controller =
                Robolectric.buildActivity(OnBoardingActivity.class, toOnboarding).setup();
        OnBoardingActivity onboarding = controller.get();
        Button next = onboarding.findViewById(R.id.btnNext);
        Button prev = onboarding.findViewById(R.id.btnPrev);
        // Idling lets posted layout and paging work run before the first title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Read your glasses", pageTitle(onboarding));
        assertEquals(View.GONE, prev.getVisibility());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Use a computer screen", pageTitle(onboarding));
        prev.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Read your glasses", pageTitle(onboarding));
        // Two clicks before one idle: from page 0 this reaches page 2, the last of the three.
        next.performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Get your results", pageTitle(onboarding));
        assertEquals("Finish", next.getText().toString());
        // Nothing has been started before Finish, so the selection start below comes from that
        // click alone.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        next.performClick();
        assertTrue(onboarding.isFinishing());
        assertEquals(SelectionFlowActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second launch shows that finishing was stored: the splash now goes to the selection
        // instead of onboarding.
        assertEquals(SelectionFlowActivity.class.getName(), TestHost.launch().getComponent().getClassName());
    }
}
