/*
 * A TextView whose two-argument form shows value alone and whose three-argument form puts title on
 * the line above it.
 */
package com.landerex;

import android.content.Context;
import android.widget.TextView;

/**
 * A block of text, with a title line above it in the two-value form.
 */
public class text extends TextView {
  
  public text(Context context, String title, String value) {
    this(context, title + "\n" + value);
  }
  
  public text(Context context, String value) {
    super(context);
    setText(value);
  }
}
