/*
 * Callback with one method for a typed result of type T and one for a Throwable error.
 */
package com.talrabex.corelib.server;

public interface IServerCallback<T> {

    void onServerGoodResults(T results);

    void onError(Throwable exception);
}
