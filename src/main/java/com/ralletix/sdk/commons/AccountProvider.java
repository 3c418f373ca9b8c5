package com.ralletix.sdk.commons;

/**
 * The account kinds that a user's "connect" list names by number.
 */
public enum AccountProvider {
    /**
     * Keep these numbers as they are: the list names the kinds by them.
     */
    FACEBOOK(1),
    GUEST(2);

    private final int value;

    AccountProvider(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
