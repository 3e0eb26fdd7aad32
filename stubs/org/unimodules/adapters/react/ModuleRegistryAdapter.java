/* Stand-in for the Expo (unimodules) adapter that joins Expo packages to React Native; their modules need the JS engine, so it gives none. */
package org.unimodules.adapters.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.unimodules.core.interfaces.Package;

import java.util.Collections;
import java.util.List;

public class ModuleRegistryAdapter implements ReactPackage {
    /**
     * Packages are ignored here; the real adapter registers their modules.
     */
    public ModuleRegistryAdapter(List<Package> packages) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
