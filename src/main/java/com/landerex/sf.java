/*
 * Converts between four-digit region codes and plate prefixes and offers a pair of spinners for
 * picking one. map links 32 province characters to two-digit codes and map2 links 21 letters to
 * two-digit codes; the first two digits of a code select the province and the last two the letter.
 * getRealValue and setValue look codes up in reverse by scanning the maps' values, while getValue
 * maps the current spinner choices forward. The same pairing therefore works both ways: "1112"
 * decodes to 冀 and B, and those choices give "1112" again.
 */
package com.landerex;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class sf extends LinearLayout {
  private Context ctx;
  private Spinner spinner,spinner2;
  /**
   * Province character to code; the values are distinct, so each reverse scan finds at most one
   * key.
   */
  private Map<String, String> map = new HashMap<String, String>();
  /**
   * Letter to code; these values are distinct as well.
   */
  private Map<String, String> map2 = new HashMap<String, String>();
  public sf(Context context) {
    super(context);
    ctx=context;
    spinner=new Spinner(ctx);
    spinner2=new Spinner(ctx);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item);
    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item);
    map.put("京", "12");
    map.put("津", "13");
    map.put("冀", "11");
    map.put("晋", "14");
    map.put("鲁", "15");
    map.put("蒙", "16");
    map.put("辽", "17");
    map.put("吉", "18");
    map.put("黑", "19");
    map.put("沪", "20");
    map.put("苏", "21");
    map.put("浙", "22");
    map.put("皖", "23");
    map.put("闽", "24");
    map.put("赣", "25");
    map.put("豫", "26");
    map.put("鄂", "27");
    map.put("湘", "28");
    map.put("粤", "29");
    map.put("桂", "30");
    map.put("琼", "31");
    map.put("渝", "32");
    map.put("川", "33");
    map.put("贵", "34");
    map.put("云", "35");
    map.put("藏", "36");
    map.put("陕", "37");
    map.put("甘", "38");
    map.put("青", "39");
    map.put("宁", "40");
    map.put("新", "41");
    map.put("台", "42");
    map2.put("A", "11");
    map2.put("B", "12");
    map2.put("C", "13");
    map2.put("D", "14");
    map2.put("E", "15");
    map2.put("F", "16");
    map2.put("G", "17");
    map2.put("H", "18");
    map2.put("J", "20");
    map2.put("K", "21");
    map2.put("L", "22");
    map2.put("M", "23");
    map2.put("N", "24");
    map2.put("P", "26");
    map2.put("Q", "27");
    map2.put("R", "28");
    map2.put("S", "29");
    map2.put("T", "30");
    map2.put("U", "31");
    map2.put("V", "32");
    map2.put("O", "25");
    // The province spinner follows HashMap iteration order, not the order of the put calls above;
    // the letter spinner below is filled in a fixed order.
    Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
    while (ite.hasNext()) {
      Map.Entry<String, String> entry = ite.next();
      String key = entry.getKey();
      adapter.add(key);
    }
    adapter2.add("A");
    adapter2.add("B");
    adapter2.add("C");
    adapter2.add("D");
    adapter2.add("E");
    adapter2.add("F");
    adapter2.add("G");
    adapter2.add("H");
    adapter2.add("J");
    adapter2.add("K");
    adapter2.add("L");
    adapter2.add("M");
    adapter2.add("N");
    adapter2.add("O");
    adapter2.add("P");
    adapter2.add("Q");
    adapter2.add("R");
    adapter2.add("S");
    adapter2.add("T");
    adapter2.add("U");
    adapter2.add("V");
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
    spinner.setPrompt("请选择");
    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner2.setAdapter(adapter2);
    spinner2.setPrompt("请选择");
    addView(spinner);
    addView(spinner2);

  }
  
  public void setValue(String sf) {
    // The code needs at least four characters, or substring throws.
    String s1=sf.substring(0, 2);
    String s2=sf.substring(2, 4);
    Log.d("test1", s1);
    Log.d("test1", s2);
    // A pair with no matching value keeps its digits, which then match no spinner item and leave
    // that spinner's selection unchanged.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      if (s1.equals(entry.getValue())) {
        s1=entry.getKey();
        break;
      }
    }
    for (Map.Entry<String, String> entry : map2.entrySet()) {
      if (s2.equals(entry.getValue())) {
        s2=entry.getKey();
        break;
      }
    }
    // There is no break, but items are unique, so at most one position matches.
    for (int i = 0; i < spinner.getCount(); i++) {
      if (s1.equals(spinner.getItemAtPosition(i).toString())) {
        spinner.setSelection(i);
      }
    }
    for (int i = 0; i < spinner2.getCount(); i++) {
      if (s2.equals(spinner2.getItemAtPosition(i).toString())) {
        spinner2.setSelection(i);
      }
    }
  }
  
  // Turns a four-digit code into the province character and the region letter
  public String getRealValue(String sf) {
    // For example, with "1112", s1 "11" becomes 冀 and s2 "12" becomes B, returning "冀B"; an
    // unknown pair is returned as digits, so "1199" gives "冀99".
    String s1=sf.substring(0, 2);
    String s2=sf.substring(2, 4);
    Log.d("test1", s1);
    Log.d("test1", s2);
    for (Map.Entry<String, String> entry : map.entrySet()) {
      if (s1.equals(entry.getValue())) {
        s1=entry.getKey();
        break;
      }
    }
    for (Map.Entry<String, String> entry : map2.entrySet()) {
      if (s2.equals(entry.getValue())) {
        s2=entry.getKey();
        break;
      }
    }
    return s1+s2;
  }
  
  public String getValue() {
    // Every spinner item comes from the maps' keys, so both lookups find an entry; the result
    // joins the two codes, so 冀 and B give "1112".
    return map.get(spinner.getSelectedItem().toString()).toString() + map2.get(spinner2.getSelectedItem().toString()).toString();
  }
}
