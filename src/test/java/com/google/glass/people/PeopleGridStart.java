/*
 * Builds a device holding the wearer and six people, one of them without an image. It turns on the
 * lab and clutch settings, then sets up the people activity from the intent the app started. Last,
 * it prints the row, horizontal offset and name of each grid item, marking the wearer.
 */
package com.google.glass.people;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.glass.entity.EntityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, with the device played by {@link Device}, and prints the
 * people grid. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleGridStart {
  @Test
  public void start() throws Exception {
    Device device = new Device();
    // The wearer is synced apart from the others, which share the second and third arguments and
    // take increasing positions from 1.
    device.sync(Device.person("Wearer", Device.IMAGE_URL), 0, 0, 0);
    String[] names = {"Ann Lee", "Bob Stone", "Cai Wu", "Dee Park", "Eve Moss"};
    for (int i = 0; i < names.length; i++) {
      device.sync(Device.person(names[i], Device.IMAGE_URL), 1, 1, i + 1);
    }
    device.sync(Device.person("Fay Noimage"), 1, 1, names.length + 1);
    device.peopleGridLab(true);
    device.clutch(true);

    // The activity is created from the intent the app started, after the syncs and settings above.
    PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class,
        shadowOf(device.app).getNextStartedActivity()).setup().get();
    device.idle();
    // The wearer's email and each item's email pass through the same sanitizing, so the two
    // compare equal.
    String wearer = EntityHelper.sanitizeEmail(
        EntityHelper.getSharedInstance().getFirstEmailForUser(activity), true);
    ViewGroup grid = activity.findViewById(R.id.grid);
    for (int i = 0; i < grid.getChildCount(); i++) {
      PeopleGridItem item = (PeopleGridItem) grid.getChildAt(i);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
      boolean isWearer =
          wearer.equals(EntityHelper.sanitizeEmail(item.getEntity().getEmail(), true));
      // The row number is the top margin divided by the item height, so each row is expected to
      // sit one whole item height below the last.
      System.out.printf("row %d, x %4d: %s%s%n", params.topMargin / params.height,
          params.leftMargin, item.getEntity().getDisplayName(), isWearer ? " (the wearer)" : "");
    }
  }
}
