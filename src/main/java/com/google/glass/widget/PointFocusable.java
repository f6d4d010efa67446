package com.google.glass.widget;

/**
 * A view that can focus what stands at a point.
 */
public interface PointFocusable {
  /**
   * Focuses the item at (x, y) in this view's coordinates.
   *
   * @return whether an item took focus
   */
  boolean requestFocus(float x, float y);
}
