/*
 * Only setvalue fills the fields, so a new wfinfo reads as empty until a record is accepted.
 */
package com.landerex;

/**
 * One violation, kept as the record that http builds: nine fields, each ending in "<#>" (plate,
 * time, place, behaviour, fine, points, then the rest).
 */
public class wfinfo {
  public String value="";
  public String wfsj="";
  public String wfdz="";
  public String wfxw="";
  public String fkje="";
  public String wfjf="";
  
  /**
   * Returns false, keeping nothing, when the record does not hold all nine fields.
   */
  public boolean setvalue(String s) {
    String[] v=s.split("<#>");
    // split drops trailing empty strings, so endsWith is what checks the final <#>; a record whose
    // ninth field is empty splits into eight parts and is refused.
    if (v.length!=9 || !s.endsWith("<#>")) {
      return false;
    }
    value=s;
    wfsj=v[1];
    wfdz=v[2];
    wfxw=v[3];
    fkje=v[4];
    wfjf=v[5];
    return true;
  }
}
