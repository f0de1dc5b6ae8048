/*
 * Starts the local server once for the class, calls http methods directly on vehicle and driver
 * objects, and then reads the fields they filled. The captcha code is fixed through stub.captcha,
 * so a test can set yzm to it without reading the image.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hbserver;

/**
 * The lookups of http that the screens do not reach, against the site's and the app server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class httpTest {

  @BeforeClass
  public static void server() throws Exception {
    // Set before start, because the server reads this property each time it issues a code.
    System.setProperty("stub.captcha", "4321");
    hbserver.start();
  }

  @Test
  public void driverLookup() {
    driver d = new driver();
    d.jszh = "130102199001011234";
    d.dabh = "130100123456";
    new http().getdriverinfo(d);
    assertEquals(0, d.state);
    assertEquals("2012-05-10 C1 2026-05-10 正常 2018-05-10 3 2028-05-10",
        String.join(" ", d.lzrq, d.zjcx, d.tjrq, d.zt, d.hzrq, d.ljjf, d.syrq));
    // The same licence number with another file number: the lookup fails, with state 8 and info
    // opening with the no-record text.
    d.dabh = "130100000000";
    new http().getdriverinfo(d);
    assertEquals(8, d.state);
    assertTrue(d.info, d.info.startsWith("无相关记录"));
  }

  @Test
  public void olderJsonListLooksCodesUp() {
    vehicle v = new vehicle();
    v.sf = "1211";
    v.hphm = "12345";
    v.hpzl = "02";
    v.engine = "123456";
    v.号牌号码 = "京A12345";
    http h = new http();
    // Token first, then cookie, as yzm does; the code is set only after both.
    h.getweifa_troning(v);
    h.getcookie(v);
    v.yzm = "4321";
    h.getwfinfoold(v);
    assertEquals(v.info, 0, v.state);
    List<wfinfo> wfs = h.getbswfs();
    assertEquals(3, wfs.size());
    wfinfo w = wfs.get(0);
    assertEquals("2026-11-02 08:15|石家庄市中山路与建设大街交叉口|1625驾驶机动车违反道路交通信号灯通行的|200|6",
        String.join("|", w.wfsj, w.wfdz, w.wfxw, w.fkje, w.wfjf));
    // getwfpageinfo adds to the very list that getbswfs returned, so that same reference grows
    // from three entries to six.
    v.pageurl = "/service/show-12-42.html?_hphm=%BE%A9A12345-02";
    h.getwfpageinfo();
    assertEquals(6, wfs.size());
    // An unknown code yields a wfdm with empty fields, not null.
    assertEquals("", new database().getdm("9999").xw);
  }

  @Test
  public void olderJsonStatusesEndInFailure() {
    vehicle v = new vehicle();
    v.hpzl = "02";
    v.号牌号码 = "冀A66666";
    new http().getwfinfoold(v);
    assertEquals(8, v.state);
    assertEquals("没有未处理的违章记录", v.info);
    v.号牌号码 = "冀A99999";
    new http().getwfinfoold(v);
    assertEquals("车辆不存在，请核对号牌号码。", v.info);
  }

  @Test
  public void codeAndCheckCodeLookups() {
    assertEquals("1345\t机动车违反禁令标志指示的\t100\t3", new http().getdm("dm=1345"));
    String a = new http().getsslcode();
    assertTrue(a, a.matches("[0-9a-f]{8}"));
    // Two calls must differ, so each check code is newly made.
    assertNotEquals(a, new http().getsslcode());
  }
}
