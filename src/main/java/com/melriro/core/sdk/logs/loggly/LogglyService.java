/*
 * Ships logs to Loggly through Timber and reports crashes. init stores the context, plants a
 * LogglyTree and installs a default uncaught-exception handler that wraps whichever handler was
 * there before. log sends one tagged message and throwable to both the Android log and Timber.
 * When a thread dies, the handler logs the crash, tracks an event, then passes the crash to the
 * previous handler.
 */
package com.melriro.core.sdk.logs.loggly;

import android.content.Context;
import android.util.Log;

import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.sdk.logs.loggly.timber_loggly.LogglyTree;

import timber.log.Timber;

public class LogglyService {

    private static final String TAG = LogglyService.class.getSimpleName();

    private static LogglyService instance;
    private Thread.UncaughtExceptionHandler newUncaughtExceptionHandler = null;
    private Context mContext;

    public static LogglyService getInstance() {
        if (instance == null) {
            instance = new LogglyService();
        }

        return instance;
    }

    public void init(Context context){
        Logger.d(TAG, "init");

        mContext = context;

        // Timber keeps every planted tree, so each call to init adds another LogglyTree.
        Timber.plant(new LogglyTree(context, "YOUR_LOGGLY_TOKEN"));
        setupUncaughtExceptionReporting();
    }

    /**
     * If the current default is the very reference held in newUncaughtExceptionHandler, the chain
     * is left alone. Wrapping it again would send one crash through two LogglyExceptionHandlers.
     */
    private void setupUncaughtExceptionReporting() {
        Thread.UncaughtExceptionHandler existingExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (newUncaughtExceptionHandler == existingExceptionHandler) {
            Logger.w(TAG, "uncaught exception handler already initialized, no need to initialize again, skipping");
            return;
        }

        // The previous default is kept inside the wrapper so crashes still reach it after
        // reporting.
        newUncaughtExceptionHandler = new LogglyExceptionHandler(existingExceptionHandler);
        Thread.setDefaultUncaughtExceptionHandler(newUncaughtExceptionHandler);
    }

    /**
     * The tag set through Timber.tag applies only to the log call that follows it on the same
     * thread.
     */
    public void log(int logLevel, String tag, Throwable t, String msg) {
        Log.d(TAG, "logging to loggly: message [" + msg + "]", t);
        Timber.tag(tag).log(logLevel, t, msg);
    }

    /**
     * Non-static inner class, so it can read the outer mContext that init stored.
     */
    private class LogglyExceptionHandler implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler existingExceptionHandler = null;

        LogglyExceptionHandler(Thread.UncaughtExceptionHandler oldHandler) {
            existingExceptionHandler = oldHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // All reporting is done before delegating, since the previous handler may end the
            // process.
            Logger.e("Crash", "Uncaught Exception" , new LogglyGeneralException("Uncaught Exception", e, true));

            //report to mixpanel:
            MixpanelWrapper.getInstance(mContext).trackEvent("app crash", "", MixpanelEventType.PV, MixpanelCategory.CRITICAL);

            //pass the crash on to the previously installed handler
            if (existingExceptionHandler != null) {
                existingExceptionHandler.uncaughtException(t, e);
            }
        }
    }
}
