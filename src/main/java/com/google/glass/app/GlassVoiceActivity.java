package com.google.glass.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.glass.logging.UserEventAction;
import com.google.glass.voice.VoiceCommand;
import com.google.glass.voice.VoiceConfigDescriptor;

/**
 * An activity that offers a voice command. The device's speech recognizer broadcasts what it heard
 * as {@link #ACTION_VOICE_COMMAND} with the text in {@link #EXTRA_COMMAND}; while the activity is
 * resumed, the current command is handed to {@link #onVoiceCommand}.
 */
public abstract class GlassVoiceActivity extends Activity {
  public static final String ACTION_VOICE_COMMAND = "com.google.glass.action.VOICE_COMMAND";
  public static final String EXTRA_COMMAND = "command";
  private static final String USER_EVENT_TAG = "UserEvent";

  private View contentView;
  private VoiceConfigDescriptor voiceConfig;

  private final BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String spoken = intent.getStringExtra(EXTRA_COMMAND);
      if (voiceConfig != null && voiceConfig.matches(spoken)) {
        onVoiceCommand(new VoiceCommand(spoken));
      }
    }
  };

  /** Returns the GlassVoiceActivity behind a context, or null when there is none. */
  public static GlassVoiceActivity from(Context context) {
    while (!(context instanceof GlassVoiceActivity) && context instanceof ContextWrapper) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return context instanceof GlassVoiceActivity ? (GlassVoiceActivity) context : null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    contentView = getLayoutInflater().inflate(provideContentView(), null);
    setContentView(contentView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    registerReceiver(voiceReceiver, new IntentFilter(ACTION_VOICE_COMMAND));
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterReceiver(voiceReceiver);
  }

  /** The layout of this activity's content view. */
  protected abstract int provideContentView();

  public View getContentView() {
    return contentView;
  }

  /** Sets the command that the wearer can speak now. */
  public void setVoiceConfig(VoiceConfigDescriptor voiceConfig) {
    this.voiceConfig = voiceConfig;
  }

  /** Handles the current command when spoken; returns whether it was consumed. */
  public boolean onVoiceCommand(VoiceCommand command) {
    return false;
  }

  protected void logUserEvent(UserEventAction action) {
    Log.i(USER_EVENT_TAG, action.name());
  }

  protected void logUserEvent(UserEventAction action, String data) {
    Log.i(USER_EVENT_TAG, action.name() + " " + data);
  }
}
