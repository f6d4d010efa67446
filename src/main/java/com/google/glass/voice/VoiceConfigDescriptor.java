package com.google.glass.voice;

/**
 * The command that an activity offers the wearer now, such as "message Ann".
 */
public class VoiceConfigDescriptor {
  private final String command;

  public VoiceConfigDescriptor(String command) {
    this.command = command;
  }

  /** Whether the recognizer's text is this command; recognizers differ in case. */
  public boolean matches(String spoken) {
    return command.equalsIgnoreCase(spoken);
  }
}
