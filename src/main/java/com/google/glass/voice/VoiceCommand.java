package com.google.glass.voice;

/**
 * A command that the wearer spoke.
 */
public class VoiceCommand {
  private final String literal;

  public VoiceCommand(String literal) {
    this.literal = literal;
  }

  @Override
  public String toString() {
    return literal;
  }
}
