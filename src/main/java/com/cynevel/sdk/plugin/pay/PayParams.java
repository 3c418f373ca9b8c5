/*
 * Holds the details of one payment order as plain fields with getters and setters; PayCheckMgr
 * reads its SDK and game order IDs and its price. Every string field starts as an empty string
 * except price, which starts as "0", so unset values read as empty rather than null. The
 * deprecated role and server getters fall back to keys in the optional extraInfo Bundle when their
 * own field is empty.
 */
package com.cynevel.sdk.plugin.pay;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public class PayParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appOrderId = ""; 		// 游戏订单ID
    private String sdkOrderId = ""; 		// SDK订单ID
    /**
     * Kept as a string. PayCheckMgr forwards it unchanged when a check times out.
     */
    private String price = "0"; 			// 充值金额,单位为分
    private String productId = ""; 			// 商品Id，由游戏自行定义
    private String productName = ""; 		// 商品名称
    private String productDesc = ""; 		// 商品描述
    private String sdkUserId = ""; 			// SDK用户ID
    private String appExtension = ""; 		// 游戏支付回调透传字段,CP可自定义
    private String payNotifyUrl = ""; 		// SDK支付成功后下发通知的url
    private String payType = ""; 			// 此次付款方式

    /**
     * Plain int defaulting to 0; nothing in this class interprets its value.
     */
    private int payPluginType = 0;   // 支付插件类型
    
    private String userId = ""; 			// 游戏用户角色ID
    private String userName = ""; 			// 用户角色名称
    private String serverName = ""; 		// 游戏发生支付时的游戏服务器名称
    private String cpNotifyUrl = "";//CP发货回调地址
    
	/**
	 * Null by default and read only by the deprecated getters, as a fallback source.
	 */
	private Bundle extraInfo;
	
	@Override
	public String toString() {
		// cpNotifyUrl and extraInfo are left out of this text.
		return "appOrderId=" + appOrderId + ",sdkOrderId=" + sdkOrderId + ",price=" + price + ",productId=" + productId + ",productName=" + productName
				+ ",productDesc=" + productDesc + ",userId=" + userId + ",sdkUserId=" + sdkUserId + ",userName=" + userName + ",appExtension=" + appExtension
				+ ",serverName=" + serverName + ",payNotifyUrl=" + payNotifyUrl + ",payType=" + payType + ",payPluginType=" + payPluginType;
	}

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    /** 单位为分 */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

	@Deprecated
    public String getUserId() {
    	// A null or empty userId triggers the roleId lookup, and the value found is stored in the
    	// field, so later calls keep returning it even if the Bundle changes. If the Bundle lacks
    	// the key, the field stays empty and the lookup repeats on the next call.
    	if (TextUtils.isEmpty(userId) && extraInfo != null) {
			userId = extraInfo.getString("roleId", "");
		}
        return userId;
    }

    @Deprecated
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

	@Deprecated
    public String getUserName() {
		// Same fallback and caching as getUserId, using the roleName key.
		if (TextUtils.isEmpty(userName) && extraInfo != null) {
			userName = extraInfo.getString("roleName", "");
		}
        return userName;
    }

	@Deprecated
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppExtension() {
        return appExtension;
    }

    public void setAppExtension(String appExtension) {
        this.appExtension = appExtension;
    }

	@Deprecated
    public String getServerName() {
    	if(TextUtils.isEmpty(serverName) && extraInfo != null) {
			// Unlike the other two fallbacks, a missing zoneName key yields a non-empty default
			// string. After one lookup the field is therefore never empty again, and later Bundle
			// changes are ignored.
			serverName = extraInfo.getString("zoneName", "\u65e0");
		}
        return serverName;
    }

	@Deprecated
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPayPluginType() {
    	return payPluginType;
    }
    
    public void setPayPluginType(int pluginType) {
    	this.payPluginType = pluginType;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

}
