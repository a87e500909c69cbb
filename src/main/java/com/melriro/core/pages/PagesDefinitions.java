/*
 * Holds the lookup table from page type name to PageType, built once on first access to the
 * singleton. The constructor starts from a fixed map of main types and then overlays the map
 * returned by the per-flavor actions manager. This lets a flavor add types or replace main ones
 * under the same key. Callers such as PageProvider read the table only through getPageTypeForName,
 * which returns null for names not in it.
 */
package com.melriro.core.pages;

import com.melriro.core.pages.handlers.AlertPageHandler;
import com.melriro.core.pages.handlers.ContactUsFormPageHandler;
import com.melriro.core.pages.handlers.DeviceCalibrationV2MatrixPageHandler;
import com.melriro.core.pages.handlers.DeviceCalibrationV2ResultsPageHandler;
import com.melriro.core.pages.handlers.InterimResultsPageHandler;
import com.melriro.core.pages.handlers.ListPageHandler;
import com.melriro.core.pages.handlers.PrescriptionPageHandler;
import com.melriro.core.pages.handlers.PrescriptionPdAlertPageHandler;
import com.melriro.core.pages.handlers.QRScanPageHandler;
import com.melriro.core.pages.handlers.TutorialWithVideoPageHandler;
import com.melriro.core.pages.handlers.VerificationPageHandler;
import com.melriro.core.pages.handlers.VideoPageHandler;
import com.melriro.core.pages.handlers.WebViewPageHandler;
import com.melriro.core.pages.models.AlertPage;
import com.melriro.core.pages.models.CameraCalibrationMatrixTakePicPage;
import com.melriro.core.pages.models.ContactUsFormPage;
import com.melriro.core.pages.models.DeviceCalibrationV2MatrixPage;
import com.melriro.core.pages.models.DeviceCalibrationV2ResultsPage;
import com.melriro.core.pages.models.InterimResultsPage;
import com.melriro.core.pages.models.LabPage;
import com.melriro.core.pages.models.ListPage;
import com.melriro.core.pages.models.OnboardingPage;
import com.melriro.core.pages.models.PrescriptionPage;
import com.melriro.core.pages.models.PrescriptionPdAlertPage;
import com.melriro.core.pages.models.QRScanPage;
import com.melriro.core.pages.models.TutorialPage;
import com.melriro.core.pages.models.TutorialWithVideoPage;
import com.melriro.core.pages.models.VerificationPage;
import com.melriro.core.pages.models.VerificationPageLab;
import com.melriro.core.pages.models.VideoPage;
import com.melriro.core.pages.models.WebViewBasePage;
import com.melriro.core.pages.models.WebViewPage;
import com.melriro.core.perflavor.PerFlavorManager;

import java.util.HashMap;
import java.util.Map;

public class PagesDefinitions {

    /*************************************************************
     * Members
     *************************************************************/
    private static PagesDefinitions instance = null;
    /**
     * Main and per-flavor types merged. It is filled in the constructor and only read afterwards
     * by the code here.
     */
    private Map<String, PageType> allPageTypesForFlavor;


    /*************************************************************
     * ****************   Public Methods
     *************************************************************/
    public static PagesDefinitions get() {
        // The first call builds the table, so the per-flavor manager must be ready by then. The
        // map is never rebuilt, so later flavor changes are not seen.
        if (instance == null) {
            instance = new PagesDefinitions();
        }
        return instance;
    }

    private PagesDefinitions() {
        // Must run before putAll so that flavor entries win on duplicate keys; for example, a
        // flavor entry under AlertPage replaces the main AlertPage type.
        allPageTypesForFlavor = getMainActionTypes();

        Map<String, PageType> perFlavorActionTypes = PerFlavorManager.get().getPerFlavorActionsManager().getPerFlavorPageTypes();
        // A null flavor map leaves only the main types.
        if (perFlavorActionTypes != null) {
            allPageTypesForFlavor.putAll(perFlavorActionTypes);
        }
    }
    /*************************************************************
     * end region - Public Methods
     *************************************************************/

    private Map<String, PageType> getMainActionTypes() {

        // Double-brace initialisation: an anonymous HashMap subclass whose instance initialiser
        // runs the puts below. Each call returns a new mutable map, which the constructor then
        // extends with putAll.
        Map<String, PageType> mainActionTypes = new HashMap<String, PageType>() {{
            // Each key is the same string as the PageType name and the page model's simple class
            // name, which PageProvider.getPageHandler relies on when it looks up by class name.
            put("AlertPage", new PageType("AlertPage", AlertPage.class, AlertPageHandler.class));
            put("ContactUsFormPage", new PageType("ContactUsFormPage", ContactUsFormPage.class, ContactUsFormPageHandler.class));
            put("DeviceCalibrationV2MatrixPage", new PageType("DeviceCalibrationV2MatrixPage", DeviceCalibrationV2MatrixPage.class, DeviceCalibrationV2MatrixPageHandler.class));
            put("DeviceCalibrationV2ResultsPage", (new PageType("DeviceCalibrationV2ResultsPage", DeviceCalibrationV2ResultsPage.class, DeviceCalibrationV2ResultsPageHandler.class)));
            put("InterimResultsPage", new PageType("InterimResultsPage", InterimResultsPage.class, InterimResultsPageHandler.class));
            put("ListPage", new PageType("ListPage", ListPage.class, ListPageHandler.class));
            put("PrescriptionPage", new PageType("PrescriptionPage", PrescriptionPage.class, PrescriptionPageHandler.class));
            put("PrescriptionPdAlertPage", new PageType("PrescriptionPdAlertPage", PrescriptionPdAlertPage.class, PrescriptionPdAlertPageHandler.class));
            put("QRScanPage", new PageType("QRScanPage", QRScanPage.class, QRScanPageHandler.class));
            put("TutorialWithVideoPage", new PageType("TutorialWithVideoPage", TutorialWithVideoPage.class, TutorialWithVideoPageHandler.class));
            put("VerificationPage", new PageType("VerificationPage", VerificationPage.class, VerificationPageHandler.class));
            put("VideoPage", new PageType("VideoPage", VideoPage.class, VideoPageHandler.class));
            put("WebViewPage", new PageType("WebViewPage", WebViewPage.class, WebViewPageHandler.class));

            // The types from here on have no handler class, so getPageHandler returns null for
            // pages of these types while getPage still builds them.
            put("CameraCalibrationMatrixTakePicPage", new PageType("CameraCalibrationMatrixTakePicPage", CameraCalibrationMatrixTakePicPage.class, null));
            put("LabPage", new PageType("LabPage", LabPage.class, null));
            put("OnboardingPage", new PageType("OnboardingPage", OnboardingPage.class, null));
            put("TutorialPage", new PageType("TutorialPage", TutorialPage.class, null));
            put("VerificationPageLab", new PageType("VerificationPageLab", VerificationPageLab.class, null));
            put("WebViewBasePage", new PageType("WebViewBasePage", WebViewBasePage.class, null));
        }};

        return mainActionTypes;
    }


    /**
     * Returns the PageType object based on the page type name
     * @param pageTypeName page type name (like: TutorialPage)
     * @return PageType object - will return null if no page with the given name found
     */
    public PageType getPageTypeForName(String pageTypeName) {
        // Plain map lookup: an exact, case-sensitive match on the name, or null when absent.
        return allPageTypesForFlavor.get(pageTypeName);
    }

}
