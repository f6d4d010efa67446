package com.google.glass.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Controls the device's screen power.
 */
public class PowerHelper {
  private final PowerManager.WakeLock wakeLock;

  public PowerHelper(Context context) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PowerHelper");
  }

  /** Turns the screen on; it then times out as after any user activity. */
  public void wakeUp() {
    wakeLock.acquire();
    wakeLock.release();
  }
}
