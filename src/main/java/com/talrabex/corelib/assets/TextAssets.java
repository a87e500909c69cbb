/*
 * Defines the string keys that screen code passes around to pick display text, one public static
 * final String per key, grouped by region for onboarding, menu, download, device checks, distance
 * steps, alerts, permissions, setup, camera, about, gauge and reminder screens. Each constant's
 * value is the key string itself, not the text shown to a user, and the class keeps no state and
 * has no methods. The nested Texts annotation is a source-retained @StringDef whose value list
 * names every constant declared here, so lint can flag a String marked @Texts that is not one of
 * them. Adding a key therefore means adding both a constant and a list entry.
 */
package com.talrabex.corelib.assets;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every field is a compile-time String constant, so the Java compiler copies each value into the
 * classes that use it; changing a value here only takes effect in callers after they are
 * recompiled too, and the class never needs an instance.
 */
public class TextAssets {

    //region onboarding text keys

    public static final String KEY_ONBOARDINGPAGE1_TITLE = "onboardingPage1_title";
    /**
     * Values follow a page prefix, an underscore and an element name, here onboardingPage1 with
     * title and subtitle; page 1 has no top-label key, while pages 2 to 4 each define one, so code
     * showing page 1 has no top label to look up.
     */
    public static final String KEY_ONBOARDINGPAGE1_SUBTITLE = "onboardingPage1_subtitle";

    /**
     * Pages 2, 3 and 4 repeat the same trio of top label, title and subtitle, and their values
     * differ only in the page number inside the prefix.
     */
    public static final String KEY_ONBOARDINGPAGE2_TOPLABEL = "onboardingPage2_topLabel";
    public static final String KEY_ONBOARDINGPAGE2_TITLE = "onboardingPage2_title";
    public static final String KEY_ONBOARDINGPAGE2_SUBTITLE = "onboardingPage2_subtitle";

    public static final String KEY_ONBOARDINGPAGE3_TOPLABEL = "onboardingPage3_topLabel";
    public static final String KEY_ONBOARDINGPAGE3_TITLE = "onboardingPage3_title";
    public static final String KEY_ONBOARDINGPAGE3_SUBTITLE = "onboardingPage3_subtitle";

    public static final String KEY_ONBOARDINGPAGE4_TOPLABEL = "onboardingPage4_topLabel";
    public static final String KEY_ONBOARDINGPAGE4_TITLE = "onboardingPage4_title";
    public static final String KEY_ONBOARDINGPAGE4_SUBTITLE = "onboardingPage4_subtitle";

    /**
     * Page 4 is the only onboarding page with a button-title key.
     */
    public static final String KEY_ONBOARDINGPAGE4_BUTTONTITLE = "onboardingPage4_buttonTitle";

    //endregion

    //region menu text keys

    public static final String KEY_MENUPAGE_ABOUTBUTTONTITLE = "menuPage_aboutButtonTitle";
    /**
     * Menu page button keys share the menuPage_ prefix and end in ButtonTitle; the version title
     * key sits in the same group without that suffix.
     */
    public static final String KEY_MENUPAGE_CONTACTUSBUTTONTITLE = "menuPage_contactUsButtonTitle";
    public static final String KEY_MENUPAGE_TERMSOFUSEBUTTONTITLE = "menuPage_termsOfUseButtonTitle";
    public static final String KEY_MENUPAGE_PRIVACYPOLICYBUTTONTITLE = "menuPage_privacyPolicyButtonTitle";
    public static final String KEY_MENUPAGE_EXITEXAMBUTTONTITLE = "menuPage_exitExamButtonTitle";
    public static final String KEY_MENUPAGE_VERSIONTITLE = "menuPage_versionTitle";
    /**
     * The progress and transition keys are kept in the menu region, but their values carry their
     * own page prefixes rather than menuPage_.
     */
    public static final String KEY_PROGRESSPAGE_TITLE = "progressPage_title";
    public static final String KEY_TRANSITIONPAGE_TITLE = "transitionPage_title";

    /**
     * The constant names say POP_UP_CLOSE while the values use the popupClose_ prefix; the value
     * is what gets passed, so a search by key text must use popupClose_.
     */
    public static final String KEY_POP_UP_CLOSE_BODY = "popupClose_body";
    public static final String KEY_POP_UP_CLOSE_CANCEL = "popupClose_cancel";
    public static final String KEY_POP_UP_CLOSE_OK = "popupClose_ok";

    /**
     * The constant is named REMOVECONTACTUS but its value is removeContacts_buttonTitle, so the
     * constant name and the key text differ.
     */
    public static final String KEY_REMOVECONTACTUS_BUTTONTITLE = "removeContacts_buttonTitle";

    //endregion

    //region flow splitting

    public static final String KEY_FLOWSSELECTOR_REFERRED_BY_TITLE = "flowsSelector_ReferredBy_title";

    //endregion

    //region screen selector text keys

    public static final String KEY_SCREEN_SELECTOR_TITLE = "screenSelectorPage_title";
    /**
     * Screen selector keys use the screenSelectorPage_ prefix, with one title, one subtitle and
     * three button keys.
     */
    public static final String KEY_SCREEN_SELECTOR_SUBTITLE = "screenSelectorPage_subtitle";
    public static final String KEY_SCREEN_SELECTOR_DESKTOP_BUTTON = "screenSelectorPage_desktopButton";
    public static final String KEY_SCREEN_SELECTOR_LAPTOP_BUTTON = "screenSelectorPage_laptopButton";
    /**
     * The constant shortens the name to NO_COMP while its value spells out
     * dontHaveAComputerButton.
     */
    public static final String KEY_SCREEN_SELECTOR_NO_COMP_BUTTON = "screenSelectorPage_dontHaveAComputerButton";

    //endregion

    // region howCanWeHelp text keys

    public static final String KEY_HOWCANWEHELPPAGE_HOW_CAN_WE_HELP_TITLE = "howCanWeHelpPage_HowCanWeHelp_title";
    /**
     * These values are capitalised after the prefix (HowCanWeHelp, ImNotInFrontOfAComputer,
     * ICantFindQR), like the camera page keys further down, so any edit must keep that case
     * because the key string changes with it.
     */
    public static final String KEY_HOWCANWEHELPPAGE_IM_NOT_IN_FRONT_OF_A_COMPUTER_SECONDARY_BUTTON = "howCanWeHelpPage_ImNotInFrontOfAComputer_secondaryButton";
    public static final String KEY_HOWCANWEHELPPAGE_I_CANT_FIND_QR_MAIN_BUTTON = "howCanWeHelpPage_ICantFindQR_mainButton";

