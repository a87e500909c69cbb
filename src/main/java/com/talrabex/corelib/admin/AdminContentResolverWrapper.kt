/*
 * Reads admin settings from a content provider at construction and copies them into Preferences.
 * The app-specific record, found by the admin id stored in Preferences, drives the environment,
 * debug flag, skipped flows, data clearing and host URL. The record with id 0 is loaded afterwards
 * as the global record. Both parsed records are cached in fields, so later calls to the init
 * methods reuse them, and most getters keep the last matching action in the cached record's action
 * list.
 */
package com.talrabex.corelib.admin

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.talrabex.commons.environment.GlassesOnEnvironment
import com.talrabex.commons.models.admin.AdminApp
import com.talrabex.commons.models.admin.ChangeColorsAction
import com.talrabex.commons.models.admin.ChangeEnvAction
import com.talrabex.commons.models.admin.ChangeServerAddressAction
import com.talrabex.commons.models.admin.ChangeUserIdAction
import com.talrabex.commons.models.admin.ClearAppDataAction
import com.talrabex.commons.models.admin.ColorsData
import com.talrabex.commons.models.admin.CustomServerUrlAction
import com.talrabex.commons.models.admin.EnableDebugAction
import com.talrabex.commons.models.admin.SkipFlowAction
import com.talrabex.corelib.R
import com.talrabex.corelib.sdk.preferences.Preferences

class AdminContentResolverWrapper
/**
 * "Pull" constructor: query the content provider for the current state
 */
