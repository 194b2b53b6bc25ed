package app.auth;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Helper class that converts JSON strings
 * to Java objects.
 */
public class JsonUtils {

    /**
     * This method takes a String input
     * which can then be converted to an
     * Object of the Type (@param ty) requested.
     * @param json The input data to be typeCast.
     * @param ty The Type for which the data is to be converted.
     * @return An object of type (ty).
     */
    public static <T> T fromJson(String json, Type ty) {
        // A new converter is created on each call; the caller's generic type T is not checked
        // against ty.
        return new Gson().fromJson(json, ty);
    }
}
