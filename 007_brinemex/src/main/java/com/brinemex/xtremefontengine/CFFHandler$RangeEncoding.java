/*
 * An Encoding that keeps an array of Range items and a separate count, both through static
 * accessors; nothing ties count to the array's length.
 */
package com.brinemex.xtremefontengine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class CFFHandler$RangeEncoding
  extends Encoding
{
  private CFFHandler$Range[] items;
  private int count;
  
  static CFFHandler$Range[] setItems(CFFHandler$RangeEncoding encoding, CFFHandler$Range[] items)
  {
    encoding.items = items;
    return items;
  }
  
  List<CFFHandler$Range> getItemList()
  {
    // A null array gives an empty list. Otherwise the list is a fixed-size view over the array
    // itself, so set on the list writes into items.
    if (items == null) {
      return Collections.emptyList();
    }
    return Arrays.asList(items);
  }
  
  static CFFHandler$Range[] getItems(CFFHandler$RangeEncoding encoding)
  {
    return encoding.items;
  }
  
  static int getCount(CFFHandler$RangeEncoding encoding)
  {
    return encoding.count;
  }
  
  static int setCount(CFFHandler$RangeEncoding encoding, int count)
  {
    encoding.count = count;
    return count;
  }
}
