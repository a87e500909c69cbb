package com.talrabex.corelib.admin

import android.net.Uri
import com.google.gson.GsonBuilder
import com.talrabex.commons.models.admin.AdminAction
import com.talrabex.commons.models.admin.AdminActionClassDeserializer
import com.talrabex.commons.models.admin.AdminApp

/**
 * The admin app's content provider: its address, its columns (record id and the record's JSON),
 * and the conversion of that JSON into an AdminApp.
 */
object AdminUtils {
    const val AUTHORITY = "com.talrabex.admin.provider"
    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/apps")
    const val id = "id"
    const val adminDataJson = "admin_data_json"

    private val gson = GsonBuilder()
        .registerTypeAdapter(AdminAction::class.java, AdminActionClassDeserializer())
        .create()

    /**
     * An empty record gives null.
     */
    fun convertJsonToApp(json: String?): AdminApp? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return gson.fromJson(json, AdminApp::class.java)
    }
}
