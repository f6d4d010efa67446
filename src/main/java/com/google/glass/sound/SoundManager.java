package com.google.glass.sound;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the device's own sound effects.
 */
public class SoundManager {
  /** The sounds, each with the device's effect that it plays. */
  public enum SoundId {
    FOCUS(AudioManager.FX_FOCUS_NAVIGATION_UP);

    private final int effect;

    SoundId(int effect) {
      this.effect = effect;
    }
  }

  private final AudioManager audioManager;

  public SoundManager(Context context) {
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  public void playSound(SoundId soundId) {
    audioManager.playSoundEffect(soundId.effect);
  }
}
