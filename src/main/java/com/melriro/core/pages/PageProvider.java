/*
 * Turns a page type name into a new page object, and a page object into a new handler, by looking
 * both classes up in the PagesDefinitions registry and creating them by reflection. getPage looks
 * up by the given name and getPageHandler by the page's simple class name. A page built by getPage
 * therefore finds its handler only when its registry key matches its class name. Every failure is
 * logged and returns null.
 */
package com.melriro.core.pages;

import android.text.TextUtils;

import com.melriro.core.sdk.logs.Logger;

public class PageProvider {


    /*************************************************************
     * Members
     *************************************************************/
    private static final String TAG = "PageProvider";
    /**
     * Created lazily on the first get() and kept from then on.
     */
    private static PageProvider mInstance;


    /*************************************************************
     * start region - Singleton
     *************************************************************/
    public static PageProvider get() {
        if (mInstance == null) {
            mInstance = new PageProvider();
        }
        return mInstance;
    }
    /*************************************************************
     * end region - Singleton
     *************************************************************/


    /*************************************************************
     * start region - Page Methods
     *************************************************************/
    public GlassesonPage getPage(String pageClass) {
        GlassesonPage page = null;

        // Null or empty names stop here, before the registry is read.
        if (TextUtils.isEmpty(pageClass)) {
            Logger.e(TAG, "getPage received empty page name");
            return null;
        }

        Logger.v(TAG, "getPage " + pageClass);

        // Get the PageType object describing the main classes for the given page type (via its name)
        PageType pageType = PagesDefinitions.get().getPageTypeForName(pageClass);

        if (pageType == null) {
            Logger.e(TAG, "getPage [" + pageClass + "] pageType not found");
            return null;
        }

        Class<? extends IGlassesonPage> pageClazz = pageType.getPageClass();
        if (pageClazz == null) {
            Logger.e(TAG, "getPage [" + pageClass + "] got null page class");
            return null;
        }

        try {
            // newInstance needs an accessible no-argument constructor. If it fails, the catch
            // blocks only log, so page stays null and null is returned.
            page = (GlassesonPage) pageClazz.newInstance();

        } catch (InstantiationException e) {
            Logger.e(TAG, "getPage InstantiationException for class " + pageClass);

        } catch (IllegalAccessException e) {
            Logger.e(TAG, "getPage IllegalAccessException for class " + pageClass);
        }

        return page;
    }


    public IPageHandler getPageHandler(GlassesonPage page) {
        IPageHandler handler = null;

        if (page == null) {
            Logger.e(TAG, "getPageHandler received null BaseAction");
            return null;
        }

        // The registry is searched by simple class name; for example, an AlertPage instance looks
        // up AlertPage and gets AlertPageHandler.
        String className = page.getClass().getSimpleName();
        Logger.v(TAG, "getPageHandler for page " + className);

        // Get the PageType object describing the main classes for the given page type (via its name)
        PageType pageType = PagesDefinitions.get().getPageTypeForName(className);

        if (pageType == null) {
            Logger.e(TAG, "getPageHandler [" + className + "] pageType not found");
            return null;
        }

        Class<? extends IPageHandler<? extends IGlassesonPage>> pageHandlerClazz = pageType.getPageHandlerClass();
        // Types registered without a handler, such as LabPage in the main map, end here with null.
        if (pageHandlerClazz == null) {
            Logger.e(TAG, "getPageHandler [" + className + "] got null page handler class");
            return null;
        }

        try {
            // A new handler is built on every call and none is cached.
            handler = pageHandlerClazz.newInstance();

        } catch (InstantiationException e) {
            Logger.e(TAG, "getPageHandler InstantiationException", e);

        } catch (IllegalAccessException e) {
            Logger.e(TAG, "getPageHandler IllegalAccessException", e);
        }

        return handler;
    }
    /*************************************************************
     * end region - Page Methods
     *************************************************************/
}