    //endregion

    //region download text keys

    public static final String KEY_DOWNLOADPAGE_TITLE = "downloadPage_title";
    /**
     * Download page privacy and terms keys are separate from the about page privacy and terms
     * keys, which carry the aboutPage_ prefix and are distinct strings.
     */
    public static final String KEY_DOWNLOADPAGE_VOICEINSTRUCTIONS = "downloadPage_voiceInstructions";
    public static final String KEY_DOWNLOADPAGE_PRIVACY = "downloadPage_privacy";
    public static final String KEY_DOWNLOADPAGE_TERMS = "downloadPage_terms";
    public static final String KEY_DOWNLOADPAGE_DISCLAIMER = "downloadPage_disclaimer";

    /**
     * Four title and reason pairs follow for card, glasses, computer and light, each value shaped
     * as downloadPage_ item _title or _reason.
     */
    public static final String KEY_DOWNLOADPAGE_CARD_TITLE = "downloadPage_card_title";
    public static final String KEY_DOWNLOADPAGE_CARD_REASON = "downloadPage_card_reason";
    public static final String KEY_DOWNLOADPAGE_GLASSES_TITLE = "downloadPage_glasses_title";
    public static final String KEY_DOWNLOADPAGE_GLASSES_REASON = "downloadPage_glasses_reason";
    public static final String KEY_DOWNLOADPAGE_COMPUTER_TITLE = "downloadPage_computer_title";
    public static final String KEY_DOWNLOADPAGE_COMPUTER_REASON = "downloadPage_computer_reason";
    public static final String KEY_DOWNLOADPAGE_LIGHT_TITLE = "downloadPage_light_title";
    public static final String KEY_DOWNLOADPAGE_LIGHT_REASON = "downloadPage_light_reason";

    // multifocal texts
    public static final String KEY_DOWNLOADPAGE_MULTIFOCAL_BUTTON = "downloadPage_multifocal_button";
    /**
     * Multifocal variants exist for the card reason, the computer title and reason, the glasses
     * reason and a button; there is no multifocal glasses title or light key, so those items only
     * have the plain keys above.
     */
    public static final String KEY_DOWNLOADPAGE_MULTIFOCAL_CARD_REASON = "downloadPage_multifocal_card_reason";
    public static final String KEY_DOWNLOADPAGE_MULTIFOCAL_COMPUTER_REASON = "downloadPage_multifocal_computer_reason";
    public static final String KEY_DOWNLOADPAGE_MULTIFOCAL_COMPUTER_TITLE = "downloadPage_multifocal_computer_title";
    public static final String KEY_DOWNLOADPAGE_MULTIFOCAL_GLASSES_REASON = "downloadPage_multifocal_glasses_reason";


    /**
     * This value extends the multifocal glasses reason key with _search_word; it is its own
     * constant and is not built at runtime from the one above.
     */
    public static final String KEY_DOWNLOADPAGE_MULTIFOCAL_GLASSES_REASON_SEARCH_WORD = "downloadPage_multifocal_glasses_reason_search_word";

    /**
     * The dialog title uses a downloadDialog_ prefix rather than downloadPage_, so it stands apart
     * from the page keys around it.
     */
    public static final String KEY_DOWNLOADDIALOG_TITLE = "downloadDialog_title";

    /**
     * Button and loading-title keys for the download page, both under the downloadPage_ prefix.
     */
    public static final String KEY_DOWNLOADPAGE_BUTTON = "downloadPage_button";
    public static final String KEY_DOWNLOADPAGE_LOADING_TITLE = "downloadPage_loading_title";

    //endregion

    //region select model text keys

    public static final String KEY_FACEDETECTIONCHECKPAGE_TITLE = "faceDetectionCheckPage_title";
    /**
     * Face, brightness and eyes check pages each carry title and subtitle keys, and the face and
     * eyes pages also have a button title.
     */
    public static final String KEY_FACEDETECTIONCHECKPAGE_SUBTITLE = "faceDetectionCheckPage_subtitle";
    public static final String KEY_FACEDETECTIONCHECKPAGE_BUTTONTITLE = "faceDetectionCheckPage_buttonTitle";

    /**
     * The dark and bright brightness pages define only a title and subtitle; the perfect
     * brightness page below is the only brightness page with a button-title key.
     */
    public static final String KEY_BRIGHTNESSCHECKDARKPAGE_TITLE = "brightnessCheckDarkPage_title";
    public static final String KEY_BRIGHTNESSCHECKDARKPAGE_SUBTITLE = "brightnessCheckDarkPage_subtitle";

    public static final String KEY_BRIGHTNESSCHECKBRIGHTPAGE_TITLE = "brightnessCheckBrightPage_title";
    public static final String KEY_BRIGHTNESSCHECKBRIGHTPAGE_SUBTITLE = "brightnessCheckBrightPage_subtitle";

    /**
     * Perfect brightness keys add a button title to the title and subtitle pair used by the dark
     * and bright pages.
     */
    public static final String KEY_BRIGHTNESSCHECKPERFECTPAGE_TITLE = "brightnessCheckPerfectPage_title";
    public static final String KEY_BRIGHTNESSCHECKPERFECTPAGE_SUBTITLE = "brightnessCheckPerfectPage_subtitle";
    public static final String KEY_BRIGHTNESSCHECKPERFECTPAGE_BUTTONTITLE = "brightnessCheckPerfectPage_buttonTitle";

    /**
     * Eyes check keys mirror the face check trio, with the eyesDetectionCheckPage_ prefix.
     */
    public static final String KEY_EYESDETECTIONCHECKPAGE_TITLE = "eyesDetectionCheckPage_title";
    public static final String KEY_EYESDETECTIONCHECKPAGE_SUBTITLE = "eyesDetectionCheckPage_subtitle";
    public static final String KEY_EYESDETECTIONCHECKPAGE_BUTTONTITLE = "eyesDetectionCheckPage_buttonTitle";

    //endregion

    //region select distance text keys

    public static final String KEY_EYEHEALTHPAGE_ALERTMESSAGE = "eyeHealthPage_alertMessage";

