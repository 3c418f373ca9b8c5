package com.cynevel.sdk.constants;

/**
 * Messages for the result codes the SDK reports to its callers.
 */
public class ResultCode {

    public static String getMessage(int code) {
        // Only 202 has a message; any other code is reported with its number.
        if (code == 202) {
            return "login failed";
        }
        return "unknown result: " + code;
    }
}
