/*
 * Drives infolist through Robolectric, with real worker threads, against the local server, whose
 * captcha code is fixed through stub.captcha. Results come back from those threads as posts to the
 * main looper, so every wait runs that looper while it polls. Views are reached by position: in
 * ln, child 1 is the captcha row, 3 the vehicle details, 5 the violations and 6 the chat button;
 * title children 0, 1 and 2 are back, history and 查询. Moving any of them breaks these tests.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hebwz.R;
import com.wz.newb;
import com.wz.wfhlist;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.hbserver;

/**
 * The query on infolist as its Intent opens it, against the site's stand-in, and the screens it
 * leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class infolistTest {
  infolist act;

  @BeforeClass
  public static void server() throws Exception {
    System.setProperty("stub.captcha", "4321");
    hbserver.start();
  }

  /**
   * At most 300 rounds: about six seconds of real sleep for the worker threads and sixty of looper
   * time for what they post. The final assert fails the test if the condition never held.
   */
  static void waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
    assertTrue(done.getAsBoolean());
  }

  LinearLayout ln() {
    return (LinearLayout) act.findViewById(R.id.ln);
  }

  newb title(int i) {
    return (newb) ((RelativeLayout) act.findViewById(R.id.rlmaintitle)).getChildAt(i);
  }

  /** The texts of the views that show, one a line. */
  static String texts(View v) {
    if (v.getVisibility() != View.VISIBLE) {
      return "";
    }
    if (v instanceof TextView) {
      return ((TextView) v).getText() + "\n";
    }
    StringBuilder b = new StringBuilder();
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      b.append(texts(((ViewGroup) v).getChildAt(i)));
    }
    return b.toString();
  }

  /** Opens infolist for a vehicle and waits for its captcha session to end. */
  void open(String id, String sf, String hphm, String engine) throws Exception {
    open(id, sf, hphm, engine, "02");
  }

  void open(String id, String sf, String hphm, String engine, String hpzl) throws Exception {
    Intent it = new Intent().putExtra("id", id).putExtra("sf", sf).putExtra("hphm", hphm)
        .putExtra("hpzl", hpzl).putExtra("engine", engine);
    // setup runs create through resume, so the layout is built and the captcha thread has already
    // started when this returns.
    act = Robolectric.buildActivity(infolist.class, it).setup().get();
    yzm captcha = (yzm) ln().getChildAt(1);
    // Ends when the captcha image is set, or when ln has grown past eight children, which is how a
    // failed session ends the wait in siteDownShowsWhy.
    waitFor(() -> captcha.iv.getDrawable() != null || ln().getChildCount() > 8);
  }

  /** Types the code, taps 查询 and waits until the result is shown. */
  void query(String code) throws Exception {
    ((yzm) ln().getChildAt(1)).et.setText(code);
    // The tap on title 2 starts the query with the code just put into the box.
    title(2).performClick();
    // A result is on screen once ln's first child is gone and section 5 has text; failures come as
    // a dialog, which ends the wait as well.
    waitFor(() -> ln().getChildAt(0).getVisibility() == View.GONE && texts(ln().getChildAt(5)).length() > 0
        || ShadowAlertDialog.getLatestAlertDialog() != null);
  }

  /**
   * Reads a tj counter with its own helper and closes it; a name with no row would make getInt
   * throw, since moveToFirst then finds nothing.
   */
  int count(String name) {
    database d = new database();
    Cursor c = d.getReadableDatabase().rawQuery("select n from tj where name=?", new String[] {name});
    c.moveToFirst();
    int n = c.getInt(0);
    c.close();
    d.close();
    return n;
  }

  @Test
  public void queryShowsAndSavesEveryViolation() throws Exception {
    open("7", "1211", "12345", "123456");
    assertEquals(View.VISIBLE, ln().getChildAt(1).getVisibility());
    query("4321");
    assertEquals(View.GONE, ln().getChildAt(1).getVisibility());
    // The 查询 label gains a suffix after a query; only its opening is checked.
    assertTrue(texts(title(2)).startsWith("查询("));
    String info = texts(ln().getChildAt(3));
    assertTrue(info, info.contains("京A12345") && info.contains("正常") && info.contains("白") && info.contains("2027-06-30"));
    String wfs = texts(ln().getChildAt(5));
    assertTrue(wfs, wfs.contains("2026-11-02 08:15") && wfs.contains("石家庄市裕华路") && wfs.contains("京港澳高速K280"));
    assertTrue(wfs, wfs.contains("驾驶机动车违反道路交通信号灯通行的") && wfs.contains("罚款：200元　记分：6"));
    // The screen and the database agree: three rows are saved under id 7, one query is counted and
    // no failure.
    assertEquals(3, new database().getWfs("7").size());
    assertEquals(1, count("query"));
    assertEquals(0, count("fail"));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void captchaFailures() throws Exception {
    open("7", "1211", "12345", "123456");
    // With no code typed, 查询 gives a toast, the captcha row stays and nothing is counted; the
    // looper is idled so that the toast appears.
    title(2).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("请输入验证码后查询", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, ln().getChildAt(1).getVisibility());
    assertEquals(0, count("query"));
    // A wrong code ends in a dialog, counts one failure and saves nothing for the vehicle.
    query("1111");
    assertEquals("验证码输入错误，请返回重新查询。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertEquals(1, count("fail"));
    assertEquals(0, new database().getWfs("7").size());
  }

  @Test
  public void vehicleFailures() throws Exception {
    open("8", "1211", "12345", "999999");
    query("4321");
    assertEquals("识别代号错误，请修改后再查询。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    // reset forgets the latest dialog, so the next assertNull sees only what the second query did.
    ShadowAlertDialog.reset();
    open("9", "1111", "66666", "666666");
    query("4321");
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(texts(ln().getChildAt(5)).contains("没有违法记录"));
    // counted but not listed: the pages stop once one adds nothing
    open("10", "1112", "00001", "000001", "01");
    query("4321");
    assertTrue(texts(ln().getChildAt(3)).contains("逾期未检验"));
    assertTrue(texts(ln().getChildAt(5)).contains("没有违法记录"));
  }

  /**
   * stop closes the port, so the captcha session cannot reach the site; finally restarts the
   * server even if open fails, so later tests still have it.
   */
  @Test
  public void siteDownShowsWhy() throws Exception {
    hbserver.stop();
    try {
      open("7", "1211", "12345", "123456");
    } finally {
      hbserver.start();
    }
    assertTrue(texts(ln()).contains("连接服务器出现错误"));
    // The failed session is counted once, though no query was made.
    assertEquals(1, count("fail"));
  }

  @Test
  public void backButtonAndKeyLeave() throws Exception {
    open("7", "1211", "12345", "123456");
    // Both the title's back button and the hardware back key finish the activity; a fresh one is
    // opened for each.
    title(0).performClick();
    assertTrue(act.isFinishing());
    open("7", "1211", "12345", "123456");
    act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(act.isFinishing());
  }

  @Test
  public void historyListsWhatTheQuerySaved() throws Exception {
    open("7", "1211", "12345", "123456");
    query("4321");
    title(1).performClick();
    // The history tap only records an Intent, so wfhlist is built from it by hand, and it shows
    // what the query just saved, numbered from 1.
    Intent it = shadowOf(act).getNextStartedActivity();
    assertEquals(wfhlist.class.getName(), it.getComponent().getClassName());
    assertEquals("7", it.getStringExtra("vehicleid"));
    String list = texts(Robolectric.buildActivity(wfhlist.class, it).setup().get().findViewById(android.R.id.content));
    assertTrue(list, list.contains("1. 2026-11-02 08:15") && list.contains("3. 2026-12-01 09:05") && list.contains("机动车违反禁令标志指示的"));
    // An id with no saved rows shows the empty-list line instead.
    it.putExtra("vehicleid", "99");
    list = texts(Robolectric.buildActivity(wfhlist.class, it).setup().get().findViewById(android.R.id.content));
    assertTrue(list, list.contains("没有违法记录"));
  }

  @Test
  public void chatSendsTheMessageWithThePlate() throws Exception {
    open("7", "1211", "12345", "123456");
    ln().getChildAt(6).performClick();
    Intent it = shadowOf(act).getNextStartedActivity();
    assertEquals(chat.class.getName(), it.getComponent().getClassName());
    assertEquals("京A12345", it.getStringExtra("str"));
    chat c = Robolectric.buildActivity(chat.class, it).setup().get();
    // The send button is child 2 of the input's parent, after the heading and the input.
    View send = ((ViewGroup) c.input.getParent()).getChildAt(2);
    // The first tap finds the box empty and sends nothing, so the reply counts the next message as
    // the first.
    send.performClick();
    c.input.setText("罚单已缴");
    send.performClick();
    waitFor(() -> c.answer.getText().length() > 0);
    assertEquals("[京A12345] 罚单已缴[客服] 已收到您的第1条留言，我们会尽快回复。", c.answer.getText().toString());
  }
}
