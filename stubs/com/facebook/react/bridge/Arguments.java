/* Stand-in for the React Native bridge (the real one needs Android-only native libraries): only the members this app calls. */
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /**
     * Nested maps and lists stay as given, unlike React Native.
     */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        JavaOnlyMap nativeMap = new JavaOnlyMap();
        nativeMap.putAll(map);
        return nativeMap;
    }

    /**
     * A map as JS receives it; it prints as JSON.
     */
    private static class JavaOnlyMap extends LinkedHashMap<String, Object> implements WritableMap {
        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public int getInt(String name) {
            return ((Number) get(name)).intValue();
        }

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public void putMap(String key, ReadableMap value) {
            put(key, value);
        }

        @Override
        public String toString() {
            return new JSONObject(this).toString();
        }
    }
}
