package com.ralletix.sdk.model;

import java.io.Serializable;

/**
 * One purchase as the game asks for it: the game server and character it is for, the order id and
 * the product.
 */
public class VGPPayModel implements Serializable {
    /**
     * Serializable because it travels as an Intent extra and a fragment argument. Keep this id
     * fixed so saved state still reads back.
     */
    private static final long serialVersionUID = 1L;
    private final String serverId;
    private final String characterId;
    private final String orderId;
    private final String itemId;

    public VGPPayModel(String serverId, String characterId, String orderId, String itemId) {
        this.serverId = serverId;
        this.characterId = characterId;
        this.orderId = orderId;
        this.itemId = itemId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return "VGPPayModel{serverId=" + serverId + ", characterId=" + characterId + ", orderId=" + orderId
                + ", itemId=" + itemId + "}";
    }
}
