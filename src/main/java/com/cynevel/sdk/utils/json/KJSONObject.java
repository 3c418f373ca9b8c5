package com.cynevel.sdk.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose getters answer null instead of throwing when a key is absent.
 */
public class KJSONObject {
    private final JSONObject mJson;

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public KJSONObject(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public KJSONObject(JSONObject json) {
        // A null object becomes an empty one, so the getters never meet a null JSONObject.
        mJson = json == null ? new JSONObject() : json;
    }

    /** The nested object, or null when the key is absent or not an object. */
    public KJSONObject getJSONObject(String key) {
        JSONObject obj = mJson.optJSONObject(key);
        return obj == null ? null : new KJSONObject(obj);
    }

    /** The value as a string, or null when the key is absent. */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        // A key holding JSON null also answers the default, not the text "null" that optString
        // would give.
        if (!mJson.has(key) || mJson.isNull(key)) {
            return defaultValue;
        }
        // Non-string values come back as text, for example 5 as "5".
        return mJson.optString(key);
    }

    /**
     * Unlike getString, answers an empty string for an absent key.
     */
    public String optString(String key) {
        return mJson.optString(key);
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
