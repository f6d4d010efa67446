/*
 * Grid cell for one entity's image and label. bind keeps the entity and queues a deferred image
 * download into the image and label views. On a focus change it plays a sound when focus is
 * gained, scales the image about its center between the unfocused and focused sizes, and fades the
 * whole cell between its inflated alpha and 1. getImagePositionOnScreen and getImageSize report
 * the image's visible bounds under that scale; PeopleActivity uses them to place its overlay.
 */
package com.google.glass.people;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.glass.app.GlassApplication;
import com.google.glass.sound.SoundManager;
import com.google.glass.util.DeferredContentLoader;
import com.google.glass.util.EntityImageDownloadTask;
import com.google.glass.util.PersonImageDownloadTask;
import com.google.googlex.glass.common.proto.Entity;

import junit.framework.Assert;

/**
 * Grid item for displaying a single person card in the people grid.
 */
public class PeopleGridItem extends FrameLayout {
  private ImageView image;
  private TextView label;
  private Entity entity;
  /**
   * Captured from the inflated alpha in onFinishInflate, so the layout's alpha is the resting
   * value for unfocused items.
   */
  private float unfocusedAlpha;
  /**
   * Screen width and height, passed to each download task as its maximum image size.
   */
  private int[] maxImageSize;
  private int unfocusedSize;
  private int focusedSize;
  private final SoundManager soundManager;

  public PeopleGridItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(true);
    setFocusableInTouchMode(true);
    Resources r = getResources();
    DisplayMetrics displayMetrics = r.getDisplayMetrics();
    maxImageSize = new int[] {
      displayMetrics.widthPixels, displayMetrics.heightPixels
    };
    unfocusedSize = r.getDimensionPixelSize(R.dimen.people_grid_item_size_unfocused_size);
    focusedSize = r.getDimensionPixelSize(R.dimen.people_grid_item_size_focused_size);
    soundManager = GlassApplication.from(context).getSoundManager();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    image = findViewById(R.id.image);
    label = findViewById(R.id.text);
    unfocusedAlpha = getAlpha();
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    if (gainFocus) {
      soundManager.playSound(SoundManager.SoundId.FOCUS);
    }

    float originalScale;
    float targetScale;
    float targetAlpha;
    float originalAlpha;

    if (gainFocus) {
      originalScale = 1.0f;
      // Float division gives the true ratio: sizes of 100 and 120 give a scale of 1.2, where
      // integer division would give 1.
      targetScale = focusedSize / (float) unfocusedSize;
      targetAlpha = 1.0f;
      originalAlpha = unfocusedAlpha;
    } else {
      originalScale = focusedSize / (float) unfocusedSize;
      targetScale = 1.0f;
      targetAlpha = unfocusedAlpha;
      originalAlpha = 1.0f;
    }

    int animationDuration =
        getResources().getInteger(R.integer.people_grid_enlarge_animation_duration_ms);

    // Use relative pivot coordinates, which will position the scale animation pivot
    // in the middle of the view (android default is top left corner).
    Animation animation = new ScaleAnimation(originalScale,
        targetScale,
        originalScale,
        targetScale,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f);
    animation.setDuration(animationDuration);

    // Keep the focused scale applied after gaining focus; when losing focus, start from it.
    if (gainFocus) {
      animation.setFillAfter(true);
    } else {
      animation.setFillBefore(true);
    }
    // The alpha fade applies to the whole cell, while the scale applies only to the image.
    ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", originalAlpha, targetAlpha);
    alphaAnimator.setDuration(animationDuration);
    alphaAnimator.start();
    // A view animation changes only how the image is drawn, not its layout bounds; the position
    // and size getters correct for this.
    image.startAnimation(animation);
  }

  public void bind(Entity entity) {
    this.entity = entity;
    Assert.assertNotNull(entity);
    PersonImageDownloadTask imageDownloadTask =
        new EntityImageDownloadTask(getContext(), entity, image, label,
            maxImageSize[0], maxImageSize[1]);

    // With no image URLs, the task falls back to the anonymous placeholder.
    if (entity.getImageUrlCount() == 0) {
      imageDownloadTask.setDefaultImageResId(R.drawable.ic_anon_big);
    }

    DeferredContentLoader.load(imageDownloadTask);
  }

  public Entity getEntity() {
    return entity;
  }

  public Drawable getDrawable() {
    return image.getDrawable();
  }

  /**
   * The centered scale grows the image by half the size difference on each side. With sizes 100
   * and 120, diff is 10, so the reported corner moves up and left by 10 pixels.
   */
  public void getImagePositionOnScreen(int[] pos) {
    image.getLocationOnScreen(pos);
    if (isFocused()) {
      int diff = (focusedSize - unfocusedSize) / 2;
      pos[0] -= diff;
      pos[1] -= diff;
    }
  }

  public int getImageSize() {
    return isFocused() ? focusedSize : unfocusedSize;
  }
}
