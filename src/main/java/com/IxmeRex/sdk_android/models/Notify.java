package com.IxmeRex.sdk_android.models;

/**
 * One entry of the notification list DatabaseHelper keeps as Gson JSON.
 */
public class Notify {
}
