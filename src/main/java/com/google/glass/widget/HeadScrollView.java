package com.google.glass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Scrolls its child, which may be larger than this view both ways, as the head moves. A point
 * starts at the child's centre, moves with the head within the child, and is kept at this view's
 * centre; a {@link PointFocusable} child focuses what stands there.
 */
public class HeadScrollView extends FrameLayout {
  /** How far, in dp, the point moves for each degree that the head turns or tilts. */
  private static final float DP_PER_DEGREE = 8f;

  private boolean allowScrolling;

  public HeadScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** While scrolling is not allowed, head movements are ignored. */
  public void setAllowScrolling(boolean allowScrolling) {
    this.allowScrolling = allowScrolling;
  }

  /**
   * @param turn degrees that the head has turned right from its zero point
   * @param tilt degrees that the head has tilted up from its zero point
   */
  public void onHeadMoved(float turn, float tilt) {
    if (!allowScrolling || getChildCount() == 0) {
      return;
    }
    View child = getChildAt(0);
    float pixelsPerDegree = DP_PER_DEGREE * getResources().getDisplayMetrics().density;
    float x = clamp(child.getWidth() / 2f + turn * pixelsPerDegree, child.getWidth());
    float y = clamp(child.getHeight() / 2f - tilt * pixelsPerDegree, child.getHeight());
    scrollTo(Math.round(child.getLeft() + x - getWidth() / 2f),
        Math.round(child.getTop() + y - getHeight() / 2f));
    if (child instanceof PointFocusable) {
      ((PointFocusable) child).requestFocus(x, y);
    }
  }

  private static float clamp(float value, int max) {
    return Math.max(0, Math.min(value, max));
  }

  @Override
  protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
      int parentHeightMeasureSpec, int heightUsed) {
    // Unbounded both ways, so that the child can be larger than this view.
    int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    child.measure(unspecified, unspecified);
  }
}