    /**
     * Three adjust pages follow, each with title, subtitle and button-title keys, alongside the
     * single eye health alert message key above.
     */
    public static final String KEY_ADJUSTDEVICEANGLEPAGE_TITLE = "adjustDeviceAnglePage_title";
    public static final String KEY_ADJUSTDEVICEANGLEPAGE_SUBTITLE = "adjustDeviceAnglePage_subtitle";
    public static final String KEY_ADJUSTDEVICEANGLEPAGE_BUTTONTITLE = "adjustDeviceAnglePage_buttonTitle";

    /**
     * Static state page keys use the adjustStaticStatePage_ prefix and the same three elements.
     */
    public static final String KEY_ADJUSTSTATICSTATEPAGE_TITLE = "adjustStaticStatePage_title";
    public static final String KEY_ADJUSTSTATICSTATEPAGE_SUBTITLE = "adjustStaticStatePage_subtitle";
    public static final String KEY_ADJUSTSTATICSTATEPAGE_BUTTONTITLE = "adjustStaticStatePage_buttonTitle";

    /**
     * Portrait position keys complete the adjust group with the same title, subtitle and
     * button-title trio.
     */
    public static final String KEY_ADJUSTPORTRAITPOSITIONPAGE_TITLE = "adjustPortraitPositionPage_title";
    public static final String KEY_ADJUSTPORTRAITPOSITIONPAGE_SUBTITLE = "adjustPortraitPositionPage_subtitle";
    public static final String KEY_ADJUSTPORTRAITPOSITIONPAGE_BUTTONTITLE = "adjustPortraitPositionPage_buttonTitle";

    //endregion

    //region select intermediate distance text keys

    public static final String KEY_PUTGLASSESPAGE_TITLE = "putGlassesPage_title";
    /**
     * Put and remove glasses pages define the same trio, told apart only by the value prefix.
     */
    public static final String KEY_PUTGLASSESPAGE_SUBTITLE = "putGlassesPage_subtitle";
    public static final String KEY_PUTGLASSESPAGE_BUTTONTITLE = "putGlassesPage_buttonTitle";

    /**
     * Remove glasses keys use the removeGlassesPage_ prefix with title, subtitle and button title.
     */
    public static final String KEY_REMOVEGLASSESPAGE_TITLE = "removeGlassesPage_title";
    public static final String KEY_REMOVEGLASSESPAGE_SUBTITLE = "removeGlassesPage_subtitle";
    public static final String KEY_REMOVEGLASSESPAGE_BUTTONTITLE = "removeGlassesPage_buttonTitle";

    //endregion

    //region select far distance text keys

    public static final String KEY_OORPAGE_SECONDARY_BUTTONTITLE = "oorPage_secondaryButtonTitle";

    /**
     * The secondary button key above has the oorPage_ prefix with no number, while the keys from
     * here on carry oor1, oor2n3, oor4, oor5n6 and oor7 in their values as written.
     */
    public static final String KEY_OOR1PAGE_TITLE = "oor1Page_title";
    public static final String KEY_OOR1PAGE_SUBTITLE = "oor1Page_subtitle";
    public static final String KEY_OOR1PAGE_BUTTONTITLE = "oor1Page_buttonTitle";

    /**
     * A value with a combined number such as oor2n3Pages_ is one key for both numbers, so there is
     * no separate oor2 or oor3 key to look up; the same holds for oor5n6Pages_.
     */
    public static final String KEY_OOR2N3PAGES_TITLE = "oor2n3Pages_title";
    public static final String KEY_OOR2N3PAGES_SUBTITLE = "oor2n3Pages_subtitle";
    public static final String KEY_OOR2N3PAGES_BUTTONTITLE = "oor2n3Pages_buttonTitle";

    /**
     * Page 4 keys have their own oor4Page_ prefix with title, subtitle and button title.
     */
    public static final String KEY_OOR4PAGE_TITLE = "oor4Page_title";
    public static final String KEY_OOR4PAGE_SUBTITLE = "oor4Page_subtitle";
    public static final String KEY_OOR4PAGE_BUTTONTITLE = "oor4Page_buttonTitle";

    public static final String KEY_OOR5N6PAGES_TITLE = "oor5n6Pages_title";
    public static final String KEY_OOR5N6PAGES_SUBTITLE = "oor5n6Pages_subtitle";
    public static final String KEY_OOR5N6PAGES_BUTTONTITLE = "oor5n6Pages_buttonTitle";

    /**
     * Page 7 keys close the numbered set with the same three elements.
     */
    public static final String KEY_OOR7PAGE_TITLE = "oor7Page_title";
    public static final String KEY_OOR7PAGE_SUBTITLE = "oor7Page_subtitle";
    public static final String KEY_OOR7PAGE_BUTTONTITLE = "oor7Page_buttonTitle";

    //endregion

    //region alert text keys

    public static final String KEY_CONTINUEALERTPAGE_TITLE = "continueAlertPage_title";
    /**
     * Continue alert keys follow the usual title, subtitle and button-title pattern.
     */
    public static final String KEY_CONTINUEALERTPAGE_SUBTITLE = "continueAlertPage_subtitle";
    public static final String KEY_CONTINUEALERTPAGE_BUTTONTITLE = "continueAlertPage_buttonTitle";

    public static final String KEY_ELIGIBLEPAGE_TITLE = "eligiblePage_title";
    public static final String KEY_ELIGIBLEPAGE_SUBTITLE = "eligiblePage_subtitle";
    /**
     * The eligible page has a message key in addition to its title, subtitle and button title,
     * giving it four main keys.
     */
    public static final String KEY_ELIGIBLEPAGE_MESSAGE = "eligiblePage_message";
    public static final String KEY_ELIGIBLEPAGE_BUTTONTITLE = "eligiblePage_buttonTitle";

    /**
     * Two slow-network message keys share the eligiblePage_ prefix but sit apart from its main
     * keys, numbered First and Second in their values.
     */
    public static final String KEY_ELIGIBLEPAGE_SLOW_NETWORK_FIRST_MESSAGE = "eligiblePage_slowNetworkFirstMessage";
    public static final String KEY_ELIGIBLEPAGE_SLOW_NETWORK_SECOND_MESSAGE = "eligiblePage_slowNetworkSecondMessage";

    /**
     * Too-long and welcome-back alert pages each use the title, subtitle and button-title trio.
     */
    public static final String KEY_TOOLONGALERTPAGE_TITLE = "tooLongAlertPage_title";
    public static final String KEY_TOOLONGALERTPAGE_SUBTITLE = "tooLongAlertPage_subtitle";
    public static final String KEY_TOOLONGALERTPAGE_BUTTONTITLE = "tooLongAlertPage_buttonTitle";

