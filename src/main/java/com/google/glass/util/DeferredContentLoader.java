package com.google.glass.util;

/**
 * Loads the content of views off the UI thread, one task after another.
 */
public class DeferredContentLoader {
  public static void load(PersonImageDownloadTask task) {
    task.execute();
  }
}
