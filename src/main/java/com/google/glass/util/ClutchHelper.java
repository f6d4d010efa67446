package com.google.glass.util;

import android.content.IntentFilter;

/**
 * Helpers for the clutch broadcast that the device sends when the clutch is engaged or released.
 */
public class ClutchHelper {
  public static IntentFilter createBroadcastIntentFilter(int priority) {
    IntentFilter filter = new IntentFilter("com.google.android.glass.action.CLUTCH");
    filter.setPriority(priority);
    return filter;
  }
}
