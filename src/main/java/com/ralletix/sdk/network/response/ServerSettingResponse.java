/*
 * Gson maps the JSON "config" object onto a ServerConfig; Java serialization of this response also
 * needs ServerConfig to be serializable.
 */
package com.ralletix.sdk.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralletix.sdk.model.ServerConfig;

import java.io.Serializable;

/**
 * Wrapper Response to deserialize JSON
 */
public class ServerSettingResponse extends APIResponse  implements Serializable {

    public ServerConfig getConfig() {
        return config;
    }

    @Expose
    @SerializedName("config")
    private ServerConfig config;

}
