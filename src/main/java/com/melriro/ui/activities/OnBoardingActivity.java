/*
 * Runs a three-page onboarding carousel in a ViewPager and keeps the pagePosition field, the dot
 * indicators and the Next and Previous buttons in step with the selected page. Swipes and button
 * taps both reach onPageSelected, which refreshes the indicators and buttons and starts that
 * page's animation. The first page is never selected through that listener, so its animation is
 * started from a posted runnable. Finish on the last page calls setShowOnboarding(true) and
 * replaces this screen with the flow selection screen.
 */
package com.melriro.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melriro.copyglass.R;
import com.melriro.ui.adapters.OnboardingAdapter;
import com.melriro.ui.components.OnboardingPageTransformer;
import com.melriro.ui.fragments.OnboardingFragment;
import com.melriro.utils.Preferences;

public class OnBoardingActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vpOnboarding;
    private ImageView indicator01, indicator02, indicator03;
    /**
     * Array order matches page index, so indicators[i] marks page i.
     */
    private ImageView[] indicators;
    private Button btnNext;
    private Button btnPrev;
    /**
     * Page index from 0 to 2, written by the buttons before they scroll and again by
     * onPageSelected.
     */
    private int pagePosition = 0;

    private OnboardingAdapter onboardingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        init();
    }

    private void init() {
        btnNext = findViewById(R.id.btnNext);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);

        indicator01 = findViewById(R.id.indicator_01);
        indicator02 = findViewById(R.id.indicator_02);
        indicator03 = findViewById(R.id.indicator_03);
        indicators = new ImageView[]{indicator01, indicator02, indicator03};

        vpOnboarding = findViewById(R.id.vpOnboarding);
        onboardingAdapter = new OnboardingAdapter(getSupportFragmentManager());
        vpOnboarding.setAdapter(onboardingAdapter);
        vpOnboarding.setPageTransformer(false, new OnboardingPageTransformer());
        vpOnboarding.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                pagePosition = position;
                updateIndicator(pagePosition);

                // Page 2 is the last page, so Next reads Finish there; Previous is hidden on page
                // 0.
                btnNext.setText((position == 2) ? R.string.finish : R.string.next);
                btnPrev.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

                OnboardingFragment currentFragment = (OnboardingFragment) onboardingAdapter.getItem(pagePosition);
                currentFragment.startAnimation();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Posted so it runs after the pager has laid out and added its fragments; the null check
        // covers a fragment that is not yet available.
        vpOnboarding.post(new Runnable() {
            @Override
            public void run() {
                OnboardingFragment firstFragment = (OnboardingFragment) onboardingAdapter.getItem(0);
                if (firstFragment != null) {
                    firstFragment.startAnimation();
                }
            }
        });
    }

    /**
     * For position 1, only indicator02 gets the selected background and the other two are reset.
     */
    private void updateIndicator (int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // On the last page Next ends onboarding instead of scrolling.
                if (pagePosition == 2) {
                    Preferences.getInstance(getApplicationContext()).setShowOnboarding(true);

                    finish();
                    startActivity(new Intent(this, SelectionFlowActivity.class));
                }
                else {
                    // The field is advanced before scrolling, so a quick second tap already sees
                    // the new index.
                    pagePosition++;
                    vpOnboarding.setCurrentItem(pagePosition, true);
                }
                break;
            case R.id.btnPrev:
                // Previous is visible only when position > 0, so this never goes below 0 through
                // the button.
                pagePosition--;
                vpOnboarding.setCurrentItem(pagePosition, true);
                break;
            default:
                break;
        }
    }
}
