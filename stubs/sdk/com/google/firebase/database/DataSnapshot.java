// Stand-in for the Firebase Realtime Database's DataSnapshot: one node's value, mapped onto a class by
// its field names (an absent node gives null).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, String json) {
        this.key = key;
        this.value = JsonParser.parseString(json);
    }

    public String getKey() {
        return key;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value.isJsonNull()) return null;
        try {
            return new Gson().fromJson(value, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getSimpleName() + " to " + valueType.getName(), e);
        }
    }
}
