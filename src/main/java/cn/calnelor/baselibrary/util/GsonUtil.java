/*
 * Parses JSON text with Gson's JsonParser. toPrettyFormat re-serializes it through the shared Gson
 * instance from BaseConst, and isJson reports whether parsing succeeds.
 */
package cn.calnelor.baselibrary.util;

import cn.calnelor.baselibrary.BaseConst;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonUtil {
    private static final Gson GSON = BaseConst.INSTANCE.getGSON();

    public static String toPrettyFormat(String json) {
        // Throws if the top-level value is not an object, e.g. an array such as [1].
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        return GSON.toJson(jsonObject);
    }

    public static boolean isJson(String string) {
        try {
            new JsonParser().parse(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
