/*
 * Checks that records served by an admin app's content provider override how the SDK initializes.
 * AdminProvider stands in for that app and answers each query with the JSON record stored under
 * the queried id. The test stores an app record and a global record, registers the provider and
 * picks the app id in Preferences. It then runs a plain initialize and checks four results: the
 * request went to the server named in the record, the user id came from the global record, and the
 * brand and darkest colours came from the app record.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.admin.AdminUtils;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The admin app's records, read through its content provider, override the SDK's settings. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdminOverridesTest {

    /** Stands for the admin app: one JSON record per app id ("0" is the global record). */
    public static class AdminProvider extends ContentProvider {
        /**
         * Static, so the records outlive any one provider instance; they are keyed by app id,
         * taken from the last path segment of the query URI.
         */
        static final Map<String, String> records = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are the two names AdminUtils reads; at most one row comes back.
            MatrixCursor cursor = new MatrixCursor(new String[] {AdminUtils.id, AdminUtils.adminDataJson});
            String record = records.get(uri.getLastPathSegment());
            // An unknown id gives an empty cursor rather than null.
            if (record != null) {
                cursor.addRow(new Object[] {uri.getLastPathSegment(), record});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private BackendServer backend;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    /**
     * The app's record points the SDK at another server and sets the colours; the global record
     * sets the user id. The app itself asks for the production host.
     */
    @Test
    public void adminRecordsOverrideHostUserAndColours() {
        // The colours are ARGB ints concatenated into the JSON as decimals; with the alpha byte
        // set they are negative, e.g. 0xFF336699 becomes -13408615.
        AdminProvider.records.put("7", "{\"actions\":["
                + "{\"type\":\"CustomServerUrlAction\",\"data\":{\"value\":\"" + backend.baseUrl() + "\"}},"
                + "{\"type\":\"ChangeColorsAction\",\"data\":{\"brandColor\":" + 0xFF336699
                + ",\"colorLight\":" + 0xFFCCDDEE + ",\"colorDark\":" + 0xFF223344 + ",\"colorDarkest\":" + 0xFF111111 + "}}]}");
        // The global record, id "0", takes effect alongside the app's own record.
        AdminProvider.records.put("0", "{\"actions\":[{\"type\":\"ChangeUserIdAction\",\"data\":{\"value\":\"admin-user\"}}]}");
        Robolectric.setupContentProvider(AdminProvider.class, AdminUtils.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App id 7 selects the record stored under "7".
        Preferences.getInstance(activity).setAdminAppId(7);

        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses",
                new GlassesOnInitializeConfig.Builder().build(), new GlassesOnSdkInitializeListener() {
                    @Override
                    public void onSuccess(List<IsFlowSupportedObject> flows) {
                        results.add(flows);
                    }

                    @Override
                    public void onFailure(GlassesOnSdkInitializeException exception) {
                        results.add(exception);
                    }
                });
        // Either callback fills results, so a failed initialize also ends the wait and then fails
        // the type check below.
        TestHost.waitFor(() -> !results.isEmpty());

        assertTrue(String.valueOf(results), results.get(0) instanceof List);
        assertEquals("@/mobile/init", backend.requests().get(0).path);
        assertEquals("admin-user", GlassesOnSDK.get(activity).getUserId());
        // Admin colours win over the theme of the init answer
        assertEquals(Color.parseColor("#336699"), ColorCustomizationHandler.INSTANCE.getBrandColor(activity));
        // The darkest colour is read back as hex text, matching the 0xFF111111 that was sent as a
        // decimal int.
        assertEquals("#111111", ColorCustomizationHandler.INSTANCE.getCurrentAppThemeData().getDarkestColor());
    }
}
