/*
 * Turns a page name into a new page object, and a page object into a new handler object. It does
 * this through the name-to-PageType registry in PagesDefinitions and reflective no-argument
 * construction. Both lookups log and return null, instead of throwing, when the name is empty or
 * unknown, when the registered class is null, or when instantiation fails, so callers must check
 * for null.
 */
package com.talrabex.corelib.pages;

import android.text.TextUtils;

import com.talrabex.corelib.sdk.logs.Logger;

public class PageProvider {
    private static PageProvider mInstance;
    private static final String TAG = "PageProvider";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PageProvider get() {
        if(mInstance == null) {
            mInstance = new PageProvider();
        }
        return mInstance;
    }

    public GlassesonPage getPage(String name) {

        if(TextUtils.isEmpty(name)) {
            Logger.e(TAG,"getPage received empty page name");
            return null;
        }
        Logger.v(TAG,"getPage " + name);

        PageType pageType = PagesDefinitions.get().getPageTypeForName(name);
        if(pageType == null) {
            Logger.e(TAG,"getPage [" + name + "] pageType not found");
            return null;
        }
        Class<? extends GlassesonPage> pageClass = pageType.getPageClass();
        if(pageClass == null) {
            Logger.e(TAG,"getPage [" + name + "] got null page class");
            return null;
        }

        GlassesonPage page = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor; an exception thrown
            // inside that constructor is not caught here and reaches the caller.
            page = pageClass.newInstance();
        } catch (InstantiationException e) {
            Logger.e(TAG,"getPage InstantiationException for class " + name);
            return null;
        } catch (IllegalAccessException e) {
            Logger.e(TAG,"getPage IllegalAccessException for class " + name);
            return null;
        }

        return page;
    }

    public IPageHandler getPageHandler(GlassesonPage page) {

        if(page == null) {
            Logger.e(TAG,"getPageHandler received null BaseAction");
            return null;
        }
        // The page's simple class name is used as the registry key, so a page resolves to a
        // handler only if its class name equals its key. For a LabPage instance the registered
        // handler class is null, so this method logs and returns null.
        String name = page.getClass().getSimpleName();
        Logger.v(TAG,"getPageHandler for page " + name);

        PageType pageType = PagesDefinitions.get().getPageTypeForName(name);
        if(pageType == null) {
            Logger.e(TAG,"getPageHandler [" + name + "] pageType not found");
            return null;
        }

        Class<? extends IPageHandler> pageHandlerClass = pageType.getPageHandlerClass();
        if(pageHandlerClass == null) {
            Logger.e(TAG,"getPageHandler [" + name + "] got null page handler class");
            return null;
        }

        IPageHandler pageHandler = null;
        try {
            pageHandler = pageHandlerClass.newInstance();
        } catch (InstantiationException e) {
            Logger.e(TAG,"getPageHandler InstantiationException",e);
            return null;
        } catch (IllegalAccessException e) {
            Logger.e(TAG,"getPageHandler IllegalAccessException",e);
            return null;
        }

        return pageHandler;
    }
}
