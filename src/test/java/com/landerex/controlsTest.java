/*
 * Robolectric tests that build controls on a bare Activity and read their state through shadows
 * and child positions, so a change to a control's child order breaks them. res asks the shadow of
 * a background drawable which resource it was created from, and child walks nested ViewGroups by
 * index.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hebwz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three controls of the first commit, as infolist builds them. */
@RunWith(RobolectricTestRunner.class)
public class controlsTest {
  Activity act = Robolectric.buildActivity(Activity.class).setup().get();

  static int res(View v) {
    return shadowOf(v.getBackground()).getCreatedFromResId();
  }

  /**
   * Each index goes one level deeper: child(b, 0, 0) is the first child of b's first child, and a
   * non-group on the way throws ClassCastException.
   */
  static View child(View v, int... path) {
    for (int i : path) {
      v = ((ViewGroup) v).getChildAt(i);
    }
    return v;
  }

  @Test
  public void sfCodes() {
    sf s = new sf(act);
    assertEquals("京A", s.getRealValue("1211"));
    assertEquals("京99", s.getRealValue("1299"));
    s.setValue("1225");
    assertEquals("1225", s.getValue());
    s.setValue("1399");
    assertEquals("1325", s.getValue());
  }

  @Test
  public void newbuttonForms() {
    assertEquals("京A·12345", ((TextView) child(new newbutton(act, "京A12345", "1"), 0, 0)).getText());
    assertEquals("京A123456", ((TextView) child(new newbutton(act, "京A123456", "1"), 0, 0)).getText());
    newbutton b = new newbutton(act, "联系客服");
    // The background is read right after each event: a down must give buttonoverbg and a cancel
    // buttonbg again.
    b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    assertEquals(R.drawable.buttonoverbg, res(b));
    b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    assertEquals(R.drawable.buttonbg, res(b));
    b.setText("发送");
    assertEquals("发送", ((TextView) child(b, 0, 0)).getText());
  }

  @Test
  public void progressLightsAndBar() {
    progressBar p = new progressBar(act);
    assertEquals(View.GONE, p.getVisibility());
    int[] lit = {R.drawable.dengr, R.drawable.dengy, R.drawable.dengg, R.drawable.dengr};
    // Values 8 to 11 are lit in turn and the light read is i % 3, so 11 wraps back to the first
    // light and expects dengr, like 8.
    for (int i = 0; i < 4; i++) {
      p.setlight(i + 8);
      assertEquals(lit[i], res(child(p, 0, i % 3)));
    }
    assertEquals(View.VISIBLE, p.getVisibility());
    // The fourth child shows the last value set as two digits, so 9 reads "09".
    assertEquals("11", ((TextView) child(p, 0, 3)).getText());
    p.setlight(9);
    assertEquals("09", ((TextView) child(p, 0, 3)).getText());
    p.setNone();
    assertEquals(View.GONE, p.getVisibility());
    progressBar bar = new progressBar(act, 300);
    bar.setValue(45.7);
    assertEquals(126, ((TextView) child(bar, 0, 0)).getMinWidth());
  }
}
