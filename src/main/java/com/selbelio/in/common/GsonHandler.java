package com.selbelio.in.common;

import com.google.gson.Gson;

/**
 * One default-configured Gson shared by the app.
 */
public class GsonHandler {
    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
