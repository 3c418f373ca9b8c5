/*
 * Gson answer that holds, next to the shared code and message, a nested data object with the
 * protocol, domain and port of the account server.
 */
package com.ralletix.sdk.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the account server for this game runs.
 */
public class ServerInfoResponse extends APIResponse {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Gson fills these from the "protocol", "domain" and "port" keys; a key missing from the JSON
     * leaves the string null or the port 0.
     */
    public static class Data {
        @SerializedName("protocol")
        private String protocol;
        @SerializedName("domain")
        private String domain;
        @SerializedName("port")
        private int port;

        public String getProtocol() {
            return protocol;
        }

        public String getDomain() {
            return domain;
        }

        public int getPort() {
            return port;
        }
    }
}
