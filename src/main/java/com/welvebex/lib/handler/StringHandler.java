/*
 * String utilities: UTF-8 URL encoding and decoding, plus one Gson and one JsonParser shared by
 * all callers. readJsonByGson returns a JsonObject for any text that parses as JSON, and
 * substitutes a default failure object with IsSuccess false whenever the parsed value is not an
 * object.
 */
package com.welvebex.lib.handler;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringHandler {

    public static final String DEFAULT_JSON_STRING = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\"}";
    private static final Gson mGson = new Gson();
    private static final JsonParser mJsonParser = new JsonParser();

    /**
     * If the encoding exception is thrown, the input comes back unchanged. Example: "a b&c"
     * becomes "a+b%26c".
     */
    public static String urlEncode(String content) {
        String encStr = content;
        try {
            encStr = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encStr;
    }

    /**
     * Turns "+" back into a space; URLDecoder throws IllegalArgumentException on malformed "%"
     * sequences, and this method does not catch it.
     */
    public static String urlDecode(String content) {
        String decStr = content;
        try {
            decStr = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decStr;
    }

    public static Gson getGson() {
        return mGson;
    }

    public static JsonParser getJsonParser() {
        return mJsonParser;
    }

    /**
     * Malformed text makes parse throw instead of falling back. Valid JSON that is not an object,
     * such as "[1,2]", a primitive or null, is replaced by the parsed DEFAULT_JSON_STRING, so the
     * caller gets {"IsSuccess":false,"Description":"Connection Fail!"}.
     */
    public static JsonObject readJsonByGson(String jsonStr) {
        JsonObject jsonObject;
        JsonElement element = getJsonParser().parse(jsonStr);
        if (!element.isJsonObject()) {
            Log.e("readJsonByGson", "parse failed: String is NOT a JSONObject");
            element = getJsonParser().parse(DEFAULT_JSON_STRING);
        }
        if (element.isJsonNull()) {
            Log.e("readJsonByGson", "parse failed: String is Null");
            element = getJsonParser().parse(DEFAULT_JSON_STRING);
        }
        jsonObject = element.getAsJsonObject();
        return jsonObject;
    }
}
