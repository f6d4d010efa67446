/*
 * Shows a grid of people entities, fed by two loaders: up to 18 communication-target entities and
 * the user's own entity, each into its own cursor adapter on the grid layout. Head movement
 * scrolls the grid while the activity is resumed, and a clutch release asks the grid to select its
 * current view. On selection, head scrolling stops and an overlay copy of the item's image is
 * placed over the item and grown to fill the content view; then it opens the home screen for the
 * user's own entity or that entity's timeline. When the activity resumes, it shrinks the overlay
 * back to its saved bounds, removes it, and restarts head scrolling. A voice command sends a
 * message to the focused entity.
 */
package com.google.glass.people;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import com.google.glass.app.GlassVoiceActivity;
import com.google.glass.companion.RemoteCompanionProxy;
import com.google.glass.entity.EntityHelper;
import com.google.glass.entity.EntityProvider;
import com.google.glass.input.OrientationHelper;
import com.google.glass.logging.UserEventAction;
import com.google.glass.logging.UserEventHelper;
import com.google.glass.timeline.TimelineHelper;
import com.google.glass.util.AsyncThreadExecutorManager;
import com.google.glass.util.ClutchHelper;
import com.google.glass.util.PowerHelper;
import com.google.glass.util.SafeBroadcastReceiver;
import com.google.glass.voice.VoiceCommand;
import com.google.glass.widget.HeadScrollView;
import com.google.googlex.glass.common.proto.Entity;

import junit.framework.Assert;

/**
 * Activity that presents all the people cards on Glass, backed by a {@link PeopleGridLayout}.
 */
public class PeopleActivity extends GlassVoiceActivity implements OnEntitySelectedListener {
  private static final String TAG = PeopleActivity.class.getSimpleName();

  /**
   * Projection shared by both loaders; each row is turned into an Entity by
   * EntityCursorAdapter.bindView.
   */
  private static final String[] COLUMNS = { "_id", "protobuf_blob" };
  /**
   * The two loader ids are how onCreateLoader and onLoadFinished tell the queries apart; any other
   * id throws IllegalArgumentException.
   */
  private static final int LOADER_ID_ALL_ENTITIES = 1;
  private static final int LOADER_ID_SELF_ENTITY = 2;

  /**
   * Passed to the provider as the "limit" query parameter of the all-entities URI.
   */
  private static final int ENTITIES_TO_SHOW = 18;

  private CursorAdapter allItemsAdapter;
  private CursorAdapter selfItemAdapter;

  private PowerHelper powerHelper;
  private PeopleGridLayout peopleGridLayout;
  private OrientationHelper orientationHelper;

  private HeadScrollView headScrollView;

  /**
   * Copy of the overlay's starting params (the item's image size and margins), taken in
   * animateToFullScreen; onResume animates back to it and then clears it.
   */
  private FrameLayout.LayoutParams originalEnlargedViewLayoutParams;

  /**
   * Non-null only between a selection and the next onResume, which uses it to decide between
   * shrinking the overlay and starting head scrolling right away.
   */
  private View enlargedView;

  /**
   * Sanitized the same way in the self-entity query and in isSelfEntity, so both match the same
   * stored email.
   */
  private String selfEmail;

  private RemoteCompanionProxy remoteCompanionProxy;
  /**
   * Set when a voice command starts a message activity, so the clutch-release receiver ignores
   * releases until onResume resets it.
   */
  private boolean triggeredByVoice;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    powerHelper = new PowerHelper(this);
    powerHelper.wakeUp();

    remoteCompanionProxy = new RemoteCompanionProxy(getApplication(), true);

    allItemsAdapter = new EntityCursorAdapter(this);
    peopleGridLayout = findViewById(R.id.grid);
    peopleGridLayout.setAllItemsAdapter(allItemsAdapter);
    selfItemAdapter = new EntityCursorAdapter(this);
    peopleGridLayout.setSelfItemAdapter(selfItemAdapter);
    peopleGridLayout.setOnEntitySelectedListener(this);

    headScrollView = findViewById(R.id.scroll_view);

