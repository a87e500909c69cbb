package com.talrabex.corelib.ui.utils.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the added objects' animations one after the other, in the order they were added, and
 * tells the listener when the last one has ended.
 */
public class OneByOneAnimationViewHandler {

    private final List<AnimatedObject> animatedObjects = new ArrayList<>();
    private AnimatedObjectListener listener;

    public void setListener(AnimatedObjectListener listener) {
        this.listener = listener;
    }

    public void add(AnimatedObject animatedObject) {
        animatedObjects.add(animatedObject);
    }

    /**
     * With nothing added, the listener is told at once.
     */
    public void animateItems() {
        animateFrom(0);
    }

    private void animateFrom(final int index) {
        if (index >= animatedObjects.size()) {
            if (listener != null) {
                listener.onAllAnimationsCompleted();
            }
            return;
        }
        animatedObjects.get(index).animate(new Runnable() {
            @Override
            public void run() {
                animateFrom(index + 1);
            }
        });
    }

    /**
     * Something that can be animated; it runs onAnimationEnd once its animation is over.
     */
    public interface AnimatedObject {
        void animate(Runnable onAnimationEnd);
    }

    public interface AnimatedObjectListener {
        void onAllAnimationsCompleted();
    }
}
