/*
 * Unit tests for the people grid's layout rules. They check three things: how a head count is
 * split into three rows, how shorter rows are padded so they sit centred, and which column of the
 * middle row the wearer takes.
 */
package com.google.glass.people;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the people grid lays out its rows. */
@RunWith(RobolectricTestRunner.class)
public class PeopleGridLayoutTest {
  @Test
  public void rowLayoutKeepsMiddleRowOddAndLongest() {
    // Each expected split sums to the count, for example 3 + 5 + 3 = 11. No outer row is ever
    // longer than the middle one. A count of zero is rejected.
    assertArrayEquals(new int[] {0, 2, 0}, PeopleGridLayout.getRowLayout(2));
    assertArrayEquals(new int[] {1, 3, 0}, PeopleGridLayout.getRowLayout(4));
    assertArrayEquals(new int[] {2, 3, 1}, PeopleGridLayout.getRowLayout(6));
    assertArrayEquals(new int[] {3, 3, 2}, PeopleGridLayout.getRowLayout(8));
    assertArrayEquals(new int[] {3, 5, 3}, PeopleGridLayout.getRowLayout(11));
    assertArrayEquals(new int[] {6, 7, 6}, PeopleGridLayout.getRowLayout(19));
    assertThrows(IllegalArgumentException.class, () -> PeopleGridLayout.getRowLayout(0));
  }

  @Test
  public void rowPaddingsCentreShorterRowsAndIgnoreEmptyOnes() {
    // Each missing slot against the longest row adds half the width of 100. The row of 2 is one
    // short of 3, giving 50, and the row of 1 is two short, giving 100.
    assertArrayEquals(new int[] {50, 0, 100}, paddings(2, 3, 1));
    assertArrayEquals(new int[] {0, 0, 0}, paddings(3, 3, 3));
    // Empty rows get no padding.
    assertArrayEquals(new int[] {0, 0, 0}, paddings(0, 3, 0));
    assertArrayEquals(new int[] {100, 0, 0}, paddings(1, 3, 0));
    // The test expects this layout to fail an assertion.
    assertThrows(AssertionFailedError.class, () -> paddings(1, 5, 1));
  }

  /**
   * Fixes the width at 100 so the expected paddings read as multiples of 50.
   */
  private static int[] paddings(int... layout) {
    return PeopleGridLayout.getRowPaddings(layout, 100, 0);
  }

  @Test
  public void selfColumnIsCentreOfMiddleRow() {
    // The self column is the middle row's count halved: 2 gives 1 and 5 gives 2.
    assertEquals(1, PeopleGridLayout.getSelfViewColumn(new int[] {0, 2, 0}));
    assertEquals(2, PeopleGridLayout.getSelfViewColumn(new int[] {3, 5, 3}));
    assertThrows(AssertionFailedError.class,
        () -> PeopleGridLayout.getSelfViewColumn(new int[] {3, 4, 3}));
  }
}
