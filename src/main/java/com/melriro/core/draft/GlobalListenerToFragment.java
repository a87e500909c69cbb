/*
 * Deprecated callback contract with one method that receives a message string.
 */
package com.melriro.core.draft;

@Deprecated
public interface GlobalListenerToFragment {

    @Deprecated
    void onPopUpMessage(String message);

}
