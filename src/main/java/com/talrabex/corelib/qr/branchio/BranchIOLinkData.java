/*
 * Serializable holder for link parameters mapped from JSON by Gson's SerializedName keys: socket
 * id, client id, profile name, a locale list and a theme. The no-argument constructor leaves every
 * field null; the full one sets them all, and only the theme can be replaced afterwards.
 */
package com.talrabex.corelib.qr.branchio;

import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.server.responses.ThemeData;

import java.io.Serializable;
import java.util.ArrayList;

public class BranchIOLinkData implements Serializable {

    private static final String TAG = BranchIOLinkData.class.getSimpleName();

    @SerializedName("socket_id")
    private String socketId;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("profile_name")
    private String profileName;
    /**
     * The JSON key is the singular "locale", but it holds a list of strings.
     */
    @SerializedName("locale")
    private ArrayList<String> locales;
    /**
     * Java serialization of this object also needs ThemeData to be Serializable whenever a theme
     * is set.
     */
    @SerializedName("theme")
    private ThemeData theme;


    public BranchIOLinkData(){}

    public BranchIOLinkData(String socketId, String clientId, String profileName, ArrayList<String> locales, ThemeData theme){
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

    public ArrayList<String> getLocales() {
        return locales;
    }

    public ThemeData getTheme() {
        return theme;
    }

    public void setTheme(ThemeData theme) {
        this.theme = theme;
    }
}
