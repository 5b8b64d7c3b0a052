// Stand-in for cn.yyxx.support.JsonUtils (outside support library, in no registry): JSON key checks.
package cn.yyxx.support;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * True when {@code json} is set and holds {@code key}.
     */
    public static boolean hasJsonKey(JSONObject json, String key) {
        return json != null && json.has(key);
    }
}
