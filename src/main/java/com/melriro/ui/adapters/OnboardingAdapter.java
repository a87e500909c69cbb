/*
 * Pages the onboarding fragments with indices 0 to 2, keeping one array slot per position.
 */
package com.melriro.ui.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melriro.ui.fragments.OnboardingFragment;

/**
 * The three onboarding pages. Each page is made once, so getItem returns the fragment on screen.
 */
public class OnboardingAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 3;
    private final Fragment[] pages = new Fragment[PAGE_COUNT];

    public OnboardingAdapter(FragmentManager fragmentManager) {
        // Only the current page is resumed; the other pages stay at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (int i = 0; i < PAGE_COUNT; i++) {
            pages[i] = OnboardingFragment.newInstance(i);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be 0 to 2, or the array access throws.
        return pages[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore, the pager reattaches the fragment the FragmentManager kept instead of
        // calling getItem, so the slot is overwritten with that fragment.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages[position] = fragment;
        return fragment;
    }
}
