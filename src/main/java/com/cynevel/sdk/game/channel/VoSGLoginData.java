/*
 * Public mutable fields with no checks, each null until assigned; toString leaves out token and
 * pwd, and prints retExtJSON through its own toString.
 */
package com.cynevel.sdk.game.channel;

import org.json.JSONObject;

/**
 * The user data of a code 2000 platform login answer.
 */
public class VoSGLoginData {
    public String mid;
    public String token;
    public String username;
    public String pwd;
    public String cid;
    public String cname;
    public String chead;
    public JSONObject retExtJSON;

    @Override
    public String toString() {
        return "VoSGLoginData{mid=" + mid + ", username=" + username + ", cid=" + cid + ", cname=" + cname
                + ", chead=" + chead + ", retExt=" + retExtJSON + "}";
    }
}
