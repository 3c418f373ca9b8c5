/*
 * Stand-in for the Umeng push registration callback (outside code that no registry serves).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
