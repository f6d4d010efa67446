/*
 * Gives the whole app one SoundManager, made the first time it is asked for, and finds the
 * application object from any context.
 */
package com.google.glass.app;

import android.app.Application;
import android.content.Context;

import com.google.glass.sound.SoundManager;

/**
 * The application, which holds what its activities and views share.
 */
public class GlassApplication extends Application {
  private SoundManager soundManager;

  public static GlassApplication from(Context context) {
    // Throws ClassCastException when the app's application is another class.
    return (GlassApplication) context.getApplicationContext();
  }

  public SoundManager getSoundManager() {
    if (soundManager == null) {
      soundManager = new SoundManager(this);
    }
    return soundManager;
  }
}
