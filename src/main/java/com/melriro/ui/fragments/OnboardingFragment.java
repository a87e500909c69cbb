/*
 * Shows one of three onboarding pages, chosen by a page index carried in the fragment arguments.
 * newInstance stores the index and onCreate reads it back. onCreateView inflates the shared layout
 * and keeps the title, image and bottom text views. onViewCreated then fills those views for the
 * page and sends a page-view event. Once the view exists, startAnimation can start the page image.
 */
package com.melriro.ui.fragments;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melriro.copyglass.R;
import com.melriro.managers.analytics.EventSource;
import com.melriro.managers.analytics.BIEventsManager;

public class OnboardingFragment extends Fragment {
    private static final String PAGE = "page";
    private int page;
    private TextView tvTitle;
    private ImageView ivOnboardingImage;
    private TextView tvBottomTitle;

    public OnboardingFragment() {
    }

    /**
     * Use this instead of the empty constructor, because onCreate reads the page from the
     * arguments Bundle. The arguments also come back when the system recreates the fragment.
     */
    public static OnboardingFragment newInstance(int page) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt(PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.onboarding_fragment, container, false);
        // The page index becomes the view's tag, so code that holds only the view can read which
        // page it shows.
        view.setTag(page);
        tvTitle = view.findViewById(R.id.tv_title);
        ivOnboardingImage = view.findViewById(R.id.iv_onboarding_image);
        tvBottomTitle = view.findViewById(R.id.tv_bottom_title);

        // This image is made visible on every page.
        ImageView mIvCEFrdMd = view.findViewById(R.id.iv_ce_md);
        mIvCEFrdMd.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only indexes 0, 1 and 2 are handled. Any other index keeps the layout's defaults and
        // sends no event. The event is sent each time the view is created, so a page whose view is
        // rebuilt reports again.
        switch (page) {
            case 0:
                BIEventsManager.getInstance().sendEvent(getActivity(),
                        "Onboarding Page 1 View", EventSource.HOST);

                tvTitle.setText(R.string.onboarding_1_title);
                ivOnboardingImage.setImageResource(R.drawable.ic_onboarding_1);
                tvBottomTitle.setText(R.string.onboarding_1_bottom);
                break;
            case 1:
                BIEventsManager.getInstance().sendEvent(getActivity(),
                        "Onboarding Page 2 View", EventSource.HOST);

                tvTitle.setText(R.string.onboarding_2_title);
                ivOnboardingImage.setImageResource(R.drawable.ic_onboarding_2);
                tvBottomTitle.setText(R.string.onboarding_2_bottom);
                break;
            case 2:
                BIEventsManager.getInstance().sendEvent(getActivity(),
                        "Onboarding Page 3 View", EventSource.HOST);

                tvTitle.setText(R.string.onboarding_3_title);
                ivOnboardingImage.setImageResource(R.drawable.ic_onboarding_3);
                tvBottomTitle.setText(R.string.onboarding_3_bottom);
                break;
        }
    }

    public void startAnimation() {
        // The field stays null until onCreateView runs. A drawable that is not Animatable is left
        // as it is.
        if (ivOnboardingImage != null &&
                ivOnboardingImage.getDrawable() instanceof Animatable) {
            Animatable animatable = (Animatable) ivOnboardingImage.getDrawable();
            if (animatable != null) {
                animatable.start();
            }
        }
    }
}
