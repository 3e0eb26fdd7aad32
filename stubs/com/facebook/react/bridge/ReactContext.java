/* Stand-in for the React Native bridge (the real one needs Android-only native libraries): only the members this app calls. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Its only JS module is the event emitter, which writes each event and its params to the log.
 */
public class ReactContext extends ContextWrapper {
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
            (eventName, data) -> Log.i("ReactNativeJS", eventName + " " + data);

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Other interfaces throw ClassCastException here.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(emitter);
    }
}
