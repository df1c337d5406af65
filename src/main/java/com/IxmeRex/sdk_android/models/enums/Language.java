/*
 * The two languages Utilities.setLocal maps to the vi and en locales.
 */
package com.IxmeRex.sdk_android.models.enums;

public enum Language {
    ENGLISH, VIETNAMESE
}
