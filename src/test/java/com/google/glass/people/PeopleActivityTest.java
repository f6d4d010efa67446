/*
 * Drives the people grid end to end under Robolectric, with Device playing the account, the people
 * sync, the Labs switch, the clutch, the sensor and the recognizer. Each test syncs people first
 * and then calls startGrid. startGrid adds the wearer's own entity, takes the activity through
 * create, start and resume, and idles so loaders and image tasks finish. Every later step goes
 * through Device, which idles after acting, so assertions see settled views.
 */
package com.google.glass.people;

import static com.google.glass.people.Device.IMAGE_URL;
import static com.google.glass.people.Device.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.glass.entity.EntityHelper;
import com.google.glass.timeline.TimelineHelper;
import com.google.glass.widget.HeadScrollView;
import com.google.googlex.glass.common.proto.Entity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The people grid's jobs, through PeopleActivity as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {
  private Device device;
  private ActivityController<PeopleActivity> controller;
  private PeopleActivity activity;

  @Before
  public void setUp() {
    // A fresh Device per test adds the account and the sensor again and makes AsyncTask work run
    // inline.
    device = new Device();
  }

  private void syncPeople(int targets) {
    for (int i = 1; i <= targets; i++) {
      // Person i gets share_time i, so a higher number is a newer share. Each is a type 1
      // communication target with one image.
      device.sync(person("Person " + i, IMAGE_URL), 1, 1, i);
    }
  }

  private void startGrid() throws Exception {
    device.sync(person("Wearer", IMAGE_URL), 0, 0, 0);
    controller = Robolectric.buildActivity(PeopleActivity.class).setup();
    activity = controller.get();
    device.idle();
  }

  private PeopleGridLayout grid() {
    return activity.findViewById(R.id.grid);
  }

  private String focusedName() {
    return grid().getFocusedGridItem().getEntity().getDisplayName();
  }

  private static Entity entityOf(Intent intent, String extra) throws Exception {
    return Entity.parseFrom(intent.getByteArrayExtra(extra));
  }

  @Test
  public void clutchEngageStartsGridOnlyWhileLabsFeatureIsOn() throws Exception {
    // With the Labs switch still off, an engage starts nothing.
    device.clutch(true);
    assertNull(shadowOf(device.app).getNextStartedActivity());

    device.peopleGridLab(true);
    // With the lab on, a release still starts nothing.
    device.clutch(false);
    assertNull(shadowOf(device.app).getNextStartedActivity());
    // A sticky clutch broadcast, handed again to a receiver when it registers.
    ClutchReceiver receiver = new ClutchReceiver();
    receiver.setPendingResult(
        new BroadcastReceiver.PendingResult(0, null, null, 0, true, true, null, 0, 0));
    receiver.onReceive(device.app, new Intent(Device.CLUTCH).putExtra("engaged", true));
    // The replayed engage is expected to start nothing; only the fresh engage below opens the
    // grid.
    assertNull(shadowOf(device.app).getNextStartedActivity());
    device.clutch(true);
    assertEquals(new ComponentName(device.app, PeopleActivity.class),
        shadowOf(device.app).getNextStartedActivity().getComponent());
  }

  @Test
  public void gridShowsNewestTargetsAndWearerInCentre() throws Exception {
    syncPeople(20);
    // Type 2 and a non-target, though newest, are expected to be left out. No Image, with
    // share_time 50, is the newest target.
    device.sync(person("Other Type", IMAGE_URL), 2, 1, 100);
    device.sync(person("Not Target", IMAGE_URL), 1, 0, 100);
    device.sync(person("No Image"), 1, 1, 50);
    startGrid();

    List<String> names = new ArrayList<>();
    for (int i = 0; i < grid().getChildCount(); i++) {
      PeopleGridItem item = (PeopleGridItem) grid().getChildAt(i);
      names.add(((TextView) item.findViewById(R.id.text)).getText().toString());
      ImageView image = item.findViewById(R.id.image);
      // The placeholder drawable shows exactly on the cards whose entity has no image URL; the
      // card's name labels any failure.
      assertEquals(names.get(i), item.getEntity().getImageUrlCount() == 0,
          shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_anon_big);
    }
    // That is No Image, then Person 20 down to Person 4, which makes 18 targets, then the wearer:
    // 19 cards, so Persons 1 to 3 are dropped as the oldest.
    List<String> expected = new ArrayList<>(List.of("No Image"));
    for (int i = 20; i >= 4; i--) {
      expected.add("Person " + i);
    }
    expected.add("Wearer");
    assertEquals(expected, names);
    // Layout {6,7,6}: the wearer stands in column 3 of the middle row.
    ViewGroup.MarginLayoutParams wearer =
        (ViewGroup.MarginLayoutParams) grid().getChildAt(18).getLayoutParams();
    // Three card widths across and one card height down puts the wearer in column 3 and row 1,
    // counting from zero.
    assertEquals(3 * wearer.width, wearer.leftMargin);
    assertEquals(wearer.height, wearer.topMargin);
  }

  @Test
  public void headMovementMovesFocusWhileScrollingIsAllowed() throws Exception {
    syncPeople(5);
    startGrid();
    // The first reading becomes the zero point, so the point starts at the child's centre, on the
    // wearer.
    device.head(0, 0);
    assertEquals("Wearer", focusedName());
    // Layout {2,3,1}, newest first: a turn of one card right, then a tilt of one row up.
    device.head(20, 0);
    assertEquals("Person 2", focusedName());
    device.head(20, 15);
    assertEquals("Person 4", focusedName());
    // Far left and down ends before the start of the shorter bottom row, at its first card.
    device.head(-90, -90);
    assertEquals("Person 1", focusedName());

    ((HeadScrollView) activity.findViewById(R.id.scroll_view)).setAllowScrolling(false);
    // With scrolling off, onHeadMoved returns at once, so focus stays put.
    device.head(0, 0);
    assertEquals("Person 1", focusedName());
  }

  @Test
  public void clutchReleaseOpensFocusedPersonAndComingBackShrinksOverlay() throws Exception {
    syncPeople(5);
    startGrid();
    device.head(0, 0);
    device.head(20, 0);
    device.clutch(false);
    Intent timeline = shadowOf(activity).getNextStartedActivity();
    assertEquals(TimelineHelper.ACTION_ENTITY_TIMELINE, timeline.getAction());
    assertEquals("Person 2", entityOf(timeline, TimelineHelper.EXTRA_ENTITY).getDisplayName());
    ViewGroup content = (ViewGroup) activity.getContentView();
    // The second child is the overlay laid over the grid while the timeline opens.
    assertEquals(2, content.getChildCount());

    controller.pause().resume();
    device.idle();
    // Once resumed and idled, the overlay is gone again.
    assertEquals(1, content.getChildCount());
    device.head(0, 0);
    // Going back to the zero reading refocuses the centre card.
    assertEquals("Wearer", focusedName());
    List<String> userEvents = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserEvent")) {
      userEvents.add(item.msg);
    }
    // START is expected once per resume, and the selection once, with its data after a space.
    assertEquals(List.of("PEOPLE_GRID_START", "PEOPLE_GRID_ITEM_SELECTED o", "PEOPLE_GRID_START"),
        userEvents);

    device.clutch(false);
    // With the overlay gone, a release goes to the home screen.
    assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
  }

  @Test
  public void voiceCommandMessagesFocusedPersonAndIgnoresFollowingRelease() throws Exception {
    ComponentName compose = new ComponentName("com.example.messaging", "Compose");
    // Without an activity resolving ACTION_SEND_MESSAGE, startSendMessageToPersonActivity returns
    // false and starts nothing.
    shadowOf(device.app.getPackageManager()).addActivityIfNotPresent(compose);
    shadowOf(device.app.getPackageManager()).addIntentFilterForActivity(
        compose, new IntentFilter(EntityHelper.ACTION_SEND_MESSAGE));
    syncPeople(5);
    startGrid();
    device.head(0, 0);
    device.head(20, 0);

    // Matching is equality ignoring case, so naming a person is not the offered command.
    device.speak("message Person 3");
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(activity.isFinishing());

    device.speak("Message person");
    Intent message = shadowOf(activity).getNextStartedActivity();
    assertEquals("Person 2", entityOf(message, EntityHelper.EXTRA_ENTITY).getDisplayName());
    assertTrue(activity.isFinishing());
    device.clutch(false);
    // After messaging, the activity is finishing and the release is expected to open nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void gridOfOneContactTakesFocusOnItsDrawnRow() throws Exception {
    syncPeople(1);
    startGrid();
    // Layout {0,2,0}: the middle row is drawn at the top.
    assertTrue(grid().requestFocus(10, 10));
    assertEquals("Person 1", focusedName());
    // A point far below the only drawn row still focuses the card in its column.
    assertTrue(grid().requestFocus(10, 1000));
    assertEquals("Person 1", focusedName());
  }
}
