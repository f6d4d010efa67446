package com.google.glass.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.concurrent.Executor;

/**
 * A BroadcastReceiver that registers and unregisters on an executor, off the UI thread, and that
 * may be unregistered when it is not registered.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    onReceiveInternal(context, intent);
  }

  public abstract void onReceiveInternal(Context context, Intent intent);

  /** Names this receiver in logs. */
  protected abstract String getTag();

  public void registerAsync(Executor executor, final Context context, final IntentFilter filter) {
    executor.execute(() -> context.registerReceiver(this, filter));
  }

  public void unregisterAsync(Executor executor, final Context context) {
    executor.execute(() -> {
      try {
        context.unregisterReceiver(this);
      } catch (IllegalArgumentException e) {
        Log.w(getTag(), "Unregistered while not registered", e);
      }
    });
  }
}
