/*
 * A plain View on the given activity, with no content or behaviour added.
 */
package com.landerex;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad banner: an empty view. No ad service is rebuilt here.
 */
public class addgg extends View {
  
  public addgg(Activity act) {
    super(act);
  }
}
