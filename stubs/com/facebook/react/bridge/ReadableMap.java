/* Stand-in for the React Native bridge (the real one needs Android-only native libraries): only the members this app calls. */
package com.facebook.react.bridge;

public interface ReadableMap {
    String getString(String name);

    int getInt(String name);
}
