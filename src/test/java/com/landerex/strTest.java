/*
 * Plain JUnit without Robolectric, since str and wfinfo use no Android classes. Each line pins one
 * edge: begin missing, end missing, a last piece without its end left out, attributes, spaces and
 * &nbsp; removed, and a record that is too short refused.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/** The rules that reading the site's pages rests on. */
public class strTest {

  @Test
  public void missingMarkers() {
    str s = new str();
    assertEquals("", s.getStr("<b>1</b>", "<i>", "</b>"));
    assertEquals("", s.getStr("<b>1", "<b>", "</b>"));
    assertEquals(Arrays.asList("1", "2"), s.getArrayStr("<td>1</td><td>2</td><td>3", "<td>", "</td>"));
    assertEquals("<td>200</td><td>a b</td>", s.getSimpleStr("<td class=\"c\">\n 200 </td> <td>a b&nbsp;</td>"));
    assertEquals("<td>C1</td>", s.getdriverinfoSimple("<td align=\"c\"><font color=\"#333\"> C1 </font></td>"));
    assertFalse(new wfinfo().setvalue("京A12345<#>2026-11-02<#>place<#>"));
  }
}
