/*
 * Add clears the rows first, so each call replaces what is shown rather than adding to it. An
 * empty list still shows one line, 没有违法记录, below any note, and rows are numbered from 1.
 */
package com.landerex;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The violations of one vehicle, a row each: time, place, behaviour, fine and points. Add shows a
 * note above them when it is not empty.
 */
public class vehwfs extends LinearLayout {
  
  public vehwfs(Context context, String vehicleid) {
    super(context);
    setOrientation(VERTICAL);
  }
  
  public void Add(List<wfinfo> wfs, String note) {
    removeAllViews();
    if (note.length() > 0) {
      addView(new text(getContext(), note));
    }
    if (wfs.size() == 0) {
      addView(new text(getContext(), "没有违法记录"));
    }
    for (int i = 0; i < wfs.size(); i++) {
      wfinfo w=wfs.get(i);
      addView(new text(getContext(), (i+1) + ". " + w.wfsj + " " + w.wfdz, w.wfxw + "\n罚款：" + w.fkje + "元　记分：" + w.wfjf));
    }
  }
}
