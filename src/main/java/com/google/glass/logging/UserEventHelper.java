package com.google.glass.logging;

/**
 * Builds the data that goes with a user event.
 */
public class UserEventHelper {
  /** Returns "key=value". */
  public static String createEventTuple(String key, String value) {
    return key + "=" + value;
  }
}
