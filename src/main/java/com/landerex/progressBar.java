/*
 * Offers two separate progress displays, and the constructor decides which one is built. The
 * one-argument form shows three lamps and a counter cell, starts hidden, and is driven by
 * setlight, which shows it and advances the lamp, and setNone, which hides it. The two-argument
 * form shows a bordered bar whose inner strip setValue widens as a percentage. Each method works
 * only with its own form's views, because the other form leaves them null.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hebwz.R;

public class progressBar extends LinearLayout {
  private Context ctx;
  private TextView tv1;
  private TextView tv2;
  private TextView tv3;
  private TextView tv4;
  private TextView widthBar;
  /**
   * Index of the lamp lit by the next setlight call, from 0 to 2; it reaches 3 after the third
   * call and wraps to 0 there.
   */
  private int lightid=0;
  /**
   * Usable bar length in pixels: the width passed to the constructor minus 20.
   */
  private int width=0;
  
  public progressBar(Context ctx) {
    super(ctx);
    this.ctx=ctx;
    LinearLayout ln = new LinearLayout(ctx);
    ln.setGravity(Gravity.CENTER_HORIZONTAL);
    this.setGravity(Gravity.CENTER_HORIZONTAL);
    LayoutParams lps;
    // Four 30×30 cells with equal weight: three lamps and the counter.
    lps = new LinearLayout.LayoutParams(30, 30, 1.0f);
    //left, top, right, bottom.
    lps.setMargins(4, 4, 4, 8);
    tv1 = new TextView(ctx);
    tv2 = new TextView(ctx);
    tv3 = new TextView(ctx);
    tv4 = new TextView(ctx);
    tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dengr));
    tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dengy));
    tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.dengg));
    tv4.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
    // This grey colour replaces the border drawable set just before, so the counter cell shows
    // plain grey with red digits.
    tv4.setBackgroundColor(0xff8e8e8b);
    tv4.setTextColor(Color.RED);
    ln.addView(tv1, lps);
    ln.addView(tv2, lps);
    ln.addView(tv3, lps);
    ln.addView(tv4, lps);
    // Starts hidden; setlight makes it visible on the first tick.
    setNone();
    addView(ln);
    
  }
  
  public progressBar(Context context, int width) {
    super(context);
    this.ctx=context;
    this.width=width-20;
    this.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout ln = new LinearLayout(ctx);
    ln.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
    LayoutParams lpspb = new LinearLayout.LayoutParams(this.width, 20);
    
    widthBar = new TextView(ctx);
    widthBar.setBackgroundColor(0xff0000ff);
    this.setPadding(4, 2, 0, 2);
    widthBar.setWidth(0);
    ln.addView(widthBar);
    addView(ln, lpspb);
    
  }
  
  // Cycles red, yellow, green on each call and shows the elapsed seconds
  public void setlight(int time) {
    setVisibility(View.VISIBLE);
    if (lightid==3) {
      lightid=0;
    }
    String s=String.valueOf(time);
    // Pads one-digit counts: 7 shows as "07" and 12 as "12", and counts of 100 or more show all
    // their digits.
    if (s.length()==1) {
      s="0"+s;
    }
    tv4.setText(s);
    switch (lightid) {
      case 0:
      tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dengr));
      tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.deng));
      tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.deng));
      break;
      case 1:
      tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.deng));
      tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dengy));
      tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.deng));
      break;
      case 2:
      tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.deng));
      tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.deng));
      tv3.setBackgroundDrawable(getResources().getDrawable(R.drawable.dengg));
      break;
    }
    lightid++;
  }
  
  /**
   * d is a percentage, truncated to an int before scaling: with a width of 300, this.width is 280,
   * and 50.7 gives 50*280/100 = 140 pixels.
   */
  public void setValue(double d) {
    int i=(int) d;
    widthBar.setWidth(i*width/100);
  }
  
  public void setNone() {
    setVisibility(View.GONE);
  }
}
