package com.IxmeRex.sdk_android.models.enums;

public enum LoginType {
    NEXT_ID, QUICK, GOOGLE, FACEBOOK;

    /**
     * Reads back a stored name(). A null or unknown name gives NEXT_ID, the store's default.
     */
    public static LoginType fromString(String value) {
        for (LoginType type : values()) {
            if (type.name().equals(value)) return type;
        }
        return NEXT_ID;
    }
}
