/*
 * Resolves this resource's path to a drawable resource id in the host app's package. It returns 0
 * on a null context, on an empty path, or when no drawable has that name, and logs a warning in
 * each case, so callers should treat 0 as "no drawable".
 */
package com.melriro.core;

import android.content.Context;
import android.text.TextUtils;

import com.melriro.core.sdk.logs.Logger;

public class GlassesOnDrawableResource extends GlassesonResource {

    private static final String TAG = "GlassesOnDrawableResource";

    public GlassesOnDrawableResource(String value) {
        super(value);
    }

    public int getDrawableRes(Context context) {
        if (context == null) {
            Logger.w(TAG, "getDrawableRes received null context, return 0");
            return 0;
        }

        if (TextUtils.isEmpty(getPath())) {
            Logger.w(TAG, "getDrawableRes no file path, return 0");
            return 0;
        }

        final int drawableId = context.getResources().getIdentifier(getPath(), "drawable", context.getPackageName());

        if (drawableId == 0) {
            Logger.w(TAG, "getDrawableRes no resource found for path [" + getPath() + "], return 0");
            return 0;
        }

        return drawableId;
    }
}
