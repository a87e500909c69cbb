/*
 * Holds the five values given at construction, read-only and unchecked, so they can travel
 * together as one Serializable object.
 */
package com.talrabex.corelib.sdk.api.entities;

import com.talrabex.corelib.server.responses.ThemeData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The initialize data that a scanned link brought: socket, client, profile, locales and theme.
 */
public class GlassesOnInitializeParams implements Serializable {
    private final String socketId;
    private final String clientId;
    private final String profileName;
    private final ArrayList<String> locales;
    private final ThemeData theme;

    /**
     * Any argument may be null. Serializing this object also needs the ThemeData and the list to
     * be serializable.
     */
    public GlassesOnInitializeParams(String socketId, String clientId, String profileName, ArrayList<String> locales, ThemeData theme) {
        this.socketId = socketId;
        this.clientId = clientId;
        this.profileName = profileName;
        this.locales = locales;
        this.theme = theme;
    }

    public String getSocketId() {
        return socketId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getProfileName() {
        return profileName;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object.
     */
    public ArrayList<String> getLocales() {
        return locales;
    }

    public ThemeData getTheme() {
        return theme;
    }
}
