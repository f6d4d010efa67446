package com.google.glass.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The FrameLayout that the device's input-driven views extend.
 */
public class InputDetectingFrameLayout extends FrameLayout {
  public InputDetectingFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
