package com.obrito.lib.core.uti;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** JSON through Gson. */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The object read from the JSON text, or null when the text is null or can't be parsed. */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        return jsonToObject(json, (Type) cls);
    }

    public static <T> T jsonToObject(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }
}
