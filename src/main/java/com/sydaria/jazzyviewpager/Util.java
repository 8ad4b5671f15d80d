/*
 * Converts a density-independent pixel count to screen pixels with the resources' display metrics.
 */
package com.sydaria.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

  public static int dpToPx(Resources res, int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
  }
}
