/*
 * Reads a text file from the app's assets into one string, line by line, and returns it for use in
 * tests.
 */
package com.talrabex.corelib.statemachine.test;

import android.content.Context;

import com.talrabex.corelib.sdk.logs.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SmTestUtils{
    private static final String TAG = "TestUtils";
    public static String getAssetsFileAsText(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String str;
            // readLine strips each line terminator, so "\n" is appended after every line,
            // including the last; for example, "a\r\nb" comes back as "a\nb\n".
            while ((str = in.readLine()) != null) {
                buf.append(str);
                buf.append("\n");
            }
        }
        catch (IOException parseError) {
            // If the file cannot be opened or read, the error is logged and the text gathered so
            // far is returned. That text is empty when the open itself failed.
            Logger.e(TAG, "parseError", parseError);
        } finally {
            try {
                // in stays null when open throws, so close is skipped in that case.
                if(in != null) {
                    in.close();
                }
            } catch (IOException ioException) {
                Logger.e(TAG, "getAssetsFileAsText error", ioException);
            }
        }

        return buf.toString();
    }


}