    public static final String KEY_WELCOMEBACKALERTPAGE_TITLE = "welcomeBackAlertPage_title";
    public static final String KEY_WELCOMEBACKALERTPAGE_SUBTITLE = "welcomeBackAlertPage_subtitle";
    public static final String KEY_WELCOMEBACKALERTPAGE_BUTTONTITLE = "welcomeBackAlertPage_buttonTitle";

    /**
     * This is the only key with the permissionErrorPage_ prefix; the camera, microphone, speech
     * and notification error keys below define only a title and subtitle each.
     */
    public static final String KEY_PERMISSIONERRORPAGE_BUTTONTITLE = "permissionErrorPage_buttonTitle";

    /**
     * Each permission error page has its own prefix naming the permission, followed by _title or
     * _subtitle.
     */
    public static final String KEY_CAMERAPERMISSIONERRORPAGE_TITLE = "cameraPermissionErrorPage_title";
    public static final String KEY_CAMERAPERMISSIONERRORPAGE_SUBTITLE = "cameraPermissionErrorPage_subtitle";
    public static final String KEY_MICROPHONEPERMISSIONERRORPAGE_TITLE = "microphonePermissionErrorPage_title";
    public static final String KEY_MICROPHONEPERMISSIONERRORPAGE_SUBTITLE = "microphonePermissionErrorPage_subtitle";
    public static final String KEY_SPEECHPERMISSIONERRORPAGE_TITLE = "speechPermissionErrorPage_title";
    public static final String KEY_SPEECHPERMISSIONERRORPAGE_SUBTITLE = "speechPermissionErrorPage_subtitle";
    /**
     * The error page value uses notification without an s, while the permissions page keys below
     * use notificationsTitle and notificationsSubtitle.
     */
    public static final String KEY_NOTIFICATIONPERMISSIONERRORPAGE_TITLE = "notificationPermissionErrorPage_title";
    public static final String KEY_NOTIFICATIONPERMISSIONERRORPAGE_SUBTITLE = "notificationPermissionErrorPage_subtitle";

    /**
     * Unexpected error keys carry a button title as well as the title and subtitle.
     */
    public static final String KEY_UNEXPECTEDERRORPAGE_TITLE = "unexpectedErrorPage_title";
    public static final String KEY_UNEXPECTEDERRORPAGE_SUBTITLE = "unexpectedErrorPage_subtitle";
    public static final String KEY_UNEXPECTEDERRORPAGE_BUTTONTITLE = "unexpectedErrorPage_buttonTitle";

    //endregion

    //region permissions text keys

    public static final String KEY_PERMISSIONSPAGE_TITLE = "permissionsPage_title";

    /**
     * Permissions page keys pair a title and subtitle for each of camera, microphone, speech and
     * notifications, under one page title and one button title.
     */
    public static final String KEY_PERMISSIONSPAGE_CAMERATITLE = "permissionsPage_cameraTitle";
    public static final String KEY_PERMISSIONSPAGE_CAMERASUBTITLE = "permissionsPage_cameraSubtitle";

    public static final String KEY_PERMISSIONSPAGE_MICROPHONETITLE = "permissionsPage_microphoneTitle";
    public static final String KEY_PERMISSIONSPAGE_MICROPHONESUBTITLE = "permissionsPage_microphoneSubtitle";

    public static final String KEY_PERMISSIONSPAGE_SPEECHTITLE = "permissionsPage_speechTitle";
    public static final String KEY_PERMISSIONSPAGE_SPEECHSUBTITLE = "permissionsPage_speechSubtitle";

    public static final String KEY_PERMISSIONSPAGE_NOTIFICATIONSTITLE = "permissionsPage_notificationsTitle";
    public static final String KEY_PERMISSIONSPAGE_NOTIFICATIONSSUBTITLE = "permissionsPage_notificationsSubtitle";

    /**
     * One button-title key serves the whole permissions page rather than one per permission.
     */
    public static final String KEY_PERMISSIONSPAGE_BUTTONTITLE = "permissionsPage_buttonTitle";
    //endregion

    //region setup text keys

    public static final String KEY_SETUPVIDEOPAGE1_BUTTONTITLE = "setupVideoPage1_buttonTitle";
    /**
     * Setup video pages 1 and 2 each have only a button-title key.
     */
    public static final String KEY_SETUPVIDEOPAGE2_BUTTONTITLE = "setupVideoPage2_buttonTitle";

    //endregion

    //region camera page text keys

    public static final String KEY_CAMERAPAGE_NEED_HELP_BUTTON = "cameraPage_NeedHelp_button";
    /**
     * Camera page element names are capitalised after the prefix (NeedHelp, DontHaveAComputer),
     * and the case is part of the key string.
     */
    public static final String KEY_CAMERAPAGE_DONTHAVEACOMPUTER_BUTTON = "cameraPage_DontHaveAComputer_button";

    //endregion

