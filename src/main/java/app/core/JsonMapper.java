package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.Map;

/**
 * Maps request and response beans to and from JSON by their fields, superclass fields included.
 * Keys are the field names as written; null fields are left out. A Map target is read as
 * Map&lt;String,String&gt;, with numbers kept as their text.
 */
public class JsonMapper<T> {

    private static final Gson GSON = new Gson();

    public String toJson(T value) {
        return GSON.toJson(value);
    }

    @SuppressWarnings("unchecked")
    public <X> X fromJson(String json, Class<X> type) throws JSONException {
        try {
            if (Map.class.equals(type)) {
                return (X) GSON.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