(context: Context) {
    private var appDataAdmin: AdminApp? = null
    private var appDataAdminGlobal: AdminApp? = null

    val TAG: String = AdminContentResolverWrapper::class.java.simpleName
    // Property initializers run before the init block in declaration order, so contentResolver is
    // set before the queries below use it.
    private var contentResolver: ContentResolver = context.contentResolver
    private var GLOBAL_ID: String = "0"

    init {
        // A value that is not positive skips the app-specific record, so none of its settings
        // reach Preferences; the global record is still loaded.
        var adminId = Preferences.getInstance(context).adminAppId

        if (adminId > 0) {
            initAppData("" + adminId)
            // The settings are applied only when the parsed record is not null.
            if (appDataAdmin != null) {
                initDefaultEnv(context)
                initIsDebugMode(context)
                initSkipFlows(context)
                initClearAppData(context)
                initHostUrl(context)
            }
        }
        initAppDataGlobal()
    }

    private fun initHostUrl(context: Context) {
        Preferences.getInstance(context).hostUrl = getAdminHostUrl()
    }

    private fun initClearAppData(context: Context) {
        // Wipes this app's user data through the platform, and only when the last
        // ClearAppDataAction in the record is true.
        if (getAdminNeedToClearData()) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.clearApplicationUserData()
        }
    }

    private fun initSkipFlows(context: Context) {
        // Each flag is the inverse of needToSkipFlow, so a flow stays on unless a SkipFlowAction
        // selects its label, compared ignoring case.
        Preferences.getInstance(context).isDisplayOnboardingPageFromApi = !needToSkipFlow("on boarding")
        Preferences.getInstance(context).isGoEyesDisplaySetupFlow = !needToSkipFlow("setup")
        Preferences.getInstance(context).isGoEyesDisplayQuestionnaire = !needToSkipFlow("questionnaire")
        Preferences.getInstance(context).isGoEyesShowClinical = !needToSkipFlow("clinical")
        Preferences.getInstance(context).isGoEyesFFCFlowOn = !needToSkipFlow("ffc")
    }

    private fun initIsDebugMode(context: Context) {
        Preferences.getInstance(context).isGoEyesDebugMode = getAdminIsDebugMode()
    }

    private fun initDefaultEnv(context: Context) {
        val env = getAdminEnv()
        Preferences.getInstance(context).environment = env

        // Only an env that appears in the envs array updates phiEnv; an env missing from it,
        // including the empty string, leaves phiEnv as it was. PRODUCTION and CLINICAL map to
        // "Production", STAGING to "Staging", and every other entry to "Beta"; for example, a
        // SANDBOX env gives "Beta".
        for (s in context.resources.getStringArray(R.array.envs)) {
            if (s != env) continue
            Preferences.getInstance(context).phiEnv =
                if (s == GlassesOnEnvironment.BETA.toString()) {
                    "Beta"
                } else if (s == GlassesOnEnvironment.STAGING.toString()) {
                    "Staging"
                } else if (s == GlassesOnEnvironment.PRODUCTION.toString()) {
                    "Production"
                } else if (s == GlassesOnEnvironment.SANDBOX.toString()) {
                    "Beta"
                } else if (s == GlassesOnEnvironment.THOR.toString()) {
                    "Beta"
                } else if (s == GlassesOnEnvironment.CLINICAL.toString()) {
                    "Production"
                } else if (s == GlassesOnEnvironment.SHAZAM.toString()) {
                    "Beta"
                } else if (s == GlassesOnEnvironment.MADEYE.toString()) {
                    "Beta"
                } else {
                    "Beta"
                }
        }
    }

    /**
     * Initialise an AdminApp by querying content provider using appId
     * @param appId AdminApp to query
     */
    fun initAppData(appId: String?): AdminApp? {
        // Once set, the cached record is returned as is, so a later call with a different appId
        // does not query again.
        if (appDataAdmin == null) {
            var cursor: Cursor?
            val contentProjection =
                arrayOf(AdminUtils.id, AdminUtils.adminDataJson)

            // With an id, the query targets that row's URI and matches the id column against the
            // URI's last segment; without one, it reads every row in ascending id order.
            if (appId != null) {
                val appUri = Uri.withAppendedPath(AdminUtils.CONTENT_URI, appId)
                cursor = contentResolver.query(
                    appUri, contentProjection,
                    AdminUtils.id + " = ?",
                    arrayOf(appUri.lastPathSegment), null
                )


            } else cursor = contentResolver.query(
                AdminUtils.CONTENT_URI, contentProjection, null, null,
                AdminUtils.id + " ASC"
            )

            var adminData = ""

            if (cursor != null && cursor.moveToFirst()) {
                // Each row overwrites adminData, so the last row read wins; with no appId, that is
                // the row with the highest id.
                do {
                    val id = cursor.getString(cursor.getColumnIndex(AdminUtils.id))

                    adminData = cursor.getString(cursor.getColumnIndex(AdminUtils.adminDataJson))
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            // An empty string is passed on when the cursor is null or has no rows.
            appDataAdmin = AdminUtils.convertJsonToApp(adminData)
        }
        return appDataAdmin
    }

    fun initAppDataGlobal(): AdminApp? {
        if (appDataAdminGlobal == null) {
            val contentProjection =
                arrayOf(AdminUtils.id, AdminUtils.adminDataJson)

            val appUri = Uri.withAppendedPath(AdminUtils.CONTENT_URI, GLOBAL_ID)
            val cursor = contentResolver.query(
                appUri, contentProjection,
                AdminUtils.id + " = ?",
                arrayOf(appUri.lastPathSegment), null
            )

            // A null cursor leaves the cached global record null, so the next call queries again.
            if (cursor != null) {
                var adminData = ""
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getString(cursor.getColumnIndex(AdminUtils.id))

                        adminData = cursor.getString(cursor.getColumnIndex(AdminUtils.adminDataJson))
                    } while (cursor.moveToNext())
                }
                cursor.close()
                appDataAdminGlobal = AdminUtils.convertJsonToApp(adminData)
            }
        }
        return appDataAdminGlobal
    }

    fun getAdminUserID(): String? {
        var outsideUserId = ""
        if (appDataAdmin != null) {
            for (action in appDataAdmin!!.actions) {
                if (action is ChangeUserIdAction) {
                    outsideUserId = action.data.value
                }
            }
        }
        // The global record is scanned second, so its ChangeUserIdAction overrides an app-specific
        // one; the result is the empty string when neither has one.
        if (appDataAdminGlobal != null) {
            for (action in appDataAdminGlobal!!.actions) {
                if (action is ChangeUserIdAction) {
                    outsideUserId = action.data.value
                }
            }
        }
        return outsideUserId
    }

    fun getAdminEnv(): String? {
        var env = ""
        if (appDataAdmin != null) {
            for (action in appDataAdmin!!.actions) {
                if (action is ChangeEnvAction) {
                    // The value is the list entry at selectedPosition; for example, a list ["x",
                    // "y"] with position 1 gives "y".
                    env = action.data.list[action.data.selectedPosition]
                }
            }
        }
        return env
    }

    fun getAdminHostUrl(): String? {
        var hostUrl = ""
        if (appDataAdmin != null) {
            for (action in appDataAdmin!!.actions) {
                if (action is ChangeServerAddressAction) {
                    hostUrl = action.data.list[action.data.selectedPosition]
                }
            }
            // This loop runs after the server-address loop, so a CustomServerUrlAction value
            // replaces the selected server address when both are present.
            for (action in appDataAdmin!!.actions) {
                if (action is CustomServerUrlAction) {
                    hostUrl = action.data.value
                }
            }
        }
        return hostUrl
    }

    fun getAdminIsDebugMode(): Boolean {
        var debugMode = false
        if (appDataAdmin != null) {
            for (action in appDataAdmin!!.actions) {
                if (action is EnableDebugAction) {
                    // The last EnableDebugAction decides; the result is false when there is none.
                    debugMode = action.data.value
                }
            }
        }
        return debugMode
    }

    fun getAdminNeedToClearData(): Boolean {
        var clearData = false
        if (appDataAdmin != null) {
            for (action in appDataAdmin!!.actions) {
                if (action is ClearAppDataAction) {
                    clearData = action.data.value
                }
            }
        }
        return clearData
    }

    fun getAdminColors(): ColorsData? {
        var colors: ColorsData? = null
        if (appDataAdmin != null) {
            for (action in appDataAdmin!!.actions) {
                if (action is ChangeColorsAction) {
                    // The last ChangeColorsAction's data is returned, or null when there is none
                    // or the record is not loaded.
                    colors = action.data
                }
            }
        }
        return colors
    }

    fun needToSkipFlow(flowToCheck: String): Boolean {
        var needToSkip = false
        if (appDataAdmin != null) {
            for (action in appDataAdmin!!.actions) {
                if (action is SkipFlowAction) {
                    // Only the app-specific record is checked, and the loop stops at the first
                    // SkipFlowAction whose selected entry matches; for example, "setup" matches a
                    // selected "Setup".
                    val flowSelected = action.data.list[action.data.selectedPosition]
                    if (flowToCheck.equals(flowSelected, ignoreCase = true)) {
                        needToSkip = true
                        break
                    }
                }
            }
        }
        return needToSkip
    }

}
