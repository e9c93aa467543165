/*
 * Drives KeyboardModule under Robolectric as the app would: findModule finds it through
 * MainApplication's packages, askConnected turns its promise into a value, and plug and unplug
 * change the shadowed devices, report the new id list to InputManagerGlobal and idle the main
 * looper so listeners added by startListening get their callbacks. Emitted events collect in
 * ReactBridgeStub.EVENTS.
 */
package com.calvilio.lightly;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyCharacterMap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The start: plays React Native's part with MainApplication and prints each step. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample {
    /**
     * Any id other than BUILT_IN would do; the tests use it for the external keyboard.
     */
    static final int KEYBOARD = 7;
    // The phone's own keyboard, first in Android's list
    static final int BUILT_IN = KeyCharacterMap.VIRTUAL_KEYBOARD;

    // As React Native does for JavaScript
    static NativeModule findModule(String name) {
        // A fresh context per call, so each lookup returns a new module instance.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // getPackages is protected, hence reflection; it only returns a list, so a bare
        // MainApplication without onCreate is enough.
        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(new MainApplication().getReactNativeHost(), "getPackages");
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module.getName().equals(name)) {
                    return module;
                }
            }
        }
        return null;
    }

    // What JavaScript's await gets
    static Object askConnected(KeyboardModule module) {
        Object[] answer = new Object[1];
        // The resolve callback keeps the first argument; the value is read right after the call,
        // so a module that resolves later yields null.
        module.isExternalKeyboardConnected(new PromiseImpl(args -> answer[0] = args[0], null));
        return answer[0];
    }

    static void addDevice(int id, boolean external, int sources) {
        addDevice(id, external, sources, InputDevice.KEYBOARD_TYPE_ALPHABETIC);
    }

    static void addDevice(int id, boolean external, int sources, int keyboardType) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(InputDeviceBuilder
                .newBuilder().setId(id).setExternal(external).setSources(sources).setKeyboardType(keyboardType).build());
    }

    // As the input service does: new ids and generations
    static void plug(int id, boolean external, int sources) {
        // Pairs of id and generation: the built-in keyboard plus the new id, both generation 0.
        // Listeners are called only when the looper idles below, after addDevice has registered
        // the device they will query.
        devicesChanged(BUILT_IN, 0, id, 0);
        addDevice(id, external, sources);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void unplug() {
        // Listing only the built-in keyboard makes every other previously listed id, here
        // KEYBOARD, count as removed; the shadow still holds that device.
        devicesChanged(BUILT_IN, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void devicesChanged(int... idsAndGenerations) {
        ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
                ClassParameter.from(int[].class, idsAndGenerations));
    }

    @Test
    public void run() {
        KeyboardModule module = (KeyboardModule) findModule("KeyboardModule");
        addDevice(BUILT_IN, false, InputDevice.SOURCE_KEYBOARD);
        // A live reference, so each print below shows events added since.
        List<?> events = ReactBridgeStub.EVENTS;
        System.out.println("isExternalKeyboardConnected, no external keyboard: " + askConnected(module));
        module.startListening();
        System.out.println("startListening");
        plug(KEYBOARD, true, InputDevice.SOURCE_KEYBOARD);
        System.out.println("keyboard plugged in: " + events + ", isExternalKeyboardConnected: " + askConnected(module));
        unplug();
        // Index 0 is the plug event, so index 1 is the unplug event.
        System.out.println("keyboard unplugged: " + events.subList(1, 2));
        module.stopListening();
        System.out.println("stopListening");
        plug(KEYBOARD, true, InputDevice.SOURCE_KEYBOARD);
        // Everything from index 2 on was emitted after stopListening.
        System.out.println("keyboard plugged in: " + events.subList(2, events.size()));
    }
}
