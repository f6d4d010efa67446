package com.google.glass.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.googlex.glass.common.proto.Entity;

/**
 * Shows an entity's display name and the image at its first image URL.
 */
public class EntityImageDownloadTask extends PersonImageDownloadTask {
  public EntityImageDownloadTask(Context context, Entity entity, ImageView imageView,
      TextView textView, int maxWidth, int maxHeight) {
    super(entity.getDisplayName(), entity.getImageUrlCount() > 0 ? entity.getImageUrl(0) : null,
        imageView, textView, maxWidth, maxHeight);
  }
}
