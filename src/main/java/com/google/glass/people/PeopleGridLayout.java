package com.google.glass.people;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.google.common.annotations.VisibleForTesting;
import com.google.glass.app.GlassVoiceActivity;
import com.google.glass.entity.EntityHelper;
import com.google.glass.input.InputDetectingFrameLayout;
import com.google.glass.voice.VoiceConfigDescriptor;
import com.google.glass.widget.PointFocusable;

import java.util.Arrays;

import junit.framework.Assert;

/**
 * Shows contacts in a grid of three rows, with the user's own item placed in the middle of the
 * center row.
 */
public class PeopleGridLayout extends InputDetectingFrameLayout implements PointFocusable {
  /** Constant class field for logging. */
  private static final String TAG = PeopleGridLayout.class.getSimpleName();

  /**
   * Rows in people grid layout.
   */
  private static final int NUM_ROWS = 3;

  /**
   * Width of people grid item size.
   */
  private final int singleItemViewWidth;

  /**
   * Height of people grid item size.
   */
  private final int singleItemViewHeight;

  /**
   * Array of width paddings to be set for each row of contacts. We need paddings for {@code
   * NUM_ROWS} rows and since the width of an item is fixed we only need to set padding on the left
   * of each row.
   */
  private int[] rowPaddings;

  /**
   * PeopleGridItems by row and column, used by {@link #requestFocus(float, float)} to find the
   * item at a point.
   */
  private PeopleGridItem[][] grid;

  private final GlassVoiceActivity voiceActivity;

  /**
   * Adapter for views for images and names of contacts except for the user.
   */
  private Adapter allItemsAdapter;

  /**
   * Adapter for views for images and names of the user.
   */
  private Adapter selfItemAdapter;

