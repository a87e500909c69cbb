/*
 * Holds one registry that maps page names to PageType entries, each pairing the name with a page
 * class and an optional handler class. The registry is built on the first get() call by taking the
 * built-in entries and then merging in the map from the per-flavor actions manager, so a flavor
 * entry replaces a built-in entry with the same name. PageProvider reads it through
 * getPageTypeForName to pick the classes it instantiates.
 */
package com.talrabex.corelib.pages;

import com.talrabex.corelib.pages.handlers.AlertPageHandler;
import com.talrabex.corelib.pages.handlers.ContactUsFormPageHandler;
import com.talrabex.corelib.pages.handlers.DeviceCalibrationV2MatrixPageHandler;
import com.talrabex.corelib.pages.handlers.DeviceCalibrationV2ResultsPageHandler;
import com.talrabex.corelib.pages.handlers.InterimResultsPageHandler;
import com.talrabex.corelib.pages.handlers.ListPageHandler;
import com.talrabex.corelib.pages.handlers.PrescriptionPageHandler;
import com.talrabex.corelib.pages.handlers.PrescriptionPdAlertPageHandler;
import com.talrabex.corelib.pages.handlers.QRScanPageHandler;
import com.talrabex.corelib.pages.handlers.TutorialWithVideoPageHandler;
import com.talrabex.corelib.pages.handlers.VerificationPageHandler;
import com.talrabex.corelib.pages.handlers.VideoPageHandler;
import com.talrabex.corelib.pages.handlers.WebViewPageHandler;
import com.talrabex.corelib.pages.models.AlertPage;
import com.talrabex.corelib.pages.models.CameraCalibrationMatrixTakePicPage;
import com.talrabex.corelib.pages.models.ContactUsFormPage;
import com.talrabex.corelib.pages.models.DeviceCalibrationV2MatrixPage;
import com.talrabex.corelib.pages.models.DeviceCalibrationV2ResultsPage;
import com.talrabex.corelib.pages.models.InterimResultsPage;
import com.talrabex.corelib.pages.models.LabPage;
import com.talrabex.corelib.pages.models.ListPage;
import com.talrabex.corelib.pages.models.OnboardingPage;
import com.talrabex.corelib.pages.models.PrescriptionPage;
import com.talrabex.corelib.pages.models.PrescriptionPdAlertPage;
import com.talrabex.corelib.pages.models.QRScanPage;
import com.talrabex.corelib.pages.models.TutorialPage;
import com.talrabex.corelib.pages.models.TutorialWithVideoPage;
import com.talrabex.corelib.pages.models.VerificationPage;
import com.talrabex.corelib.pages.models.VerificationPageLab;
import com.talrabex.corelib.pages.models.VideoPage;
import com.talrabex.corelib.pages.models.WebViewBasePage;
import com.talrabex.corelib.pages.models.WebViewPage;
import com.talrabex.corelib.perflavor.PerFlavorManager;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.HashMap;
import java.util.Map;

public class PagesDefinitions {
    /**
     * Set by the first get() call and reused afterwards, so the flavor merge in the constructor
     * happens only once.
     */
    static private PagesDefinitions instance = null;

    /**
     * Name-to-PageType map read by every lookup; it is the map returned by getMainActionTypes,
     * extended in place with the flavor entries.
     */
    private Map<String, PageType> allPageTypesForFlavor = null;

    static public PagesDefinitions get() {
        if(instance == null) {
            instance = new PagesDefinitions();
        }
        return instance;
    }

    /**
     * Built-ins go in first and flavor entries second because putAll overwrites existing keys. If
     * the flavor map held an AlertPage entry with another handler class, that entry is the one
     * getPageTypeForName returns. A null flavor map leaves only the nineteen built-in entries.
     */
    private PagesDefinitions() {
        allPageTypesForFlavor = getMainActionTypes();

        Map<String, PageType> perFlavorPageTypes = PerFlavorManager.get().getPerFlavorActionsManager().getPerFlavorPageTypes();
        if(perFlavorPageTypes != null) {
            allPageTypesForFlavor.putAll(perFlavorPageTypes);
        }
    }

