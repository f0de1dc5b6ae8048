/*
 * context is static and set only in onCreate, so code that reads it before the application is
 * created gets null.
 */
package com.landerex;

import android.app.Application;
import android.content.Context;

/**
 * The app (declared in the manifest): holds its Context for the classes that get none from their
 * callers, and the name it saves its records under.
 */
public class stat extends Application {
  public static String apkname="hebwz";
  public static Context context;
  
  @Override
  public void onCreate() {
    super.onCreate();
    context=this;
  }
}
