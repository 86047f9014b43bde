/*
 * Holds named single values in one map and named lists of nested instances in another, so
 * instances can nest into a tree.
 */
package com.drasatro.print.data;

import java.util.ArrayList;
import java.util.HashMap;

public class MXTranslateData 
{
  private HashMap<String, Object> valueHash;
  private HashMap<String, ArrayList<MXTranslateData>> valueListHash;
  
  /**
   * The given maps are kept as they are, and the getters return those same maps, so a change made
   * through any holder is seen by all of them.
   */
  public MXTranslateData(
      HashMap<String, Object> valueHash, 
      HashMap<String, ArrayList<MXTranslateData>> valueListHash)
  {
    this.valueHash = valueHash;
    this.valueListHash = valueListHash;
  }
  
  public HashMap<String, Object> getValueHash()
  {
    return valueHash;
  }
  
  public HashMap<String, ArrayList<MXTranslateData>> getValueListHash()
  {
    return valueListHash;
  }

}