    //region about text keys
    public static final String KEY_ABOUTPAGE_HEADER = "aboutPage_header";
    /**
     * About page keys include several near-duplicates that are still separate strings, such as
     * manufacturerTitle and manufacturer_title, or authorized_rep and authorized_rep_title.
     */
    public static final String KEY_ABOUTPAGE_CONTENT = "aboutPage_content";
    public static final String KEY_ABOUTPAGE_TITLE = "aboutPage_title";
    public static final String KEY_ABOUTPAGE_CONTACTUSTITLE = "aboutPage_contactUsTitle";
    public static final String KEY_ABOUTPAGE_DEVELOPEREMAILTITLE = "aboutPage_developerEmailTitle";
    public static final String KEY_ABOUTPAGE_DEVELOPERADDRESSTITLE = "aboutPage_developerAddressTitle";
    public static final String KEY_ABOUTPAGE_AUTHORITYADDRESSTITLE = "aboutPage_authorityAddressTitle";
    public static final String KEY_ABOUTPAGE_MYRXTITLE = "aboutPage_myRxTitle";
    public static final String KEY_ABOUTPAGE_UDITITLE = "aboutPage_udiTitle";
    public static final String KEY_ABOUTPAGE_MANUFACTURERTITLE = "aboutPage_manufacturerTitle";
    public static final String KEY_ABOUTPAGE_AUTHORIZED_REP = "aboutPage_authorized_rep";
    public static final String KEY_ABOUTPAGE_AUTHORIZED_REP_TITLE = "aboutPage_authorized_rep_title";
    public static final String KEY_ABOUTPAGE_EUAUTHORIZEDTITLE = "aboutPage_euAuthorizedTitle";
    public static final String KEY_ABOUTPAGE_TERMS = "aboutPage_terms";
    public static final String KEY_ABOUTPAGE_PRIVACY = "aboutPage_privacy";
    /**
     * Powered-by and protected-by values use underscore element names, unlike the camel-case
     * element names used earlier in this group.
     */
    public static final String KEY_ABOUTPAGE_POWERED_BY = "aboutPage_powered_by";
    public static final String KEY_ABOUTPAGE_PROTECTED_BY = "aboutPage_protected_by";
    public static final String KEY_ABOUTPAGE_PROTECTED_BY_TITLE = "aboutPage_protected_by_title";
    /**
     * The value aboutPage_manufacturer_title differs from KEY_ABOUTPAGE_MANUFACTURERTITLE's
     * aboutPage_manufacturerTitle, so the two constants name two keys and both are in the Texts
     * list.
     */
    public static final String KEY_ABOUTPAGE_MANUFACTURER_TITLE = "aboutPage_manufacturer_title";
    public static final String KEY_ABOUTPAGE_MANUFACTURER_PLACE = "aboutPage_manufacturer_place";
    public static final String KEY_ABOUTPAGE_MANUFACTURER_NAME = "aboutPage_manufacturer_name";
    /**
     * The about title key is aboutPage_aboutTitle, distinct from the aboutPage_title key above.
     */
    public static final String KEY_ABOUTPAGE_ABOUTTITLE = "aboutPage_aboutTitle";


    //endregion

    //region eye health condition text keys

    public static final String KEY_ALERTPAGE_GENERAL_BODY = "alertPage_deviceCalibrationUploadFailure_body";
    /**
     * The GENERAL constants hold exactly the same strings as the DEVICECALIBRATIONUPLOADFAILURE
     * constants below, so both names pass one key and any lookup gives the same text for either;
     * changing the value of only one constant would split them.
     */
    public static final String KEY_ALERTPAGE_GENERAL_BUTTON = "alertPage_deviceCalibrationUploadFailure_button";
    public static final String KEY_ALERTPAGE_GENERAL_TITLE = "alertPage_deviceCalibrationUploadFailure_title";

    /**
     * Each alert case has body, button and title keys, shaped as alertPage_ case name _body,
     * _button and _title.
     */
    public static final String KEY_ALERTPAGE_CAMERAPERMISSION_BODY = "alertPage_cameraPermission_body";
    public static final String KEY_ALERTPAGE_CAMERAPERMISSION_BUTTON = "alertPage_cameraPermission_button";
    public static final String KEY_ALERTPAGE_CAMERAPERMISSION_TITLE = "alertPage_cameraPermission_title";

    /**
     * Bad QR alert keys follow the same three-element pattern.
     */
    public static final String KEY_ALERTPAGE_BADQR_BODY = "alertPage_badQr_body";
    public static final String KEY_ALERTPAGE_BADQR_BUTTON = "alertPage_badQr_button";
    public static final String KEY_ALERTPAGE_BADQR_TITLE = "alertPage_badQr_title";

    /**
     * Need-update alert keys follow the same three-element pattern.
     */
    public static final String KEY_ALERTPAGE_NEEDUPDATE_BODY = "alertPage_needUpdate_body";
    public static final String KEY_ALERTPAGE_NEEDUPDATE_BUTTON = "alertPage_needUpdate_button";
    public static final String KEY_ALERTPAGE_NEEDUPDATE_TITLE = "alertPage_needUpdate_title";

    /**
     * QR and tilt request failure alerts each keep the body, button and title trio.
     */
    public static final String KEY_ALERTPAGE_QRREQUESTFAILURE_BODY = "alertPage_qrRequestFailure_body";
    public static final String KEY_ALERTPAGE_QRREQUESTFAILURE_BUTTON = "alertPage_qrRequestFailure_button";
    public static final String KEY_ALERTPAGE_QRREQUESTFAILURE_TITLE = "alertPage_qrRequestFailure_title";

    public static final String KEY_ALERTPAGE_TILTREQUESTFAILURE_BODY = "alertPage_tiltRequestFailure_body";
    public static final String KEY_ALERTPAGE_TILTREQUESTFAILURE_BUTTON = "alertPage_tiltRequestFailure_button";
    public static final String KEY_ALERTPAGE_TILTREQUESTFAILURE_TITLE = "alertPage_tiltRequestFailure_title";

    /**
     * No-connection and camera-unsupported alerts use the same pattern.
     */
    public static final String KEY_ALERTPAGE_NOCONNECTION_BODY = "alertPage_noConnection_body";
    public static final String KEY_ALERTPAGE_NOCONNECTION_BUTTON = "alertPage_noConnection_button";
    public static final String KEY_ALERTPAGE_NOCONNECTION_TITLE = "alertPage_noConnection_title";

    public static final String KEY_ALERTPAGE_CAMERAUNSUPPORTED_BODY = "alertPage_cameraUnsupported_body";
    public static final String KEY_ALERTPAGE_CAMERAUNSUPPORTED_BUTTON = "alertPage_cameraUnsupported_button";
    public static final String KEY_ALERTPAGE_CAMERAUNSUPPORTED_TITLE = "alertPage_cameraUnsupported_title";

    /**
     * These three values match the GENERAL constants above one for one.
     */
    public static final String KEY_ALERTPAGE_DEVICECALIBRATIONUPLOADFAILURE_BODY = "alertPage_deviceCalibrationUploadFailure_body";
    public static final String KEY_ALERTPAGE_DEVICECALIBRATIONUPLOADFAILURE_BUTTON = "alertPage_deviceCalibrationUploadFailure_button";
    public static final String KEY_ALERTPAGE_DEVICECALIBRATIONUPLOADFAILURE_TITLE = "alertPage_deviceCalibrationUploadFailure_title";

    /**
     * Out-of-sync alert keys use the same body, button and title pattern.
     */
    public static final String KEY_ALERTPAGE_OUTOFSYNC_BODY = "alertPage_outOfSync_body";
    public static final String KEY_ALERTPAGE_OUTOFSYNC_BUTTON = "alertPage_outOfSync_button";
    public static final String KEY_ALERTPAGE_OUTOFSYNC_TITLE = "alertPage_outOfSync_title";

