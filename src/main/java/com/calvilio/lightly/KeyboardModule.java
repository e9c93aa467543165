package com.calvilio.lightly;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class KeyboardModule extends ReactContextBaseJavaModule implements InputManager.InputDeviceListener {
    private final ReactApplicationContext reactContext;
    private InputManager inputManager;

    // Constructor
    KeyboardModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
        this.inputManager = (InputManager) reactContext.getSystemService(Context.INPUT_SERVICE);
    }

    // Returns the name of this module
    @Override
    public String getName() {
        // JavaScript finds the module under this exact name.
        return "KeyboardModule";
    }

    // Exposes startListening method to React Native
    @ReactMethod
    public void startListening() {
        // A null handler delivers the callbacks on the calling thread's looper.
        inputManager.registerInputDeviceListener(this, null);
    }

    // Exposes stopListening method to React Native
    @ReactMethod
    public void stopListening() {
        inputManager.unregisterInputDeviceListener(this);
    }

    // Stops listening when React Native destroys the module
    @Override
    public void invalidate() {
        stopListening();
    }

    // Exposes isExternalKeyboardConnected method to React Native
    @ReactMethod
    public void isExternalKeyboardConnected(Promise promise) {
        boolean isConnected = checkForExternalKeyboard();
        promise.resolve(isConnected);
    }

    // Checks for an external keyboard
    private boolean checkForExternalKeyboard() {
        int[] inputDeviceIds = InputDevice.getDeviceIds();
        for (int deviceId : inputDeviceIds) {
            InputDevice device = InputDevice.getDevice(deviceId);
            if (device == null) {
                continue;
            }
            int sources = device.getSources();
            // All three conditions must hold. The mask test needs every keyboard source bit, so built-in
            // keyboards, devices without the full keyboard bits and non-alphabetic ones are ignored.
            if (device.isExternal() && (sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                    && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                return true;
            }
        }
        return false;
    }

    // Sends an event to React Native
    private void sendEvent(String eventName, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    // InputDeviceListener methods
    @Override
    public void onInputDeviceAdded(int deviceId) {
        updateKeyboardStatus();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        updateKeyboardStatus();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        updateKeyboardStatus();
    }

    // Updates the keyboard status and sends an event
    private void updateKeyboardStatus() {
        // Every device change re-scans all devices and emits the overall state rather than the
        // changed device, so repeated events may carry the same value.
        boolean isConnected = checkForExternalKeyboard();
        WritableMap params = Arguments.createMap();
        params.putBoolean("isConnected", isConnected);
        // The JS side must listen for this exact event name and read the "isConnected" key.
        sendEvent("keyboardConnectionChanged", params);
    }
}
