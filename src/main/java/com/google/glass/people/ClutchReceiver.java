package com.google.glass.people;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.glass.util.Labs;

/**
 * Class for detecting that the clutch has been engaged, to (re)launch the people grid
 * activity.
 */
public class ClutchReceiver extends BroadcastReceiver {
  /**
   * Launches the people grid activity when the clutch is engaged.
   */
  @Override
  public void onReceive(Context context, Intent intent) {

    // Don't need to handle rebroadcasts of existing sticky clutch broadcasts
    if (!isInitialStickyBroadcast()
        && Labs.isEnabled(Labs.Feature.PEOPLE_GRID)
        && "com.google.android.glass.action.CLUTCH".equals(intent.getAction())
        && intent.getBooleanExtra("engaged", false)) {
      // Aborting the ordered broadcast stops lower-priority receivers from also acting on this
      // clutch engage.
      abortBroadcast();

      Intent launchIntent = new Intent(context, PeopleActivity.class);
      // SINGLE_TOP reuses an instance already on top, so its onResume runs instead of a second
      // copy being created.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // Required because a receiver's context is not an Activity.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(launchIntent);
    }
  }
}
