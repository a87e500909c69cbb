/*
 * Holds one process-wide Context in a lazily created singleton; callers set it, read it, test for
 * it with hasContext, and clear it with releaseContext, after which getContext returns null.
 */
package com.melriro.core.sdk;

import android.content.Context;

public class ContextHolder {
    private Context mContext;
    private static ContextHolder mInstance;

    public static ContextHolder get() {
        if (mInstance == null) {
            mInstance = new ContextHolder();
        }
        return mInstance;
    }

    private ContextHolder() {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void releaseContext() {
        mContext = null;
    }

    public boolean hasContext(){
        return mContext != null;
    }
}
