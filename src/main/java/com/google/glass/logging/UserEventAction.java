package com.google.glass.logging;

/**
 * The user events that the people grid logs.
 */
public enum UserEventAction {
  PEOPLE_GRID_START,
  PEOPLE_GRID_ITEM_SELECTED,
  PEOPLE_GRID_SEND_MESSAGE
}
