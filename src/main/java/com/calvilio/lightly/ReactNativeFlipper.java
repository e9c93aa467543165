/*
 * Offers a static initializeFlipper entry point whose empty body ignores both arguments.
 */
package com.calvilio.lightly;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  static public void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
