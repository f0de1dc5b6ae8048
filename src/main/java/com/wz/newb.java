/*
 * A newbutton built from the same three arguments; settitle simply forwards the new label to
 * setText.
 */
package com.wz;

import android.app.Activity;

import com.landerex.newbutton;

/**
 * A title button: the label-only newbutton, whose label settitle changes.
 */
public class newb extends newbutton {
  
  public newb(Activity act, String title, int i) {
    super(act, title, i);
  }
  
  public void settitle(String title) {
    setText(title);
  }
}
