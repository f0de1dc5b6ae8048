/*
 * setvalue rewrites the whole text from four fields on each call, one labelled line each; an empty
 * field leaves just its label.
 */
package com.landerex;

import android.app.Activity;
import android.widget.TextView;

/**
 * The vehicle's details after a query: plate, state, colour and inspection date.
 */
public class vehinfo extends TextView {
  
  public vehinfo(Activity act) {
    super(act);
    setTextSize(16);
  }
  
  public void setvalue(vehicle v) {
    setText("号牌号码：" + v.号牌号码 + "\n机动车状态：" + v.zt + "\n车身颜色：" + v.color + "\n检验有效期至：" + v.yxqz);
  }
}
