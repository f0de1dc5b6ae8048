/*
 * Markers are found with plain indexOf, so they match literally and case-sensitively, with no HTML
 * parsing.
 */
package com.landerex;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts pieces out of the site's pages. A missing marker gives "" (getStr) or ends the list
 * (getArrayStr).
 */
public class str {
  
  /**
   * The text between the first begin and the first end after it.
   */
  public String getStr(String text, String begin, String end) {
    int b=text.indexOf(begin);
    if (b<0) {
      return "";
    }
    // Skips past begin so that the search for end starts after it: for "<b>1</b>" with "<b>" and
    // "</b>", b becomes 3, e is 4 and the result is "1".
    b+=begin.length();
    int e=text.indexOf(end, b);
    if (e<0) {
      return "";
    }
    return text.substring(b, e);
  }
  
  /**
   * Every piece between begin and the end after it, in order.
   */
  public List<String> getArrayStr(String text, String begin, String end) {
    List<String> list=new ArrayList<String>();
    int b=text.indexOf(begin);
    while (b>-1) {
      b+=begin.length();
      int e=text.indexOf(end, b);
      if (e<0) {
        break;
      }
      list.add(text.substring(b, e));
      // The next begin is looked for only after this end, so pieces never overlap.
      b=text.indexOf(begin, e+end.length());
    }
    return list;
  }
  
  /**
   * Drops the attributes of every tag and the white space and &nbsp; beside tags, e.g.
   * "<td class=\"c\"> 200 </td>" gives "<td>200</td>".
   */
  public String getSimpleStr(String html) {
    // Tags are first cut to their names, then white space before < and after > goes; an &nbsp;
    // beside a tag, now a space, goes too, while spaces inside text stay.
    return html.replace("&nbsp;", " ").replaceAll("<(/?\\w+)[^>]*>", "<$1>")
        .replaceAll("\\s*<", "<").replaceAll(">\\s*", ">");
  }
  
  /**
   * As getSimpleStr, and drops every tag but the cells, e.g. "<td><font>C1</font></td>" gives
   * "<td>C1</td>".
   */
  public String getdriverinfoSimple(String html) {
    // In the simplified text every tag is <name> or </name>, so the lookahead keeps exactly <td>
    // and </td>; other tags go, but their text stays.
    return getSimpleStr(html).replaceAll("<(?!/?td>)[^>]*>", "");
  }
}
