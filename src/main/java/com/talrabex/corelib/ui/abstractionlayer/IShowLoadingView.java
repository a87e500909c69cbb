package com.talrabex.corelib.ui.abstractionlayer;

import com.talrabex.corelib.actions.BaseAction;

/**
 * A screen that can show the processing (loading) view.
 */
public interface IShowLoadingView {

    /**
     * The instruction actions may be null.
     */
    void showLoading(BaseAction[] instructionActionsArray);
}
