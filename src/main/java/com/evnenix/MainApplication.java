/*
 * Application object that publishes itself as a static singleton, owns the shared timeout thread
 * pool and supplies React Native with its native packages. getInstance returns null until onCreate
 * has run. Preference defaults are loaded in onCreate, before any activity starts.
 */
package com.evnenix;

import android.app.Application;

import com.evnenix.generated.BasePackageList;
import com.evnenix.preference.PreferenceHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.zaldeto.android.thread.TimeoutThreadPoolExecutor;

import org.unimodules.adapters.react.ModuleRegistryAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainApplication extends Application implements ReactApplication {
    private static MainApplication instance;
    private final TimeoutThreadPoolExecutor executor = new TimeoutThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS);

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The app's own module package plus the generated unimodules package list, wrapped by
            // ModuleRegistryAdapter.
            return Arrays.asList(
                    new ReactNativePackage(),
                    new ModuleRegistryAdapter(new BasePackageList().getPackageList()));
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    public TimeoutThreadPoolExecutor getExecutor() {
        return executor;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the defaults load, so code reached from loadDefaults can already use
        // getInstance.
        instance = this;
        PreferenceHelper.loadDefaults();
    }
}
