/*
 * Stand-in for React Native's JavaScript bridge, which needs native libraries: Robolectric shadows
 * giving a JavaOnlyMap for Arguments.createMap() and recording emitted events in EVENTS.
 */
package com.calvilio.lightly;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class ReactBridgeStub {
    // Events received on the JavaScript side: name and data, in order
    public static final List<Map.Entry<String, Object>> EVENTS = new ArrayList<>();

    private static final RCTDeviceEventEmitter EMITTER = (eventName, data) -> EVENTS.add(Map.entry(eventName, data));

    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    @Implements(ReactContext.class)
    public static class ShadowReactContext {
        @Implementation
        protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
            // Returns the recording emitter for any interface asked, so any other interface fails
            // the cast; React Native's ReactContext returns the requested JavaScript module.
            return jsInterface.cast(EMITTER);
        }
    }
}
