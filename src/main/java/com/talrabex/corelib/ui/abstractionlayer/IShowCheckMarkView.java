package com.talrabex.corelib.ui.abstractionlayer;

/**
 * A screen that can play the checkmark transition and then run the given runnable.
 */
public interface IShowCheckMarkView {

    void showCheckMark(Runnable runnable);

    /**
     * The checkmark with the flow's progress (percent) and a sound to play with it.
     */
    void showCheckMarkProgress(Runnable runnable, int progress, String soundFileName);
}
