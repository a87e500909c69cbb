/*
 * Value object pairing a page name with its model class and an optional handler class.
 */
package com.talrabex.corelib.pages;

public class PageType {

    /*************************************************************
     * Members
     *************************************************************/
    private String pageName;
    /**
     * PageProvider creates this class by reflection, so it needs an accessible no-argument
     * constructor.
     */
    private Class<? extends GlassesonPage> pageClass;
    /**
     * Null for page types that have no handler; PageProvider.getPageHandler then returns null.
     */
    private Class<? extends IPageHandler<? extends IGlassesonPage>> pageHandlerClass;


    /*************************************************************
     * Getters
     *************************************************************/
    public String getPageName() { return pageName; }
    public Class<? extends GlassesonPage> getPageClass() { return pageClass; }
    public Class<? extends IPageHandler<? extends IGlassesonPage>> getPageHandlerClass() { return pageHandlerClass; }


    /*************************************************************
     * Constructor
     *************************************************************/
    public PageType(String pageName,
                    Class<? extends GlassesonPage> pageClass,
                    Class<? extends IPageHandler<? extends IGlassesonPage>> pageHandlerClass) {
        // No argument is checked; PagesDefinitions passes the same string as both the map key and
        // pageName.
        this.pageName = pageName;
        this.pageClass = pageClass;
        this.pageHandlerClass = pageHandlerClass;
    }

}
