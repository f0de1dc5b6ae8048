/*
 * A plain holder: every String starts as "" and state as 0, so a field that the lookup leaves
 * unset reads as empty, never null.
 */
package com.landerex;

/**
 * A driving licence: jszh and dabh are asked for, the rest is filled by http.getdriverinfo (state 8
 * with info when it fails).
 */
public class driver {
  public String jszh="";
  public String dabh="";
  public int state=0;
  public String info="";
  public String lzrq="";
  public String zjcx="";
  public String tjrq="";
  public String zt="";
  public String hzrq="";
  public String ljjf="";
  public String syrq="";
}
