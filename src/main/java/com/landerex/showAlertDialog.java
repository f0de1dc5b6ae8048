/*
 * The 确定 button has no listener, so tapping it just dismisses the dialog.
 */
package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog with a message and a button that closes it.
 */
public class showAlertDialog {
  
  public void show(Activity act, String message) {
    new AlertDialog.Builder(act).setMessage(message).setPositiveButton("确定", null).show();
  }
}
