package com.talrabex.corelib.jsExpression;

import com.google.gson.Gson;

/**
 * The one Gson instance the SDK parses and writes its JSON models with.
 */
public class GsonManager {

    private static GsonManager instance;

    private final Gson gson = new Gson();

    public static synchronized GsonManager getInstance() {
        if (instance == null) {
            instance = new GsonManager();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
