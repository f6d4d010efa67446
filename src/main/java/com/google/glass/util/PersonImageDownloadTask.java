/*
 * Fills a name and image pair of views in three steps. Before the work starts, the UI thread sets
 * the name and, if one was set, a placeholder image. A background thread then downloads and
 * decodes the image and shrinks it to fit maxWidth by maxHeight. Back on the UI thread, a non-null
 * bitmap replaces the placeholder. With no URL, an undecodable stream or an IOException, the
 * result is null and the view keeps what it had.
 */
package com.google.glass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a person's name at once, then the person's image, which is fetched and scaled down off the
 * UI thread. Started through {@link DeferredContentLoader}.
 */
public class PersonImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
  private static final String TAG = PersonImageDownloadTask.class.getSimpleName();

  private final String name;
  /** Null when the person has no image. */
  private final String imageUrl;
  private final ImageView imageView;
  private final TextView textView;
  private final int maxWidth;
  private final int maxHeight;
  private int defaultImageResId;

  public PersonImageDownloadTask(String name, String imageUrl, ImageView imageView,
      TextView textView, int maxWidth, int maxHeight) {
    this.name = name;
    this.imageUrl = imageUrl;
    this.imageView = imageView;
    this.textView = textView;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  /** Sets the image that is shown while there is no downloaded one. */
  public void setDefaultImageResId(int defaultImageResId) {
    this.defaultImageResId = defaultImageResId;
  }

  @Override
  protected void onPreExecute() {
    textView.setText(name);
    // Zero means no placeholder was set. setDefaultImageResId only takes effect when called before
    // the task is executed.
    if (defaultImageResId != 0) {
      imageView.setImageResource(defaultImageResId);
    }
  }

  @Override
  protected Bitmap doInBackground(Void... params) {
    if (imageUrl == null) {
      return null;
    }
    try (InputStream in = new URL(imageUrl).openStream()) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      if (bitmap == null) {
        return null;
      }
      // Take a 400x200 bitmap with maxWidth and maxHeight 100: min(0.25, 0.5) gives 0.25, so the
      // result is 100x50. A bitmap that already fits gives ratios above 1, which are capped at 1,
      // so it is returned unscaled rather than enlarged.
      float scale = Math.min(1f, Math.min(
          maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
      return scale == 1f ? bitmap : Bitmap.createScaledBitmap(bitmap,
          Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    } catch (IOException e) {
      Log.w(TAG, "Could not download " + imageUrl, e);
      return null;
    }
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    }
  }
}
