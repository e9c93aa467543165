/*
 * Checks KeyboardModule through the helpers of KeyboardExample: the name lookup, which devices
 * count as an external keyboard, and that connection events reach JavaScript only between
 * startListening and stopListening.
 */
package com.calvilio.lightly;

import static com.calvilio.lightly.KeyboardExample.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;

import com.facebook.react.bridge.JavaOnlyMap;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardModuleTest {
    private KeyboardModule module;

    @Before
    public void setUp() {
        // EVENTS is static, so events from an earlier test would otherwise show up here.
        ReactBridgeStub.EVENTS.clear();
        module = (KeyboardModule) findModule("KeyboardModule");
    }

    @Test
    public void javaScriptFindsTheModuleByName() {
        assertTrue(findModule("KeyboardModule") instanceof KeyboardModule);
    }

    @Test
    public void onlyAnExternalDeviceWithAllKeyboardBitsCounts() {
        assertEquals(false, askConnected(module));
        addDevice(BUILT_IN, false, InputDevice.SOURCE_KEYBOARD);
        assertEquals(false, askConnected(module));
        // Devices pile up within the test, so each false shows that the newest device adds no
        // keyboard.
        addDevice(2, true, InputDevice.SOURCE_MOUSE);
        assertEquals(false, askConnected(module));
        // SOURCE_DPAD shares SOURCE_KEYBOARD's button class bit but not its keyboard bit, so a
        // partial match must not count.
        addDevice(3, true, InputDevice.SOURCE_DPAD);
        assertEquals(false, askConnected(module));
        addDevice(4, true, InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
        assertEquals(false, askConnected(module));
        addDevice(KEYBOARD, true, InputDevice.SOURCE_KEYBOARD);
        // Only once an external, alphabetic device with the full keyboard source is present does
        // the answer turn true.
        assertEquals(true, askConnected(module));
    }

    @Test
    public void pluggingAndUnpluggingAKeyboardTellsJavaScript() {
        addDevice(BUILT_IN, false, InputDevice.SOURCE_KEYBOARD);
        module.startListening();
        plug(KEYBOARD, true, InputDevice.SOURCE_KEYBOARD);
        unplug();
        // Exactly one event per change, the connect first, in that order.
        assertEquals(List.of(event(true), event(false)), ReactBridgeStub.EVENTS);
    }

    @Test
    public void noEventsAfterStopListening() {
        addDevice(BUILT_IN, false, InputDevice.SOURCE_KEYBOARD);
        module.startListening();
        module.stopListening();
        plug(KEYBOARD, true, InputDevice.SOURCE_KEYBOARD);
        assertEquals(List.of(), ReactBridgeStub.EVENTS);
    }

    private static Map.Entry<String, Object> event(boolean isConnected) {
        return Map.entry("keyboardConnectionChanged", JavaOnlyMap.of("isConnected", isConnected));
    }
}
