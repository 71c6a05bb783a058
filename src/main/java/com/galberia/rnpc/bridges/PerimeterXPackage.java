/*
 * Registers the bridge with React Native: each createNativeModules call stores the application
 * context in AppConfig, then returns one new PerimeterXBridge. No view managers are offered.
 */
package com.galberia.rnpc.bridges;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import config.AppConfig;

public class PerimeterXPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // This runs before the bridge constructor, so AppConfig already holds the context while
        // the constructor runs.
        AppConfig.setContext(reactContext.getApplicationContext());
        return Collections.singletonList(new PerimeterXBridge(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
