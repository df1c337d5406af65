package com.IxmeRex.sdk_android.models.interfaces;

/**
 * An item SpinnerAdapter can show.
 */
public interface IItem {
    String getValue();
}