    /**
     * Returns a new mutable HashMap, filled by an anonymous subclass's instance initializer, so
     * the constructor can add to it with putAll. Each key repeats the PageType name and the page
     * class's simple name. PageProvider.getPageHandler looks up by simple class name, so a key
     * that differed from its class name would make handler lookup fail.
     */
    private Map<String, PageType> getMainActionTypes() {
        return new HashMap<String, PageType>() {{
            // Entries from here through WebViewPage carry a handler class, so PageProvider can
            // create both the page and its handler for them.
            put("AlertPage",                                new PageType("AlertPage",                                AlertPage.class,                                AlertPageHandler.class));
            put("ContactUsFormPage",                        new PageType("ContactUsFormPage",                        ContactUsFormPage.class,                        ContactUsFormPageHandler.class));
            put("DeviceCalibrationV2MatrixPage",            new PageType("DeviceCalibrationV2MatrixPage",            DeviceCalibrationV2MatrixPage.class,            DeviceCalibrationV2MatrixPageHandler.class));
            put("DeviceCalibrationV2ResultsPage",           new PageType("DeviceCalibrationV2ResultsPage",           DeviceCalibrationV2ResultsPage.class,           DeviceCalibrationV2ResultsPageHandler.class));
            put("InterimResultsPage",                       new PageType("InterimResultsPage",                       InterimResultsPage.class,                       InterimResultsPageHandler.class));
            put("ListPage",                                 new PageType("ListPage",                                 ListPage.class,                                 ListPageHandler.class));
            put("PrescriptionPage",                         new PageType("PrescriptionPage",                         PrescriptionPage.class,                         PrescriptionPageHandler.class));
            put("PrescriptionPdAlertPage",                  new PageType("PrescriptionPdAlertPage",                  PrescriptionPdAlertPage.class,                  PrescriptionPdAlertPageHandler.class));
            put("QRScanPage",                               new PageType("QRScanPage",                               QRScanPage.class,                               QRScanPageHandler.class));
            put("TutorialWithVideoPage",                    new PageType("TutorialWithVideoPage",                    TutorialWithVideoPage.class,                    TutorialWithVideoPageHandler.class));
            put("VerificationPage",                         new PageType("VerificationPage",                         VerificationPage.class,                         VerificationPageHandler.class));
            put("VideoPage",                                new PageType("VideoPage",                                VideoPage.class,                                VideoPageHandler.class));
            put("WebViewPage",                              new PageType("WebViewPage",                              WebViewPage.class,                              WebViewPageHandler.class));

            // These entries register a page class with a null handler class: getPage can still
            // build the page, but getPageHandler logs and returns null for it.
            put("CameraCalibrationMatrixTakePicPage",       new PageType("CameraCalibrationMatrixTakePicPage",       CameraCalibrationMatrixTakePicPage.class,       null));
            put("LabPage",                                  new PageType("LabPage",                                  LabPage.class,                                  null));
            put("OnboardingPage",                           new PageType("OnboardingPage",                           OnboardingPage.class,                           null));
            put("TutorialPage",                             new PageType("TutorialPage",                             TutorialPage.class,                             null));
            put("VerificationPageLab",                      new PageType("VerificationPageLab",                      VerificationPageLab.class,                      null));
            put("WebViewBasePage",                          new PageType("WebViewBasePage",                          WebViewBasePage.class,                          null));
        }};
    }

    /**
     * Plain map lookup that returns null for any unregistered name, which PageProvider reports as
     * pageType not found. A null name throws NullPointerException at the equals call before the
     * lookup runs.
     */
    public PageType getPageTypeForName(String name) {

        // Looking up VerificationPage writes an info log line with the literal tag "tag"; the
        // returned value is the same as for any other name.
        if(name.equals("VerificationPage")) {
            Logger.i("tag","VERIFYTEST getPageTypeForName");
        }

        return allPageTypesForFlavor.get(name);
    }
}
