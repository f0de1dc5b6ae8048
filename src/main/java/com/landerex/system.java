/*
 * Helpers built on the given Activity or on stat.context. saveLog opens the file in append mode on
 * every call, so lines pile up across runs and nothing here trims them. A write failure is only
 * printed.
 */
package com.landerex;

import android.app.Activity;
import android.util.Log;

import java.io.FileWriter;
import java.util.Date;

/**
 * Screen size, the app's own log (files/log.txt) and debug output.
 */
public class system {
  
  public int getScreenWidth(Activity act) {
    return act.getResources().getDisplayMetrics().widthPixels;
  }
  
  /**
   * Appends one dated line to the app's log.
   */
  public void saveLog(String s) {
    try {
      FileWriter w=new FileWriter(stat.context.getFilesDir()+"/log.txt", true);
      w.write(new Date()+" "+s+"\n");
      w.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Logs the outcome of a query: plate, state and number of violations.
   */
  public void saveLog(vehicle v) {
    saveLog(v.号牌号码+" state:"+v.state+" wfs:"+v.wfs);
  }
  
  public void p(String s) {
    Log.d("hebwz", s);
  }
}
