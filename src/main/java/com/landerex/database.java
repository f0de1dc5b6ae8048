/*
 * Each method opens hebwz.db itself through stat.context and ends by closing the helper, so no
 * handle outlives a call, and stat must have run onCreate first. The first open runs onCreate
 * below. getdm reads only the asset and never touches SQLite.
 */
package com.landerex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database, closed after each call: query and failure counts (tj) and each vehicle's saved violations
 * (wf). The violation code table is the asset wfdm.txt: code, behaviour, fine, points, one a line,
 * split by tabs.
 */
public class database extends SQLiteOpenHelper {
  
  public database() {
    super(stat.context, "hebwz.db", null, 1);
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
    // name is the primary key, so each counter has one row, and the two inserts start them at
    // zero; addquery and addfail only update, so they rely on these rows.
    db.execSQL("create table tj (name text primary key, n integer)");
    db.execSQL("insert into tj values ('query', 0)");
    db.execSQL("insert into tj values ('fail', 0)");
    db.execSQL("create table wf (vehicleid integer, apkname text, value text)");
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
  
  public void addquery() {
    // The increment happens inside SQL, so nothing is read back first; a name without a row would
    // change nothing.
    getWritableDatabase().execSQL("update tj set n=n+1 where name=?", new Object[] {"query"});
    close();
  }
  
  public void addfail() {
    getWritableDatabase().execSQL("update tj set n=n+1 where name=?", new Object[] {"fail"});
    close();
  }
  
  public void showmsg(String s) {
    Toast.makeText(stat.context, s, Toast.LENGTH_SHORT).show();
  }
  
  /**
   * Replaces what was saved for the vehicle with these violations.
   */
  public void saveWfs(int vehicleid, List<wfinfo> wfs, String apkname) {
    SQLiteDatabase db=getWritableDatabase();
    // The delete and all the inserts form one transaction, so a reader never sees the vehicle half
    // replaced; without setTransactionSuccessful before endTransaction, everything would be rolled
    // back.
    db.beginTransaction();
    db.delete("wf", "vehicleid=?", new String[] {vehicleid+""});
    for (wfinfo w : wfs) {
      ContentValues cv=new ContentValues();
      cv.put("vehicleid", vehicleid);
      cv.put("apkname", apkname);
      cv.put("value", w.value);
      db.insert("wf", null, cv);
    }
    db.setTransactionSuccessful();
    db.endTransaction();
    close();
  }
  
  /**
   * The violations saved for the vehicle, in the order they were saved.
   */
  public List<wfinfo> getWfs(String vehicleid) {
    List<wfinfo> list=new ArrayList<wfinfo>();
    // Without AUTOINCREMENT, each new row gets a rowid above the current largest, so rows inserted
    // in list order come back in that order.
    Cursor c=getReadableDatabase().rawQuery("select value from wf where vehicleid=? order by rowid", new String[] {vehicleid});
    while (c.moveToNext()) {
      wfinfo w=new wfinfo();
      // The result of setvalue is not checked: a stored record that it refuses still yields an
      // entry whose fields are all empty.
      w.setvalue(c.getString(0));
      list.add(w);
    }
    c.close();
    close();
    return list;
  }
  
  public wfdm getdm(String dm) {
    wfdm d=new wfdm();
    try {
      BufferedReader r=new BufferedReader(new InputStreamReader(stat.context.getAssets().open("wfdm.txt"), "UTF-8"));
      String line;
      while ((line=r.readLine()) != null) {
        String[] v=line.split("\t");
        if (v.length==4 && v[0].equals(dm)) {
          d.xw=v[1];
          d.fk=v[2];
          d.jf=v[3];
          break;
        }
      }
      r.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return d;
  }
}
