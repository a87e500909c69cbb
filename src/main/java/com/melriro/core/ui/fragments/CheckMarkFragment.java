/*
 * Tutorial fragment whose view is a CheckMarkView; when that view calls back, the fragment runs
 * whichever Runnable was last set through setRunnableToGifFinish, if any.
 */
package com.melriro.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melriro.core.draft.TutorialFragment;
import com.melriro.core.ui.views.checkmark.CheckMarkView;

public class CheckMarkFragment extends TutorialFragment {

    private Runnable runnable;

    public CheckMarkFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper reads the field only when the view calls back, so a runnable set after the
        // view was created is still used.
        CheckMarkView view = new CheckMarkView(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }

            }
        }, true);
        return view;
    }

    public void setRunnableToGifFinish(Runnable runnable) {
        this.runnable = runnable;
    }


}
