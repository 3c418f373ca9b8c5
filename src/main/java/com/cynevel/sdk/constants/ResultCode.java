package com.cynevel.sdk.constants;

/**
 * Messages for the result codes the SDK reports to its callers.
 */
public class ResultCode {

    public static String getMessage(int code) {
        switch (code) {
            case 104:
                return "plugin not initialized";
            case 202:
                return "login failed";
            case 302:
                return "pay order failed";
            case 303:
                return "pay cancelled";
            case 307:
                return "no snow coin";
            default:
                return "unknown result: " + code;
        }
    }
}
