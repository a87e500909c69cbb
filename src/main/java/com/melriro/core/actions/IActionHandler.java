/*
 * Performs an action of type T within the given Activity.
 */
package com.melriro.core.actions;

import android.app.Activity;

public interface IActionHandler<T extends IAction> {
    void handle(Activity activity, T action);
}
