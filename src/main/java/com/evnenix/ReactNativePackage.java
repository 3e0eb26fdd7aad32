/*
 * Plugs the app's single native module into React Native, making a new ReactNativeModule for each
 * React context that asks.
 */
package com.evnenix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers {@link ReactNativeModule} with React Native.
 */
public class ReactNativePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ReactNativeModule(reactContext));
    }
}
