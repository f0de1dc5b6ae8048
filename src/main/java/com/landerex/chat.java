/*
 * Lays out a heading with the plate from the str extra, an input box, a send button and an answer
 * view, one under another. A tap sends from a new thread, which keeps the post call off the UI
 * thread. The reply then replaces the answer text through runOnUiThread, because views may only
 * change on the UI thread.
 */
package com.landerex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

/**
 * Customer service for the plate in the extra str: a message goes with the plate to the app's
 * server, and its answer, the conversation so far, is shown. An empty message is not sent.
 */
public class chat extends Activity {
  TextView answer;
  EditText input;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final String plate=getIntent().getStringExtra("str");
    LinearLayout ln=new LinearLayout(this);
    ln.setOrientation(LinearLayout.VERTICAL);
    ln.addView(new text(this, "联系客服", plate));
    input=new EditText(this);
    ln.addView(input);
    newbutton send=new newbutton(this, "发送");
    ln.addView(send);
    answer=new TextView(this);
    ln.addView(answer);
    setContentView(ln);
    send.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Trimmed first, so a message of only spaces counts as empty and the box keeps its text.
        final String msg=input.getText().toString().trim();
        if (msg.length() == 0) {
          return;
        }
        // The box is cleared before the request starts, so a second tap cannot send the same text
        // again.
        input.setText("");
        new Thread() {
          public void run() {
            String body="";
            try {
              // If encoding throws, body stays empty and the empty body is still posted.
              body="hphm=" + URLEncoder.encode(plate, "UTF-8") + "&msg=" + URLEncoder.encode(msg, "UTF-8");
            } catch (Exception e) {
              e.printStackTrace();
            }
            final String s=new http().post("http://m.appserver.example/android/chat.asp", body);
            runOnUiThread(new Runnable() {
              public void run() {
                answer.setText(s);
              }
            });
          }
        }.start();
      }
    });
  }
}
