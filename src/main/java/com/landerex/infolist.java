/*
 * Shows the vehicle violation query screen and runs one query at a time. onCreate reads the
 * vehicle from the intent with getvehicle, then builds a title row with back, history and query
 * buttons above a stack of progress lights, captcha input and result views. A query runs in this
 * order: chaxun checks the captcha and sets wfquery false, the ThreadTime/handler loop ticks once
 * a second, and Task copies the captcha into the shared vehicle, fetches in the background and
 * shows the results. When Task ends it sets wfquery true, and the next tick stops the loop. The
 * handler, Task and the click classes all share the vehicle, wfquery, actExit and queryTime
 * fields.
 */
package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hebwz.R;
import com.wz.newb;
import com.wz.wfhlist;

import java.util.ArrayList;
import java.util.List;

public class infolist extends Activity {
  private LinearLayout container = null;
  private AlertDialog alertDialog=null;
  private boolean infoquery=false;
  // True while no query runs: before the first and once one ends.
  private boolean wfquery=true;
  /**
   * Set by exitact; once true, onPostExecute and qfinish skip their saving and view updates.
   */
  private boolean actExit=false;
  private vehicle vehicle=new vehicle();
  private EditText inputField=null;
  /**
   * Seconds counted by the handler for the current query; chaxun resets it to zero, and it appears
   * in the centre button title and the lights' counter.
   */
  private int queryTime=0;
  private vehinfo vehinfo;
  private yzm captchaInput;
  private vehwfs wfsView;
  private Activity act=this;
  private newb buttoncenter=null;
  private progressBar progressbar;
  private LinearLayout.LayoutParams lpsnr=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
  // Ticks once a second while a query runs, updating the counter and the progress lights
  Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      // Only tick messages from sendmsg carry the "msg" key, and each one adds one second.
      if (msg.getData().get("msg")!=null){
        queryTime++;
        buttoncenter.settitle("查询("+queryTime+")");
      }
      // The next tick is scheduled before the state check, so the removeCallbacks below runs after
      // it and cancels it; in the other order the loop would keep running after the query ends.
      handler.postDelayed(ThreadTime, 1000);
      if (wfquery) {
        // State 8 is the outcome that onPostExecute counts with addfail instead of saving results,
        // so vehicle.info is shown in a dialog here.
        if (vehicle.state == 8) {
          showAlertDialog dialog=new showAlertDialog();
          dialog.show(act,vehicle.info);
        }
        handler.removeCallbacks(ThreadTime);
        progressbar.setNone();
      }
      else{
        // While a query runs, each tick moves the lights one step and shows queryTime.
        progressbar.setlight(queryTime);
      }
    }
  };
  /**
   * Going through sendmsg lets chaxun start this on a plain Thread while the view updates still
   * run in handleMessage on the handler's thread.
   */
  Runnable ThreadTime = new Runnable() {
    public void run() {
      sendmsg("msg","start");
    }
  };
  
  Runnable Threadtestquery = new Runnable() {
    public void run() {
    
    }
  };
  
  Runnable ThreadgetCookie = new Runnable() {
    public void run() {
    
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.infolist);
    RelativeLayout rltitle=findViewById(R.id.rlmaintitle);
    // Each side button takes a quarter of the screen width and the centre button takes half, so
    // the three fill the title row.
    RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    newb newbback=new newb(act,"返回",1);
    rltitle.addView(newbback, rlp);
    newbback.setOnClickListener(new onclickback());
    RelativeLayout.LayoutParams rlpright=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
    rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    newb newbhelp=new newb(act,"违章历史",2);
    rltitle.addView(newbhelp, rlpright);
    newbhelp.setOnClickListener(new hlistclick());
    RelativeLayout.LayoutParams rlpcenter=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2, RelativeLayout.LayoutParams.FILL_PARENT);
    rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
    rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
    buttoncenter=new newb(act,"查询",3);
    rltitle.addView(buttoncenter, rlpcenter);
    buttoncenter.setOnClickListener(new myclick());
    try {
      // getvehicle must run first so that yzm and vehwfs get a vehicle whose id and plate are
      // already filled.
      getvehicle();
      captchaInput = new yzm(act,vehicle);
      lpsnr.setMargins(4, 1, 4, 1);
      container=findViewById(R.id.ln);
      progressbar=new progressBar(act);
      container.addView(progressbar);
      container.addView(captchaInput);
      container.addView(new addgg(act));
      vehinfo = new vehinfo(act);
      container.addView(vehinfo,lpsnr);
      
      container.addView(new text(this, "机动车电子监控查询", "数据同步:"+getResources().getString(R.string.jjwebname)),lpsnr);
      wfsView = new vehwfs(this, vehicle.id);
      container.addView(wfsView,lpsnr);
      newbutton btgz=new newbutton(act,"联系客服");
      btgz.setOnClickListener(new onclickgz());
      container.addView(btgz,lpsnr);
      
      container.addView(new text(this, getResources().getString(R.string.queryinfo)),lpsnr);
      
    } catch (Exception e) {
      // Any failure while reading the intent or building views closes the screen; for example, a
      // missing sf extra leaves vehicle.sf null, and the substring in getRealValue throws.
      e.printStackTrace();
      exitact();
    }
    
  }
  
  /**
   * Runs one violation query: onPreExecute on the UI thread copies the cookie and captcha into the
   * shared vehicle, doInBackground fetches through http, and onPostExecute on the UI thread stores
   * and shows the list.
   */
  class Task extends AsyncTask<String, Integer, String> {
    String updateDataTime="";
    List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    List<wfinfo> objs=null;
    List<wfinfo> bswfs=new ArrayList<wfinfo>();
    @Override
    protected void onPreExecute() {
      database d=new database();
      d.addquery();
      // Cookie and captcha are read here, before the background step, so doInBackground needs no
      // view access.
      vehicle.cookie=captchaInput.getCookie();
      vehicle.yzm=captchaInput.getYZM();
      captchaInput.setnone();
      super.onPreExecute();
    }
    
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      String message=vehicle.号牌号码+":"+vehicle.hpzl+":"+vehicle.engine;
      new system().saveLog(message);
      // Once this is set, the next handler tick stops the timer and hides the lights, and chaxun
      // can start another query.
      wfquery=true;
      // If the user left through exitact, the result is dropped, although the plate line above is
      // still logged.
      if (!actExit) {
        // The vehicle logged next carries the number of returned violations, which is 0 for an
        // empty list.
        vehicle.wfs=bswfs.size();
        new system().saveLog(vehicle);
        // Only a non-failure state saves the list under the numeric vehicle id and refreshes both
        // views; Integer.parseInt throws if the id is not a number.
        if (vehicle.state != 8) {
          database d=new database();
          d.saveWfs(Integer.parseInt(vehicle.id), bswfs, stat.apkname);
          vehinfo.setvalue(vehicle);
          wfsView.Add(bswfs, "");
        } else {
          database d=new database();
          d.addfail();
        }
      }
    }
    
    @Override
    protected String doInBackground(String... params) {
      http h=new http();
      h.getwfinfo(vehicle);
      // bswfs is replaced here and read in onPostExecute, which AsyncTask runs only after this
      // method returns.
      bswfs=h.getbswfs();
      return "";
    }
  }
  
  public void chaxun() {
    // With an empty captcha nothing is sent; only the prompt is shown. A tap while a query runs
    // does nothing.
    if (captchaInput.getYZM().length() == 0) {
      database d=new database();
      d.showmsg("请输入验证码后查询");
    } else if (wfquery) {
      queryTime=0;
      // wfquery set false blocks a second start until the task ends, because the branch above
      // needs it true.
      wfquery=false;
      // Clearing state stops a failure value of 8 left by the previous query from opening the
      // dialog on this query's first ticks.
      vehicle.state=0;
      new Thread(ThreadTime).start();
      new Task().execute("wfquery");
    }
  }
  
  /**
   * Removes pending ticks and sets actExit so that onPostExecute and qfinish skip their view work
   * after finish.
   */
  public void exitact() {
    handler.removeCallbacks(ThreadTime);
    handler.removeCallbacks(Threadtestquery);
    actExit=true;
    finish();
  }
  
  /**
   * Copies the intent extras into the shared vehicle and builds the display plate from the decoded
   * region plus hphm; for example, sf "1112" and hphm "12345" give "冀B12345".
   */
  public void getvehicle() {
    Intent it=act.getIntent();
    vehicle.id=it.getStringExtra("id");
    vehicle.sf=it.getStringExtra("sf");
    vehicle.hpzl=it.getStringExtra("hpzl");
    vehicle.hphm=it.getStringExtra("hphm");
    vehicle.engine=it.getStringExtra("engine");
    sf sf1=new sf(act);
    String sfstr=sf1.getRealValue(vehicle.sf);
    vehicle.号牌号码=sfstr+vehicle.hphm;
  }
  
  /**
   * Ends a failed query: the timer stops on its next tick, the failure is counted, and
   * vehicle.info is appended as text below the other views.
   */
  public void qfinish() {
    if (!actExit) {
      wfquery=true;
      database d=new database();
      d.addfail();
      container.addView(new text(this, vehicle.info), lpsnr);
    }
  }
  
  /**
   * Wraps one key/value pair in a Bundle and sends it to handler; handleMessage counts a second
   * only for the key "msg".
   */
  public void sendmsg(String option, String str) {
    Bundle data=new Bundle();
    data.putString(option, str);
    Message msg=handler.obtainMessage();
    msg.setData(data);
    handler.sendMessage(msg);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first press of a held back key closes the screen; this method reports every key as
    // unhandled.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      exitact();
    }
    return false;
  }
  
  class myclick implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
      chaxun();
    }
    
  }
  
  class onclick implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
      exitact();
    }
    
  }
  
  class onclickback implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
      exitact();
    }
    
  }
  
  class onclickcancle implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
      alertDialog.dismiss();
    }
    
  }
  
  /**
   * Opens the chat screen with the display plate as the "str" extra.
   */
  class onclickgz implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
      Intent it=new Intent();
      it.putExtra("str", vehicle.号牌号码);
      it.setClass(act, chat.class);
      act.startActivity(it);
    }
    
  }
  
  /**
   * Opens the history list for this vehicle, passing its id as "vehicleid".
   */
  class hlistclick implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
      Intent it=new Intent();
      it.putExtra("vehicleid", vehicle.id);
      it.setClass(act, wfhlist.class);
      act.startActivity(it);
    }
    
  }
  
}
