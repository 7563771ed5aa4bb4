/*
 * Wraps one shared Gson instance so that stored values go to JSON text and back with the same
 * default settings.
 */
package kevin.le.smartlamp.model;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson (de)serialisation of the stored preferences.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String serialize(Object object) {
        return gson.toJson(object);
    }

    public static <T> T deserialize(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
