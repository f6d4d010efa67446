package com.google.glass.util;

import android.os.SystemProperties;

/**
 * Switches for features in Labs. The device's settings set them as system properties
 * "persist.glass.labs.<feature>"; each is off unless set to true.
 */
public class Labs {
  /** The features that Labs switches. */
  public enum Feature {
    PEOPLE_GRID
  }

  public static boolean isEnabled(Feature feature) {
    return SystemProperties.getBoolean("persist.glass.labs." + feature.name().toLowerCase(), false);
  }
}
