/*
 * Contract for handlers that carry out one action type within an Activity.
 */
package com.talrabex.corelib.actions;

import android.app.Activity;

public interface IActionHandler<T extends IAction>
{
    void handle(Activity activity, T action);
}
