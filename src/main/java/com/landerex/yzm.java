/*
 * A row of image and numeric input box whose session runs on a background thread: http's
 * getweifa_troning, then, only while v.state is not 8, getcookie and a fetch of v.yzmurl that
 * sends that cookie. The outcome is applied on the UI thread. State 8 calls qfinish, which needs
 * act to be an infolist; otherwise the bitmap is set, and it is left empty when the fetch failed.
 */
package com.landerex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The captcha: off the UI thread it opens a session on the site for the vehicle (token, cookie,
 * sslcode, image URL), then shows the image beside an input box. A failed session goes to
 * infolist.qfinish, which shows vehicle.info.
 */
public class yzm extends LinearLayout {
  private String cookie="";
  ImageView iv;
  EditText et;
  
  public yzm(final Activity act, final vehicle v) {
    super(act);
    iv=new ImageView(act);
    et=new EditText(act);
    et.setHint("验证码");
    et.setInputType(InputType.TYPE_CLASS_NUMBER);
    addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(et, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    new Thread() {
      public void run() {
        Bitmap bm=null;
        http h=new http();
        h.getweifa_troning(v);
        if (v.state != 8) {
          cookie=h.getcookie(v);
        }
        // Checked again, so a state of 8 reached during getcookie skips the fetch.
        if (v.state != 8) {
          try {
            HttpURLConnection c=(HttpURLConnection) new URL(v.yzmurl).openConnection();
            c.setRequestProperty("Cookie", cookie);
            bm=BitmapFactory.decodeStream(c.getInputStream());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // A final copy, because the anonymous Runnable can only capture an effectively final local
        // and bm is assigned twice.
        final Bitmap image=bm;
        act.runOnUiThread(new Runnable() {
          public void run() {
            if (v.state == 8) {
              ((infolist) act).qfinish();
            } else {
              iv.setImageBitmap(image);
            }
          }
        });
      }
    }.start();
  }
  
  public String getCookie() {
    return cookie;
  }
  
  /**
   * The code as typed.
   */
  public String getYZM() {
    return et.getText().toString().trim();
  }
  
  /**
   * GONE rather than INVISIBLE, so the row also gives up its space in the layout.
   */
  public void setnone() {
    setVisibility(View.GONE);
  }
}
