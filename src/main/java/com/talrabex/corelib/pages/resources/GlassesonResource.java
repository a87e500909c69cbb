/*
 * Serializable resource reference whose path comes from the JSON value field or the constructor,
 * and is read and looked up without its extension. The constructor turns hyphens into underscores,
 * so "intro-voice.mp3" is stored as intro_voice.mp3 and resolves as the raw resource intro_voice.
 */
package com.talrabex.corelib.pages.resources;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlassesonResource implements Serializable {
    private boolean exist;

    @SerializedName("value")
    private String path;

    public GlassesonResource(String value) {
        this.path = value.replace('-','_');
    }

    @Deprecated
    public String getPath() {
        return removeExtension(path);
    }

    public boolean isExist(Context context){
        return context.getResources().getIdentifier(removeExtension(path), "raw", context.getPackageName()) != 0;
    }

    private String removeExtension(String value) {
        // Cuts at the first dot, so "a.b.mp3" becomes "a".
        if (value.contains("."))
            return value.substring(0, value.indexOf("."));
        return value;
    }

}
