/*
 * Wraps fastjson: fromJson binds JSON text to an instance of the given class, toJson serialises
 * any object.
 */
package cn.britenor.android.youban.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> tClass) {
        return JSON.parseObject(json, tClass);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

}
