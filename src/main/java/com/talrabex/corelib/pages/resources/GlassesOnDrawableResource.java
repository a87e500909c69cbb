/*
 * Looks up an Android drawable resource ID whose resource name is this resource's path. The lookup
 * returns 0 for a null context, an empty path or an unknown name, and logs a warning in each case,
 * so callers test the result against 0.
 */
package com.talrabex.corelib.pages.resources;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.corelib.sdk.logs.Logger;

public class GlassesOnDrawableResource extends GlassesonResource {
    public GlassesOnDrawableResource(String path) {
        super(path);
    }

    public int getDrawableRes(Context context) {
        if (context != null) {
            if (!TextUtils.isEmpty(this.getPath())) {
                // getIdentifier itself returns 0 when no drawable of that name exists in the app's
                // package.
                int resId = context.getResources().getIdentifier(this.getPath(), "drawable", context.getPackageName());
                if (resId == 0) {
                    Logger.w("GlassesOnDrawableResource", "getDrawableRes no resource found for path [" + this.getPath() + "], return 0");
                    return 0;
                } else {
                    return resId;
                }
            } else {
                Logger.w("GlassesOnDrawableResource", "getDrawableRes no file path, return 0");
                return 0;
            }
        } else {
            Logger.w("GlassesOnDrawableResource", "getDrawableRes received null context, return 0");
            return 0;
        }
    }
}
