/*
 * Builds infolistTest by hand rather than through JUnit, which works because open and query need
 * only the act field and static helpers. The output is taken from the window's decor view, so
 * everything visible is printed, not only ln.
 */
package com.landerex;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.hbserver;

/**
 * The start (mvn -B -q test -Dtest=start, see the README): runs the stand-ins, opens infolist as
 * its caller would with -Did, -Dsf, -Dhphm, -Dhpzl and -Dengine, types -Dcode, taps 查询 and
 * prints what the screen then shows. The stand-in's captcha code is -Dstub.captcha, 4321 unless
 * given.
 */
@RunWith(RobolectricTestRunner.class)
public class start {

  @Test
  public void run() throws Exception {
    // Keeps a code given on the command line and otherwise fixes 4321, before start, so that the
    // default code typed matches.
    System.setProperty("stub.captcha", System.getProperty("stub.captcha", "4321"));
    hbserver.start();
    infolistTest t = new infolistTest();
    t.open(System.getProperty("id", "1"), System.getProperty("sf", "1211"), System.getProperty("hphm", "12345"),
        System.getProperty("engine", "123456"), System.getProperty("hpzl", "02"));
    t.query(System.getProperty("code", "4321"));
    System.out.println(infolistTest.texts(t.act.getWindow().getDecorView()));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null) {
      System.out.println("dialog: " + org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
  }
}