    /**
     * The multifocal alert splits its body into part one and part two keys and adds a return
     * button, giving it five keys instead of the usual three.
     */
    public static final String KEY_ALERTPAGE_MULTIFOCAL_BODY_PART_ONE = "alertPage_multifocal_body_part_one";
    public static final String KEY_ALERTPAGE_MULTIFOCAL_BODY_PART_TWO = "alertPage_multifocal_body_part_two";
    public static final String KEY_ALERTPAGE_MULTIFOCAL_BUTTON = "alertPage_multifocal_button";
    public static final String KEY_ALERTPAGE_MULTIFOCAL_RETURN_BUTTON = "alertPage_multifocal_return_button";
    public static final String KEY_ALERTPAGE_MULTIFOCAL_TITLE = "alertPage_multifocal_title";

    /**
     * These keys use a menu_ prefix, separate from the menuPage_ keys in the menu region, although
     * they are grouped under the eye health region.
     */
    public static final String KEY_MENU_EXIT_SCAN = "menu_exitScan";
    public static final String KEY_MENU_CONTACT_SUPPORT = "menu_contactSupport";
    public static final String KEY_MENU_ABOUTUS = "menu_aboutus";

    //endregion

    //region Gauge guide keys

    public static final String KEY_GAUGE_POSITION_TILT_Y_RIGHT = "gauge_position_tilt_y_right";
    /**
     * Gauge values are lower snake case under gauge_position_, and the two tilt keys form a left
     * and right pair alongside the glasses and phone keys.
     */
    public static final String KEY_GAUGE_POSITION_TILT_Y_LEFT = "gauge_position_tilt_y_left";
    public static final String KEY_GAUGE_POSITION_GLASSES = "gauge_position_glasses";
    public static final String KEY_GAUGE_POSITION_PHONE = "gauge_position_phone";

    //endregion

    //region My Reminder keys

    public static final String KEY_REMINDERPOPUP_TITLE = "reminderPopup_title";
    /**
     * Four option keys follow the popup title, each value ending in _title with its wording
     * capitalised after the reminderPopup_ prefix.
     */
    public static final String KEY_REMINDERPOPUP_INHOUR_TITLE = "reminderPopup_InHour_title";
    public static final String KEY_REMINDERPOPUP_IN2HOUR_TITLE = "reminderPopup_In2Hour_title";
    public static final String KEY_REMINDERPOPUP_TOMORROWAT9AM_TITLE = "reminderPopup_TomorrowAt9am_title";
    public static final String KEY_REMINDERPOPUP_TONIGHTAT9PM_TITLE = "reminderPopup_TonightAt9pm_title";

    /**
     * Done and dismiss keys are the two button keys of the reminder popup.
     */
    public static final String KEY_REMINDERPOPUP_DONE_BUTTON = "reminderPopup_done_button";
    public static final String KEY_REMINDERPOPUP_DISMISS_BUTTON = "reminderPopup_dismiss_button";

    /**
     * The reminder alert page adds body, primary button and secondary button keys to its title.
     */
    public static final String KEY_REMINDERALERTPAGE_TITLE = "reminderAlertPage_title";
    public static final String KEY_REMINDERALERTPAGE_BODY = "reminderAlertPage_body";
    public static final String KEY_REMINDERALERTPAGE_BUTTON = "reminderAlertPage_button";
    public static final String KEY_REMINDERALERTPAGE_SECONDARY_BUTTON = "reminderAlertPage_secondary_button";


    //endregion


