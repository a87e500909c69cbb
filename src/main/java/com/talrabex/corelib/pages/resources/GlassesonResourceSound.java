/*
 * A sound resource whose filename and string form are both the parent's extension-free path.
 */
package com.talrabex.corelib.pages.resources;

public class GlassesonResourceSound extends GlassesonResource {

    public GlassesonResourceSound(String value) {
        super(value);
    }

    public String getFilename() {
        return getPath();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
