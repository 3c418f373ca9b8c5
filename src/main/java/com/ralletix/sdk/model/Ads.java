package com.ralletix.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * An ad shown after login: its image and the link a tap opens.
 */
public class Ads {
    /**
     * Gson fills these fields from the JSON keys named here. There are no setters.
     */
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("url")
    private String url;

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }
}
