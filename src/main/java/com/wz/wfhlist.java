/*
 * Reads the rows through a new database helper, hands them to vehwfs with the note 违章历史 and puts
 * that inside a ScrollView so that a long list scrolls. An id with no rows shows the empty-list
 * line.
 */
package com.wz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

import com.landerex.database;
import com.landerex.vehwfs;

/**
 * The violations saved for the vehicle named by the extra vehicleid.
 */
public class wfhlist extends Activity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String id=getIntent().getStringExtra("vehicleid");
    vehwfs list=new vehwfs(this, id);
    list.Add(new database().getWfs(id), "违章历史");
    ScrollView sv=new ScrollView(this);
    sv.addView(list);
    setContentView(sv);
  }
}