  /**
   * Observer used for observing dataSet change of the adapter.
   */
  private DataSetObserver dataSetObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      updateViews(true);
    }
  };

  /**
   * @see OnEntitySelectedListener
   */
  private OnEntitySelectedListener onEntitySelectedListener;

  public PeopleGridLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    voiceActivity = GlassVoiceActivity.from(getContext());
    // requestChildFocus updates this activity's voice menu, so the layout cannot work outside a
    // GlassVoiceActivity.
    if (voiceActivity == null) {
      throw new IllegalStateException("Must be part of a " + GlassVoiceActivity.class.getSimpleName());
    }

    singleItemViewWidth = getResources().getDimensionPixelSize(
        R.dimen.people_grid_item_size_width);
    singleItemViewHeight = getResources().getDimensionPixelSize(
        R.dimen.people_grid_item_size_height);
  }

  /**
   * Sets adapter for views for images and names of all contacts except for the user.
   *
   * @param adapter adapter providing the contact views
   */
  public void setAllItemsAdapter(Adapter adapter) {
    if (allItemsAdapter != null) {
      allItemsAdapter.unregisterDataSetObserver(dataSetObserver);
    }
    allItemsAdapter = adapter;
    // The same observer is registered on both adapters, so a change in either rebuilds the whole
    // grid. The adapter must not be null.
    allItemsAdapter.registerDataSetObserver(dataSetObserver);
    updateViews(true);
  }

  /**
   * @see OnEntitySelectedListener
   */
  public void setOnEntitySelectedListener(OnEntitySelectedListener onEntitySelectedListener) {
    this.onEntitySelectedListener = onEntitySelectedListener;
  }

  /**
   * Sets adapter for views for images and names of the user.
   *
   * @param adapter adapter providing the user's view
   */
  public void setSelfItemAdapter(Adapter adapter) {
    if (selfItemAdapter != null) {
      selfItemAdapter.unregisterDataSetObserver(dataSetObserver);
    }
    selfItemAdapter = adapter;
    selfItemAdapter.registerDataSetObserver(dataSetObserver);
    updateViews(true);
  }

  /**
   * In the People Grid, select focused item.
   *
   * @return true when select the focused item, false when no item focused
   */
  public boolean selectCurrentView() {
    boolean isSelectSuccessful = false;
    // Returns false both when no listener is set and when nothing is focused.
    if (null != onEntitySelectedListener) {
      PeopleGridItem peopleGridItem = getFocusedGridItem();
      if (null == peopleGridItem) {
        Log.w(TAG, "selectFocusedChild called with no focused child");
      } else {
        onEntitySelectedListener.onEntitySelected(peopleGridItem.getEntity(), peopleGridItem);
        isSelectSuccessful = true;
      }
    }
    return isSelectSuccessful;
  }

  /**
   * Adds views to the view group based on data collected from adapters.
   *
   * @param hasDataChanged indicates if underlying data has changed
   */
  private void updateViews(boolean hasDataChanged) {
    if (null != allItemsAdapter) {
      int numOfItems = allItemsAdapter.getCount();
      // An empty contacts adapter leaves the views built earlier in place.
      if (numOfItems > 0) {
        // Every rebuild creates new item views; getView is never given a view to reuse.
        removeAllViews();
        // The count includes one slot for the user's own item, so 1 contact gives {0,2,0} and 3
        // contacts give {1,3,0}.
        int[] layout = getRowLayout(numOfItems + 1);
        rowPaddings = getRowPaddings(layout, singleItemViewWidth, 0);
        grid = new PeopleGridItem[NUM_ROWS][];
        for (int row = 0; row < NUM_ROWS; row++) {
          grid[row] = new PeopleGridItem[layout[row]];
        }

        int adapterPosition = 0;
        int row = 0;
        int col = 0;
        if (layout[0] == 0) {
          row++;
        }
        while (adapterPosition < numOfItems) {
          PeopleGridItem view =
              (PeopleGridItem) allItemsAdapter.getView(adapterPosition, null, this);
          setLayoutParamsForPosition(view, layout, rowPaddings, row, col);
          addView(view);
          grid[row][col] = view;
          col++;
          // Leave the middle of the center row free for the user's own item.
          if (row == 1 && col == layout[1] / 2) {
            col++;
          }
          if (col >= layout[row]) {
            row++;
            col = 0;
          }
          adapterPosition++;
        }

        // selfItemAdapter is read without a null check here, so it has to be set before the
        // contacts adapter reports any items. When it is empty, the center cell of grid stays
        // null.
        if (selfItemAdapter.getCount() > 0) {
          PeopleGridItem selfItem = (PeopleGridItem) selfItemAdapter.getView(0, null, this);
          col = getSelfViewColumn(layout);
          setLayoutParamsForPosition(selfItem, layout, rowPaddings, 1/* row */, col);
          addView(selfItem);
          grid[1][col] = selfItem;
        }
      }
    }
  }

  /**
   * Sets layout params for positions of views.
   *
   * @param view view of which layoutParam of position is to be set
   * @param layout layout array which indicates the number of items in each row
   * @param rowPaddings array of paddings for each row
   * @param row row index for the view
   * @param column column index for the view
   */
  private void setLayoutParamsForPosition(View view, int[] layout, int[] rowPaddings, int row,
      int column) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // Items are placed through absolute margins, so each item's layout params must be
    // MarginLayoutParams with a fixed width and height.
    int leftMargin = params.width * column;
    leftMargin += rowPaddings[row];
    int topMargin = params.height * row;
    // When the top row is empty, every item moves up one row so the middle row is drawn at the
    // top.
    if (layout[0] == 0) {
      topMargin = topMargin - params.height;
    }
    params.leftMargin = leftMargin;
    params.topMargin = topMargin;
    view.setLayoutParams(params);
  }

  @Override
  public boolean requestFocus(float x, float y) {
    boolean requestFocus = false;
    if ((null != grid) && (null != rowPaddings)) {
      x -= getPaddingLeft();
      y -= getPaddingTop();
      // An empty top row is not drawn (see setLayoutParamsForPosition), so rows start one lower.
      int gridRow = (int) (y / singleItemViewHeight) + (grid[0].length == 0 ? 1 : 0);
      // Points below the last filled row, or before the start or past the end of a row, are
      // clamped to that row or to the row's first or last column.
      gridRow = Math.min(gridRow, grid.length - 1);
      while (grid[gridRow].length == 0) {
        gridRow--;
      }
      int padding = rowPaddings[gridRow];
      int gridCol = (int) ((x - padding) / singleItemViewWidth);
      gridCol = Math.max(0, Math.min(gridCol, grid[gridRow].length - 1));
      // The user's cell stays null when the self adapter is empty, so a point there takes no
      // focus.
      if (null != grid[gridRow][gridCol]) {
        requestFocus = grid[gridRow][gridCol].requestFocus();
      }
    }
    return requestFocus;
  }

  @Override
  public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    if ((null != child) && (child instanceof PeopleGridItem)) {
      PeopleGridItem item = (PeopleGridItem) child;
      // Each focus change rewrites the voice menu with the focused person's first name.
      voiceActivity.setVoiceConfig(new VoiceConfigDescriptor(getResources().getString(
          R.string.voice_menu_context_item_message_person,
          EntityHelper.getFirstName(item.getEntity()))));
    }
  }

  /**
   * Returns focused PeopleGridItem view in the People Grid.
   *
   * @return focused PeopleGridItem view or null if no PeopleGridItem view is focused
   */
  public PeopleGridItem getFocusedGridItem() {
    View view = getFocusedChild();
    PeopleGridItem peopleGridItem = null;
    if (null != view && view instanceof PeopleGridItem) {
      peopleGridItem = (PeopleGridItem) view;
    } else {
      // This also logs in the ordinary case where nothing has focus.
      Log.w(TAG, "Null or non-PeopleGridItem view focused: " + view);
    }
    return peopleGridItem;
  }

  /**
   * Returns rows layout given an number of contacts.
   *
   * @param numberOfItems input number of contacts.
   * @return rows layout array: the number of items in the top, middle and bottom row
   */
  @VisibleForTesting
  static int[] getRowLayout(int numberOfItems) {
    int[] layout = null;
    if (numberOfItems == 0) {
      throw new IllegalArgumentException();
    } else if (numberOfItems <= 3) {
      layout = new int[] {0, numberOfItems, 0};
    } else if (numberOfItems == 4) {
      layout = new int[] {1, numberOfItems - 1, 0};
    } else {
      // Rows start equal, then the remainder is spread so the middle row stays odd with the user
      // at its center. Leftover pairs widen the middle row and a single leftover goes on top. For
      // example 6 gives {2,2,2}, then {2,1,2}, the bottom is trimmed to {2,1,1}, and the result is
      // {2,3,1}; 8 gives {3,3,2}; 11 gives {3,5,3}.
      int averageNumberOfItems = numberOfItems / NUM_ROWS;
      layout = new int[] {averageNumberOfItems, averageNumberOfItems, averageNumberOfItems};
      int remainedItems = numberOfItems - NUM_ROWS * averageNumberOfItems;
      // The middle row needs an odd number of items.
      if (layout[1] % 2 == 0) {
        if (remainedItems != 0) {
          layout[1]++;
          remainedItems--;
        } else {
          layout[1]--;
          remainedItems++;
        }
      }
      // The bottom row must not be longer than the middle row.
      if (layout[2] > layout[1]) {
        int diff = layout[2] - layout[1];
        remainedItems += diff;
        layout[2] = layout[1];
      }
      while (remainedItems != 0) {
        if (remainedItems >= 2) {
          layout[1] = layout[1] + 2;
          remainedItems = remainedItems - 2;
        } else {
          layout[0] = layout[0] + 1;
          remainedItems = remainedItems - 1;
        }
      }
    }
    return layout;
  }

  /**
   * Returns column index for own profile photo. It's the center of the middle row, or column 1
   * when the middle row holds two items.
   *
   * @param layout rows layout: the number of items in the top, middle and bottom row
   * @return column index for own profile photo
   */
  static int getSelfViewColumn(int[] layout) {
    Assert.assertTrue(layout != null);
    Assert.assertTrue(layout.length == 3);
    int columnNumber = 1;
    int middleRow = layout[1];
    Assert.assertTrue(middleRow > 1);
    // A middle row of 2 gives column 1, next to the one contact at column 0. Any other size must
    // be odd and gives its center, e.g. 5 gives 2; even sizes fail the assertion below.
    if (middleRow != 2) {
      Assert.assertTrue(middleRow % 2 == 1);
      columnNumber = middleRow / 2;
    }
    return columnNumber;
  }

  /**
   * Returns paddings array given rows layout.
   *
   * @param layout rows layout array: the number of items in the top, middle and bottom row
   * @param widthOfItem width of each contact tile
   * @param paddingBetweenItems gap between contact tiles
   * @return array of left side padding for each row in people grid
   */
  @VisibleForTesting
  static int[] getRowPaddings(int[] layout, int widthOfItem, int paddingBetweenItems) {
    assert layout.length == NUM_ROWS;
    int[] paddings = null;
    // Empty rows hold no cards, so they take no part in the shortest row.
    int min = getMin(Arrays.stream(layout).filter(items -> items > 0).toArray());
    int max = getMax(layout);
    if (min == max) {
      paddings = new int[] {0, 0, 0};
    } else {
      // Shorter rows are centered by half a tile per missing item, which needs the longest and
      // shortest rows to differ by at most two. For {2,3,1} and a width of 100 this gives
      // {50,0,100}.
      Assert.assertTrue(max - min <= 2);
      paddings = new int[NUM_ROWS];
      for (int i = 0; i < layout.length; i++) {
        int rowDiff = max - layout[i];
        if (rowDiff == 1) {
          paddings[i] = (widthOfItem + paddingBetweenItems) / 2;
        } else if (rowDiff == 2) {
          paddings[i] = widthOfItem + paddingBetweenItems;
        }
      }
    }
    return paddings;
  }

  /**
   * @param array values to search
   * @return minimum value in the array
   */
  @VisibleForTesting
  static int getMin(int[] array) {
    // An empty array returns Integer.MAX_VALUE.
    int min = Integer.MAX_VALUE;
    for (int i = 0; i < array.length; i++) {
      if (array[i] < min) {
        min = array[i];
      }
    }
    return min;
  }

  /**
   * @param array values to search
   * @return maximum value of the array
   */
  @VisibleForTesting
  static int getMax(int[] array) {
    // An empty array returns Integer.MIN_VALUE.
    int max = Integer.MIN_VALUE;
    for (int i = 0; i < array.length; i++) {
      if (array[i] > max) {
        max = array[i];
      }
    }
    return max;
  }
}
