/*
 * Filled by database.getdm; a code that is not found leaves all three fields empty.
 */
package com.landerex;

/**
 * One row of the violation code table: behaviour, fine and points. Empty for an unknown code.
 */
public class wfdm {
  public String xw="";
  public String fk="";
  public String jf="";
}
