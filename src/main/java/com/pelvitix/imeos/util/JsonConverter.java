/*
 * Turns an org.json or fastjson object into a fastjson JSONObject. org.json is re-parsed through
 * its string form, fastjson is returned as is, and anything else, null included, gives null.
 */
package com.pelvitix.imeos.util;

import com.alibaba.fastjson.JSONObject;

public class JsonConverter {
    public static JSONObject changeOrgJsonToFastJson(Object target) {
        if (target instanceof org.json.JSONObject) {
            return JSONObject.parseObject(((org.json.JSONObject) target).toString());
        } else if (target instanceof JSONObject) {
            return (JSONObject) target;
        }
        return null;
    }
}
