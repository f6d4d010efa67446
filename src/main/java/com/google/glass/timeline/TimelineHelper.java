package com.google.glass.timeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.googlex.glass.common.proto.Entity;

/**
 * Opens the timeline, which is another app.
 */
public class TimelineHelper {
  public static final String ACTION_ENTITY_TIMELINE = "com.google.glass.action.ENTITY_TIMELINE";
  /** The entity, as its serialized protobuf. */
  public static final String EXTRA_ENTITY = "entity";
  public static final String EXTRA_IMAGE = "image";

  /** Opens the timeline of an entity, with its image, which may be null. */
  public static void goToEntityTimeline(Context context, Entity entity, Bitmap image) {
    Intent intent = new Intent(ACTION_ENTITY_TIMELINE);
    intent.putExtra(EXTRA_ENTITY, entity.toByteArray());
    intent.putExtra(EXTRA_IMAGE, image);
    context.startActivity(intent);
  }
}
