package com.google.glass.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors shared by the app for work off the UI thread.
 */
public class AsyncThreadExecutorManager {
  private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

  /** Runs tasks one at a time, in the order they are given. */
  public static ExecutorService getSerialExecutor() {
    return SERIAL_EXECUTOR;
  }
}