    @StringDef(value = { KEY_SETUPVIDEOPAGE1_BUTTONTITLE, KEY_SETUPVIDEOPAGE2_BUTTONTITLE, KEY_ONBOARDINGPAGE4_BUTTONTITLE,
            KEY_ONBOARDINGPAGE4_SUBTITLE, KEY_ONBOARDINGPAGE4_TOPLABEL, KEY_ONBOARDINGPAGE4_TITLE, KEY_PERMISSIONSPAGE_BUTTONTITLE,
            KEY_ONBOARDINGPAGE3_SUBTITLE, KEY_ONBOARDINGPAGE3_TOPLABEL, KEY_ONBOARDINGPAGE3_TITLE,
            KEY_ONBOARDINGPAGE2_SUBTITLE, KEY_ONBOARDINGPAGE2_TOPLABEL, KEY_ONBOARDINGPAGE2_TITLE,
            KEY_ONBOARDINGPAGE1_SUBTITLE, KEY_ONBOARDINGPAGE1_TITLE, KEY_MENUPAGE_ABOUTBUTTONTITLE,
            KEY_MENUPAGE_CONTACTUSBUTTONTITLE, KEY_MENUPAGE_TERMSOFUSEBUTTONTITLE, KEY_MENUPAGE_PRIVACYPOLICYBUTTONTITLE,
            KEY_MENUPAGE_EXITEXAMBUTTONTITLE, KEY_MENUPAGE_VERSIONTITLE, KEY_PROGRESSPAGE_TITLE, KEY_SCREEN_SELECTOR_DESKTOP_BUTTON,
            KEY_SCREEN_SELECTOR_LAPTOP_BUTTON, KEY_SCREEN_SELECTOR_NO_COMP_BUTTON, KEY_SCREEN_SELECTOR_SUBTITLE, KEY_SCREEN_SELECTOR_TITLE,KEY_FLOWSSELECTOR_REFERRED_BY_TITLE,
            KEY_CAMERAPAGE_DONTHAVEACOMPUTER_BUTTON, KEY_CAMERAPAGE_NEED_HELP_BUTTON, KEY_CAMERAPERMISSIONERRORPAGE_SUBTITLE,
            KEY_CAMERAPERMISSIONERRORPAGE_TITLE, KEY_PERMISSIONERRORPAGE_BUTTONTITLE, KEY_CONTINUEALERTPAGE_BUTTONTITLE,
            KEY_CONTINUEALERTPAGE_SUBTITLE, KEY_CONTINUEALERTPAGE_TITLE, KEY_ELIGIBLEPAGE_BUTTONTITLE, KEY_ELIGIBLEPAGE_MESSAGE,
            KEY_ELIGIBLEPAGE_SUBTITLE, KEY_ELIGIBLEPAGE_TITLE, KEY_OOR1PAGE_BUTTONTITLE, KEY_OOR1PAGE_SUBTITLE, KEY_OOR1PAGE_TITLE,
            KEY_OOR2N3PAGES_BUTTONTITLE, KEY_OOR2N3PAGES_SUBTITLE, KEY_OOR2N3PAGES_TITLE, KEY_OOR4PAGE_BUTTONTITLE, KEY_OOR4PAGE_SUBTITLE,
            KEY_OOR4PAGE_TITLE, KEY_OOR5N6PAGES_BUTTONTITLE, KEY_OOR5N6PAGES_SUBTITLE, KEY_OOR5N6PAGES_TITLE, KEY_OOR7PAGE_BUTTONTITLE,
            KEY_OOR7PAGE_SUBTITLE, KEY_OOR7PAGE_TITLE, KEY_OORPAGE_SECONDARY_BUTTONTITLE, KEY_ADJUSTPORTRAITPOSITIONPAGE_BUTTONTITLE,
            KEY_ADJUSTPORTRAITPOSITIONPAGE_SUBTITLE, KEY_ADJUSTPORTRAITPOSITIONPAGE_TITLE, KEY_ADJUSTDEVICEANGLEPAGE_BUTTONTITLE,
            KEY_ADJUSTDEVICEANGLEPAGE_SUBTITLE, KEY_ADJUSTDEVICEANGLEPAGE_TITLE, KEY_ADJUSTSTATICSTATEPAGE_BUTTONTITLE,
            KEY_ADJUSTSTATICSTATEPAGE_SUBTITLE, KEY_ADJUSTSTATICSTATEPAGE_TITLE, KEY_EYEHEALTHPAGE_ALERTMESSAGE,
            KEY_PUTGLASSESPAGE_BUTTONTITLE, KEY_PUTGLASSESPAGE_SUBTITLE, KEY_PUTGLASSESPAGE_TITLE, KEY_REMOVEGLASSESPAGE_BUTTONTITLE,
            KEY_REMOVEGLASSESPAGE_SUBTITLE, KEY_REMOVEGLASSESPAGE_TITLE, KEY_EYESDETECTIONCHECKPAGE_BUTTONTITLE,
            KEY_EYESDETECTIONCHECKPAGE_SUBTITLE, KEY_EYESDETECTIONCHECKPAGE_TITLE, KEY_BRIGHTNESSCHECKPERFECTPAGE_BUTTONTITLE,
            KEY_BRIGHTNESSCHECKPERFECTPAGE_SUBTITLE, KEY_BRIGHTNESSCHECKPERFECTPAGE_TITLE, KEY_BRIGHTNESSCHECKBRIGHTPAGE_SUBTITLE,
            KEY_BRIGHTNESSCHECKBRIGHTPAGE_TITLE, KEY_BRIGHTNESSCHECKDARKPAGE_SUBTITLE, KEY_BRIGHTNESSCHECKDARKPAGE_TITLE,
            KEY_FACEDETECTIONCHECKPAGE_BUTTONTITLE, KEY_FACEDETECTIONCHECKPAGE_SUBTITLE, KEY_FACEDETECTIONCHECKPAGE_TITLE,
            KEY_WELCOMEBACKALERTPAGE_BUTTONTITLE, KEY_WELCOMEBACKALERTPAGE_SUBTITLE, KEY_WELCOMEBACKALERTPAGE_TITLE,
            KEY_TRANSITIONPAGE_TITLE, KEY_TOOLONGALERTPAGE_BUTTONTITLE, KEY_TOOLONGALERTPAGE_SUBTITLE, KEY_TOOLONGALERTPAGE_TITLE,
            KEY_SPEECHPERMISSIONERRORPAGE_SUBTITLE, KEY_SPEECHPERMISSIONERRORPAGE_TITLE, KEY_NOTIFICATIONPERMISSIONERRORPAGE_SUBTITLE,
            KEY_NOTIFICATIONPERMISSIONERRORPAGE_TITLE, KEY_PERMISSIONSPAGE_MICROPHONESUBTITLE, KEY_PERMISSIONSPAGE_MICROPHONETITLE,
            KEY_PERMISSIONSPAGE_SPEECHSUBTITLE, KEY_PERMISSIONSPAGE_SPEECHTITLE, KEY_PERMISSIONSPAGE_NOTIFICATIONSSUBTITLE,
            KEY_PERMISSIONSPAGE_NOTIFICATIONSTITLE, KEY_MICROPHONEPERMISSIONERRORPAGE_SUBTITLE, KEY_MICROPHONEPERMISSIONERRORPAGE_TITLE,
            KEY_DOWNLOADPAGE_DISCLAIMER, KEY_DOWNLOADPAGE_LOADING_TITLE,
            KEY_DOWNLOADPAGE_BUTTON, KEY_DOWNLOADDIALOG_TITLE, KEY_DOWNLOADPAGE_MULTIFOCAL_COMPUTER_TITLE, KEY_DOWNLOADPAGE_MULTIFOCAL_BUTTON, KEY_DOWNLOADPAGE_MULTIFOCAL_CARD_REASON,
            KEY_DOWNLOADPAGE_MULTIFOCAL_COMPUTER_REASON, KEY_DOWNLOADPAGE_PRIVACY, KEY_DOWNLOADPAGE_TERMS, KEY_DOWNLOADPAGE_VOICEINSTRUCTIONS,
            KEY_DOWNLOADPAGE_TITLE, KEY_UNEXPECTEDERRORPAGE_BUTTONTITLE, KEY_UNEXPECTEDERRORPAGE_SUBTITLE, KEY_UNEXPECTEDERRORPAGE_TITLE,
            KEY_CAMERAPERMISSIONERRORPAGE_TITLE, KEY_PERMISSIONSPAGE_CAMERASUBTITLE, KEY_PERMISSIONSPAGE_CAMERATITLE, KEY_PERMISSIONSPAGE_TITLE,
            KEY_ABOUTPAGE_HEADER, KEY_ABOUTPAGE_CONTENT, KEY_ABOUTPAGE_TITLE, KEY_ABOUTPAGE_CONTACTUSTITLE, KEY_ABOUTPAGE_DEVELOPEREMAILTITLE,
            KEY_ABOUTPAGE_DEVELOPERADDRESSTITLE, KEY_ABOUTPAGE_AUTHORITYADDRESSTITLE, KEY_ABOUTPAGE_MYRXTITLE, KEY_ABOUTPAGE_UDITITLE, KEY_ABOUTPAGE_MANUFACTURERTITLE,
            KEY_ABOUTPAGE_AUTHORIZED_REP, KEY_ABOUTPAGE_AUTHORIZED_REP_TITLE, KEY_ABOUTPAGE_EUAUTHORIZEDTITLE, KEY_ABOUTPAGE_TERMS, KEY_ABOUTPAGE_PRIVACY, KEY_ABOUTPAGE_MANUFACTURER_NAME, KEY_ABOUTPAGE_MANUFACTURER_PLACE, KEY_ABOUTPAGE_MANUFACTURER_TITLE,
            KEY_ABOUTPAGE_PROTECTED_BY, KEY_ABOUTPAGE_POWERED_BY, KEY_ABOUTPAGE_ABOUTTITLE,KEY_ABOUTPAGE_PROTECTED_BY_TITLE, KEY_HOWCANWEHELPPAGE_HOW_CAN_WE_HELP_TITLE, KEY_HOWCANWEHELPPAGE_IM_NOT_IN_FRONT_OF_A_COMPUTER_SECONDARY_BUTTON, KEY_HOWCANWEHELPPAGE_I_CANT_FIND_QR_MAIN_BUTTON
            ,KEY_DOWNLOADPAGE_CARD_REASON, KEY_DOWNLOADPAGE_CARD_TITLE, KEY_DOWNLOADPAGE_COMPUTER_TITLE, KEY_DOWNLOADPAGE_COMPUTER_REASON,
            KEY_DOWNLOADPAGE_LIGHT_TITLE, KEY_DOWNLOADPAGE_LIGHT_REASON, KEY_DOWNLOADPAGE_GLASSES_TITLE, KEY_DOWNLOADPAGE_GLASSES_REASON,  KEY_ALERTPAGE_GENERAL_BODY
            ,KEY_ALERTPAGE_GENERAL_BUTTON, KEY_ALERTPAGE_GENERAL_TITLE, KEY_ALERTPAGE_CAMERAPERMISSION_BODY, KEY_ALERTPAGE_CAMERAPERMISSION_BUTTON, KEY_ALERTPAGE_CAMERAPERMISSION_TITLE
            , KEY_ALERTPAGE_BADQR_BODY, KEY_ALERTPAGE_BADQR_BUTTON,
            KEY_ALERTPAGE_BADQR_TITLE, KEY_ALERTPAGE_NEEDUPDATE_BODY, KEY_ALERTPAGE_NEEDUPDATE_BUTTON, KEY_ALERTPAGE_NEEDUPDATE_TITLE,
            KEY_ALERTPAGE_QRREQUESTFAILURE_BODY, KEY_ALERTPAGE_QRREQUESTFAILURE_BUTTON, KEY_ALERTPAGE_QRREQUESTFAILURE_TITLE,
            KEY_ALERTPAGE_TILTREQUESTFAILURE_BODY, KEY_ALERTPAGE_TILTREQUESTFAILURE_BUTTON, KEY_ALERTPAGE_TILTREQUESTFAILURE_TITLE,
            KEY_ALERTPAGE_NOCONNECTION_BODY, KEY_ALERTPAGE_NOCONNECTION_BUTTON, KEY_ALERTPAGE_NOCONNECTION_TITLE, KEY_ALERTPAGE_CAMERAUNSUPPORTED_BODY,
            KEY_ALERTPAGE_CAMERAUNSUPPORTED_BUTTON, KEY_ALERTPAGE_CAMERAUNSUPPORTED_TITLE, KEY_ALERTPAGE_DEVICECALIBRATIONUPLOADFAILURE_BODY,
            KEY_ALERTPAGE_DEVICECALIBRATIONUPLOADFAILURE_BUTTON, KEY_ALERTPAGE_DEVICECALIBRATIONUPLOADFAILURE_TITLE, KEY_ALERTPAGE_OUTOFSYNC_BODY,
            KEY_ALERTPAGE_OUTOFSYNC_BUTTON, KEY_ALERTPAGE_OUTOFSYNC_TITLE, KEY_ALERTPAGE_MULTIFOCAL_BODY_PART_ONE, KEY_ALERTPAGE_MULTIFOCAL_BODY_PART_TWO,
            KEY_ALERTPAGE_MULTIFOCAL_BUTTON, KEY_ALERTPAGE_MULTIFOCAL_RETURN_BUTTON,KEY_ALERTPAGE_MULTIFOCAL_TITLE, KEY_MENU_EXIT_SCAN, KEY_MENU_CONTACT_SUPPORT, KEY_MENU_ABOUTUS, KEY_POP_UP_CLOSE_BODY,
            KEY_POP_UP_CLOSE_CANCEL, KEY_POP_UP_CLOSE_OK, KEY_ELIGIBLEPAGE_SLOW_NETWORK_FIRST_MESSAGE, KEY_ELIGIBLEPAGE_SLOW_NETWORK_SECOND_MESSAGE,
            KEY_DOWNLOADPAGE_MULTIFOCAL_GLASSES_REASON, KEY_DOWNLOADPAGE_MULTIFOCAL_COMPUTER_REASON, KEY_GAUGE_POSITION_GLASSES, KEY_GAUGE_POSITION_PHONE,
            KEY_GAUGE_POSITION_TILT_Y_LEFT, KEY_GAUGE_POSITION_TILT_Y_RIGHT, KEY_REMOVECONTACTUS_BUTTONTITLE,
            KEY_REMINDERPOPUP_TITLE,KEY_REMINDERPOPUP_INHOUR_TITLE,KEY_REMINDERPOPUP_IN2HOUR_TITLE,KEY_REMINDERPOPUP_TOMORROWAT9AM_TITLE,
            KEY_REMINDERPOPUP_TONIGHTAT9PM_TITLE,KEY_REMINDERPOPUP_DONE_BUTTON,KEY_REMINDERPOPUP_DISMISS_BUTTON,KEY_REMINDERALERTPAGE_TITLE,
            KEY_REMINDERALERTPAGE_BODY, KEY_REMINDERALERTPAGE_BUTTON, KEY_REMINDERALERTPAGE_SECONDARY_BUTTON,
            KEY_DOWNLOADPAGE_MULTIFOCAL_GLASSES_REASON_SEARCH_WORD,KEY_DOWNLOADPAGE_MULTIFOCAL_COMPUTER_TITLE})

    @Retention(RetentionPolicy.SOURCE)
    public @interface Texts {
    }
}
