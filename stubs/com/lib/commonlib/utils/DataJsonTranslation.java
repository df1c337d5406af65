// Stand-in for the voice library's JSON helper: hands objects on to Gson.
package com.lib.commonlib.utils;

import com.google.gson.Gson;

public class DataJsonTranslation {
    private static final Gson GSON = new Gson();

    public static String objectToJson(Object o) {
        return GSON.toJson(o);
    }
}