    orientationHelper = new OrientationHelper(this, headScrollView);
    // Must be set before initLoader, because the self-entity loader uses it as its selection
    // argument.
    selfEmail = EntityHelper.sanitizeEmail(
        EntityHelper.getSharedInstance().getFirstEmailForUser(this), true);
    // Both adapters are already attached to the grid, so onLoadFinished always has an adapter to
    // swap the cursor into.
    getLoaderManager().initLoader(LOADER_ID_ALL_ENTITIES, null, loaderCallbacks);
    getLoaderManager().initLoader(LOADER_ID_SELF_ENTITY, null, loaderCallbacks);
  }

  @Override
  protected int provideContentView() {
    return R.layout.people_grid;
  }

  @Override
  public void onResume() {
    super.onResume();
    orientationHelper.start();
    triggeredByVoice = false;

    // The overlay from the last selection still covers the screen. Head scrolling restarts in the
    // shrink animation's end runnable rather than here, and the fields are cleared at once so a
    // later onResume does not animate again.
    if (enlargedView != null) {
      animateToNormalSize(enlargedView, originalEnlargedViewLayoutParams);
      enlargedView = null;
      originalEnlargedViewLayoutParams = null;
    } else {
      startHeadScrolling();
    }
    logUserEvent(UserEventAction.PEOPLE_GRID_START);
    // Paired with unregisterAsync in onPause, so clutch releases are handled only while the
    // activity is resumed.
    clutchReleaseReceiver.registerAsync(AsyncThreadExecutorManager.getSerialExecutor(), this,
        ClutchHelper.createBroadcastIntentFilter(Integer.MAX_VALUE));
  }

  private void startHeadScrolling() {
    orientationHelper.tare();
    headScrollView.setAllowScrolling(true);
  }

  private void stopHeadScrolling() {
    headScrollView.setAllowScrolling(false);
  }

  @Override
  public void onPause() {
    super.onPause();
    orientationHelper.stop();
    stopHeadScrolling();
    clutchReleaseReceiver.unregisterAsync(AsyncThreadExecutorManager.getSerialExecutor(), this);
  }

  @Override
  public void onEntitySelected(Entity entity, View view) {
    // Scrolling stops first so the grid stays still while the overlay is placed from the item's
    // current screen position.
    orientationHelper.stop();
    headScrollView.setAllowScrolling(false);
    launchItemView(entity, (PeopleGridItem) view);
  }

  @Override
  public boolean onVoiceCommand(VoiceCommand command) {
    logUserEvent(UserEventAction.PEOPLE_GRID_SEND_MESSAGE, UserEventHelper
        .createEventTuple("loc", "g"));
    // The activity finishes and marks the trigger only when the message activity was started; the
    // command counts as handled either way.
    if (EntityHelper.startSendMessageToPersonActivity(
        this, remoteCompanionProxy, peopleGridLayout.getFocusedGridItem().getEntity())) {
      triggeredByVoice = true;
      finish();
    }
    return true;
  }

  private void launchItemView(final Entity entity, PeopleGridItem view) {
    // Filled with the image's on-screen x and y, corrected for the focus scale.
    final int[] pos = new int[2];
    view.getImagePositionOnScreen(pos);

    // Inflated without a parent and then added to the content view with explicit FrameLayout
    // params, which animateSize casts and mutates.
    enlargedView = LayoutInflater.from(this).inflate(R.layout.enlarge_view, null);

    int imageSize = view.getImageSize();
    // For example, a focused 200px image at (100, 50) gives a 200x200 overlay with margins 100 and
    // 50, so it starts on top of the item.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
    params.leftMargin = pos[0];
    params.topMargin = pos[1];
    enlargedView.setLayoutParams(params);
    ((ViewGroup) getContentView()).addView(enlargedView);

    // One animator drives both the size change and the gradient fade, so they stay in step and end
    // together.
    ValueAnimator animator = createAnimator();
    animateToFullScreen(animator, enlargedView);

    ImageView enlargedImageView = enlargedView.findViewById(R.id.image);
    // With no image URLs, the placeholder is fitted whole instead of using the layout's scale
    // type.
    if (entity.getImageUrlCount() == 0) {
      enlargedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    Drawable imageDrawable = view.getDrawable();
    enlargedImageView.setImageDrawable(imageDrawable);
    animateAlpha(animator, enlargedView.findViewById(R.id.gradient), 0, 1);

    // The bitmap is captured for the timeline launch, and stays null when the item's drawable is
    // not a BitmapDrawable.
    final Bitmap bitmap;
    if (imageDrawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
    } else {
      bitmap = null;
    }
    // Runs when the grow animation ends. The user's own entity opens the home screen with a custom
    // transition and logs "s". Any other entity opens its timeline with no transition, since the
    // overlay already fills the screen, and logs "o".
    addPostAnimationRunnable(
        animator,
        new Runnable() {
          @Override
          public void run() {
            if (isSelfEntity(entity)) {
              Intent intent = new Intent(Intent.ACTION_MAIN);
              intent.addCategory(Intent.CATEGORY_HOME);
              startActivity(intent);

              overridePendingTransition(R.anim.incoming_view, R.anim.outgoing_view);
              logUserEvent(
                  UserEventAction.PEOPLE_GRID_ITEM_SELECTED,
                  "s");
            } else {
              TimelineHelper.goToEntityTimeline(PeopleActivity.this, entity, bitmap);
              overridePendingTransition(0, 0);

              logUserEvent(
                  UserEventAction.PEOPLE_GRID_ITEM_SELECTED,
                  "o");
            }
          }
        });

    animator.start();
  }

  private boolean isSelfEntity(Entity entity) {
    return selfEmail.equalsIgnoreCase(EntityHelper.sanitizeEmail(entity.getEmail(), true));
  }

  /**
   * Create an ValueAnimator that will be used to drive the animation functions. The values
   * returned start at 0.0f and end at 1.0f.
   */
  public ValueAnimator createAnimator() {
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.setDuration(
        getResources().getInteger(R.integer.people_grid_enlarge_animation_duration_ms));
    return animator;
  }

  private void animateAlpha(
      ValueAnimator animator, final View view, final float fromAlpha, final float toAlpha) {
    // Alpha is linear in the animated value: from 1 to 0, alphaDiff is -1, so a value of 0.25
    // gives an alpha of 0.75.
    final float alphaDiff = toAlpha - fromAlpha;
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        view.setAlpha(fromAlpha + (alphaDiff * value));
      }
    });
  }

  /**
   * Animate a view to fill the entire screen in its parent ViewGroup.
   *
   * @param view The View to animate. The parent of this View MUST be a FrameLayout.
   */
  private void animateToFullScreen(ValueAnimator animator, View view) {
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    // A copy is needed because animateSize writes into the view's live params every frame and
    // asserts that the start params are a different object. The copy also becomes the restore
    // target for onResume.
    originalEnlargedViewLayoutParams =
        new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
    // The new params have zero margins, so the overlay moves to the content view's top-left corner
    // while growing to its full width and height.
    int targetWidth = getContentView().getWidth();
    int targetHeight = getContentView().getHeight();
    FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(targetWidth, targetHeight);
    animateSize(animator, view, originalEnlargedViewLayoutParams, targetParams);
  }

  /**
   * Animate a View to the target size and position.
   *
   * @param view The View to animate. The parent of this View MUST be a FrameLayout.
   * @param targetParams The final value to animate to.
   */
  private void animateToNormalSize(final View view, final FrameLayout.LayoutParams targetParams) {
    ValueAnimator animator = createAnimator();
    // Starts from a copy of the current full-screen params, since the live object is rewritten
    // each frame.
    animateSize(animator, view, new FrameLayout.LayoutParams(view.getLayoutParams()), targetParams);
    addPostAnimationRunnable(animator, new Runnable() {
      @Override
      public void run() {
        // The overlay is removed and scrolling resumed only once the shrink has finished.
        startHeadScrolling();
        ((ViewGroup) view.getParent()).removeView(view);
      }
    });
    animateAlpha(animator, view.findViewById(R.id.gradient), 1, 0);
    animator.start();
  }

  private void addPostAnimationRunnable(
      ValueAnimator animator, final Runnable postAnimationRunnable) {
    Assert.assertNotNull(postAnimationRunnable);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        postAnimationRunnable.run();
      }
    });
  }

  /**
   * Animate a View from the original size and position, to the target size and position.
   *
   * @param view The View to animate. The parent of this View MUST be a FrameLayout.
   * @param targetParams The final value to animate to.
   */
  private void animateSize(ValueAnimator animator,
      final View view, final FrameLayout.LayoutParams originalParams,
      final FrameLayout.LayoutParams targetParams) {
    // Both endpoints must differ from the view's live params, which the listener overwrites;
    // otherwise the start or the target would change mid-animation.
    Assert.assertTrue(view.getLayoutParams() != originalParams);
    Assert.assertTrue(view.getLayoutParams() != targetParams);

    final int xDiff = targetParams.leftMargin - originalParams.leftMargin;
    final int yDiff = targetParams.topMargin - originalParams.topMargin;

    // Sizes must be real pixels; MATCH_PARENT and WRAP_CONTENT are negative constants and would
    // fail here.
    Assert.assertTrue(originalParams.width > 0);
    Assert.assertTrue(originalParams.height > 0);
    Assert.assertTrue(targetParams.width > 0);
    Assert.assertTrue(targetParams.height > 0);
    // Example: from 200x200 at (100, 50) to 640x360 at (0, 0), a value of 0.5 gives margins (50,
    // 25) and size 420x280.
    final int widthDiff = targetParams.width - originalParams.width;
    final int heightDiff = targetParams.height - originalParams.height;

    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ((View) view.getParent()).invalidate();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = originalParams.leftMargin + (int) (xDiff * value);
        params.topMargin = originalParams.topMargin + (int) (yDiff * value);
        params.width = originalParams.width + (int) (widthDiff * value);
        params.height = originalParams.height + (int) (heightDiff * value);

        // Setting the params, even on the same object, requests a new layout so the new margins
        // and size take effect.
        view.setLayoutParams(params);
      }
    });
  }

  private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks
      = new LoaderManager.LoaderCallbacks<Cursor>() {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      Loader<Cursor> loader;

      // Selects type 1 communication targets, newest share_time first, with _id as the tiebreak
      // for a stable order. The row cap depends on the provider honouring the "limit" parameter.
      switch (id) {
        case LOADER_ID_ALL_ENTITIES:
            Uri uri = EntityProvider.URI
                .buildUpon()
                .appendQueryParameter("limit", Integer.toString(ENTITIES_TO_SHOW))
                .build();
            loader = new CursorLoader(PeopleActivity.this,
                uri,
                COLUMNS,
                "type=? AND is_communication_target=1",
                new String[]{Integer.toString(1)},
                "share_time DESC,_id ASC");
            break;
        case LOADER_ID_SELF_ENTITY:
            // Selects the user's own entity by sanitized email, in no set order.
            loader = new CursorLoader(PeopleActivity.this,
                    EntityProvider.URI,
                    COLUMNS,
                    "email=?",
                    new String[]{selfEmail},
                    null);
            break;
        default:
            throw new IllegalArgumentException("Unknown id: " + id);
      }

      return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      // changeCursor swaps in the new cursor and closes the previous one.
      switch (loader.getId()) {
        case LOADER_ID_ALL_ENTITIES:
            allItemsAdapter.changeCursor(data);
            break;
        case LOADER_ID_SELF_ENTITY:
            selfItemAdapter.changeCursor(data);
            break;
        default:
            throw new IllegalArgumentException("Unknown id: " + loader.getId());
      }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
       // Do nothing.
    }
  };

  /**
   * Inflates people_grid_item for each row and binds it to the Entity decoded from the current
   * cursor row; automatic requery is off.
   */
  private static class EntityCursorAdapter extends ResourceCursorAdapter {
    public EntityCursorAdapter(Context context) {
      super(context, R.layout.people_grid_item, null, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      ((PeopleGridItem) view).bind(EntityHelper.fromCursor(cursor));
    }
  }

  /**
   * Acts only on a release that is not a sticky replay and did not follow a voice command; a
   * missing "engaged" extra counts as a release. abortBroadcast stops lower-priority receivers of
   * the ordered broadcast from handling it too.
   */
  private SafeBroadcastReceiver clutchReleaseReceiver = new SafeBroadcastReceiver() {
    @Override
    public void onReceiveInternal(Context context, Intent intent) {
      // Don't need to handle rebroadcasts of existing sticky clutch broadcasts
      if (!isInitialStickyBroadcast() && !triggeredByVoice
          && !intent.getBooleanExtra("engaged", false)) {
        abortBroadcast();
        peopleGridLayout.selectCurrentView();
      }
    }

    @Override
    protected String getTag() {
      return TAG + "/clutchReleaseReceiver";
    }
  };
}
