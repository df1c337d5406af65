package com.IxmeRex.sdk_android.models.enums;

/**
 * The flow a VerifyCodeDialog belongs to, which decides where its buttons lead.
 */
public enum BackScreenType {
    LINK_TO_EMAIL_DIALOG, FORGOT_PASSWORD_DIALOG
}
