package com.google.glass.people;

import android.view.View;

import com.google.googlex.glass.common.proto.Entity;

/**
 * Listener for when a {@link PeopleGridItem} is selected.
 */
public interface OnEntitySelectedListener {

  /**
   * @param view The {@link PeopleGridItem} that was selected.
   */
  void onEntitySelected(Entity entity, View view);
}
