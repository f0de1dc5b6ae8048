/*
 * A plain holder passed between the screens and http. Every String starts as "" and every int as
 * 0, so an unset field never reads as null. The shown code treats state 8 as failure.
 */
package com.landerex;

/**
 * One vehicle and the state of its query. The intent fills id, sf, hpzl, hphm and engine; http
 * fills the session values, the result (state 8 with info on failure) and the vehicle's details.
 */
public class vehicle {
  public String id="";
  public String sf="";
  public String hpzl="";
  public String hphm="";
  public String engine="";
  public String 号牌号码="";
  public int state=0;
  public String info="";
  public String cookie="";
  public String yzm="";
  public int wfs=0;
  public String weifa_troning="";
  public String yzmurl="";
  public String sslCode="";
  public int page=0;
  public String pageurl="";
  public String zt="";
  public String color="";
  public String yxqz="";
}
