/*
 * Gson-mapped server configuration that binds each field to its JSON key through @SerializedName:
 * URL strings, popup and help text, an ads list and two Boolean flags. Missing keys leave fields
 * null; only getSvh and getShow_mob swap null for false.
 */
package com.ralletix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerConfig {
    @SerializedName("cpp")
    private String cpp;
    @SerializedName("game_url")
    private String gameUrl;
    @SerializedName("svh")
    private Boolean svh;
    @SerializedName("forget_password_popup")
    private String forgetPasswordPopup;
    @SerializedName("event_url")
    private String eventUrl;
    @SerializedName("show_mob")
    private Boolean show_mob;
    @SerializedName("help")
    private String help;

    public String getCpp() {
        return cpp;
    }

    public void setCpp(String cpp) {
        this.cpp = cpp;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    /**
     * Maps a missing svh to false, so callers always get a plain true or false.
     */
    public Boolean getSvh() {
        return (svh == null) ? false : svh;
    }

    public void setSvh(Boolean svh) {
        this.svh = svh;
    }

    public String getForgetPasswordPopup() {
        return forgetPasswordPopup;
    }

    public void setForgetPasswordPopup(String forgetPasswordPopup) {
        this.forgetPasswordPopup = forgetPasswordPopup;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    /**
     * Returns the ads list as parsed, which is null when the JSON has no ads key.
     */
    public List<Ads> getAds() {
        return ads;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    /**
     * Declared after its accessors; Gson binds by field, so its position has no effect.
     */
    @SerializedName("ads")
    private List<Ads> ads;

    /**
     * Same null-to-false rule as getSvh.
     */
    public Boolean getShow_mob() {
        return (show_mob == null) ? false : show_mob;
    }

    public void setShow_mob(Boolean show_mob) {
        this.show_mob = show_mob;
    }

    public String getHelp() {
        return help;
    }
}
