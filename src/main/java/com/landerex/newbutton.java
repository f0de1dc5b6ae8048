/*
 * Builds a clickable button from a horizontal LinearLayout that holds a white, centred label and,
 * in two of its three forms, a small action icon. The overload decides the form: (Context, String)
 * gives a 20pt label with an icon, (Context, String, int) a 16pt label only on the hphmbg
 * background, and (Context, String, String) a 38pt plate label with an icon. Every form makes only
 * the outer layout focusable and clickable and attaches myfocus, which swaps the background while
 * a finger is down. setText can replace the label afterwards.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hebwz.R;

public class newbutton extends LinearLayout {
  Context thisContext=null;
  /**
   * Alias of this that myfocus uses to change the outer background.
   */
  LinearLayout lnme=this;
  private TextView tvadd;
  // The background that a touch restores: buttonbg, or hphmbg for the label-only variant.
  private int bg=R.drawable.buttonbg;
  public newbutton(final Context context, String bottonvalue) {
    super(context);
    thisContext=context;
    LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1f);
    lps.setMargins(0, 4, 0, 4);
    LinearLayout lnin=new LinearLayout(context);
    LinearLayout.LayoutParams lps1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1f);
    // Label and icon both use FILL_PARENT with weights 1 and 9, so LinearLayout gives the label
    // the larger share: on a 400px row the label gets 360 and the icon 40.
    LinearLayout.LayoutParams lps9=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,9f);
    // The icon is fixed at 20×20 and centred inside its own wrapper.
    LinearLayout.LayoutParams lpsiv=new LinearLayout.LayoutParams(20, 20,1f);
    lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
    tvadd=new TextView(context);
    tvadd.setTextSize(20);
    tvadd.setTextColor(Color.WHITE);
    tvadd.setGravity(Gravity.CENTER);
    tvadd.setText(bottonvalue);
    ImageView iv=new ImageView(context);
    iv.setImageResource(R.drawable.action);
    LinearLayout lniv=new LinearLayout(thisContext);
    lniv.setGravity(Gravity.CENTER);
    lniv.addView(iv,lpsiv);
    lnin.addView(tvadd,lps1);
    lnin.addView(lniv,lps9);
    addView(lnin, lps);
    // Inner views are made non-focusable and non-clickable so touches reach this layout, which
    // holds the click listener and myfocus.
    lnin.setFocusable(false);
    lnin.setClickable(false);
    tvadd.setFocusable(false);
    tvadd.setClickable(false);
    this.setFocusable(true);
    this.setClickable(true);
    this.setOnTouchListener(new myfocus());
  }
  
  public newbutton(final Context context, String bottonvalue,int i) {
    super(context);
    thisContext=context;
    LinearLayout lnin=new LinearLayout(context);
    LinearLayout.LayoutParams lps1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1f);
    // bg is changed before the background is drawn, so myfocus restores hphmbg rather than
    // buttonbg after a touch.
    bg=R.drawable.hphmbg;
    lnme.setBackgroundDrawable(getResources().getDrawable(bg));
    tvadd=new TextView(context);
    tvadd.setPadding(0,10, 0,10);
    tvadd.setTextSize(16);
    tvadd.setTextColor(Color.WHITE);
    tvadd.setGravity(Gravity.CENTER);
    tvadd.setText(bottonvalue);
    lnin.addView(tvadd,lps1);
    addView(lnin, lps1);
    lnin.setFocusable(false);
    lnin.setClickable(false);
    tvadd.setFocusable(false);
    tvadd.setClickable(false);
    this.setFocusable(true);
    this.setClickable(true);
    this.setOnTouchListener(new myfocus());
  }
  
  public newbutton(final Context context, String bottonvalue,String hphm) {
    super(context);
    thisContext=context;
    LinearLayout lnin=new LinearLayout(context);
    LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1f);
    lps.setMargins(0, 0, 0, 0);
    LinearLayout.LayoutParams lps1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1f);
    LinearLayout.LayoutParams lps9=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,9f);
    LinearLayout.LayoutParams lpsiv=new LinearLayout.LayoutParams(20, 20,1f);
    lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
    tvadd=new TextView(context);
    tvadd.setTextSize(38);
    tvadd.setTextColor(Color.WHITE);
    tvadd.setGravity(Gravity.CENTER);
    tvadd.setText(bottonvalue);
    // Seven-character plates are shown with a dot after the region prefix
    if (bottonvalue.length()==7) {
    // For example, "冀A12345" becomes "冀A·12345"; any other length shows the text unchanged.
    tvadd.setText(bottonvalue.substring(0,2)+"·"+bottonvalue.substring(2,7));}
    else {
      tvadd.setText(bottonvalue);
    }
    ImageView iv=new ImageView(context);
    iv.setImageResource(R.drawable.action);
    
    
    LinearLayout lniv=new LinearLayout(thisContext);
    lniv.setGravity(Gravity.CENTER);
    lniv.addView(iv,lpsiv);
    lnin.addView(tvadd,lps1);
    lnin.addView(lniv,lps9);
    addView(lnin, lps);
    lnin.setFocusable(false);
    lnin.setClickable(false);
    tvadd.setFocusable(false);
    tvadd.setClickable(false);
    this.setFocusable(true);
    this.setClickable(true);
    this.setOnTouchListener(new myfocus());
    
  }
  
  /**
   * Shows the pressed background on ACTION_DOWN and restores its own on UP or CANCEL, so the
   * highlight does not stay after a gesture is cancelled.
   */
  class myfocus implements OnTouchListener {
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int action=event.getAction();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
        lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonoverbg));
        break;
        
        case MotionEvent.ACTION_UP:
        // Both UP and CANCEL restore bg, the background set by the constructor.
        lnme.setBackgroundDrawable(getResources().getDrawable(bg));
        break;
        
        case MotionEvent.ACTION_CANCEL:
        lnme.setBackgroundDrawable(getResources().getDrawable(bg));
        break;
        
      }
      // Returning false leaves the event unconsumed, so the view's own touch handling still runs
      // and the OnClickListener fires.
      return false;
    }
    
  }
  
  /**
   * Changes only the label; the third constructor's dot formatting is not applied here.
   */
  public void setText(String str) {
    tvadd.setText(str);
  }
}
