/*
 * Static string helpers for validation and display: digit and integer checks, tests for null-like
 * text, two-decimal money formatting, and coloring or resizing marked pieces of a text. NetUtils
 * and the feedback screens rely on handleNull and CheckStringToNull to treat null and the word
 * "null" the same.
 */
package com.fenvalin.Utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class RegUtils {

    /**
     * Returns false for null; an empty string matches "[0-9]*" and returns true, while "12a" or
     * "-1" return false.
     */
    public static boolean MatchNum(String reg) {
        if (reg == null) {
            return false;
        }

        return reg.matches("[0-9]*");
    }

    /**
     * True for null, text that is blank after trimming, or "null" in any letter case: " NULL "
     * gives true, "0" gives false.
     */
    public static boolean CheckStringToNull(CharSequence c) {
        boolean bbl = false;
        if (c == null) {
            bbl = true;
        } else {
            if (c != null) {
                c = c.toString().trim();
            }
            if ((c.length() == 0) || (c.toString().trim().equalsIgnoreCase("null"))) {
                bbl = true;
            }
        }
        return bbl;
    }
    public static String handleNull(String content){
        // Unlike CheckStringToNull, this does not trim, so " null " is returned unchanged.
        return content ==null || "null".equalsIgnoreCase(content) ? "" : content;
    }
    
    
    public static String formatCoin(double number){
    	// Always two decimals: 5 becomes "5.00" and 3.456 becomes "3.46".
    	DecimalFormat df=new DecimalFormat("0.00");
    	return df.format(number);
    }
    
    /**
	 * span 格式化 某些指定的char
	 * 以chom
	 * @param colors -1 为不变化颜色
	 * @param sizes_sp -1 为不变化字体大小
	 */
		public static final CharSequence spanChar(CharSequence cha,String[] choms,int[] colors,int[]sizes_sp){
			Spannable span = new SpannableString(cha);
			for(int index=0;choms!=null&&index<choms.length;index++){
				String field=choms[index];
				// Each field spans from its first occurrence up to the first occurrence of the
				// next field, or to the end for the last one; for "价格:12元" with fields "12" and
				// "元" the spans are 3 to 5 and 5 to 6.
				int start_position=cha.toString().indexOf(field);
				int end_position=cha.length();
				if(choms.length>index+1)
					end_position=cha.toString().indexOf(choms[index+1]);
				//颜色
				if(colors!=null&&colors.length>index&&start_position>0&&end_position>0){
					// A colors array shorter than choms leaves the remaining fields uncolored; the
					// sizes array behaves the same way below.
					int item_color=colors[index];
					if(item_color!=-1)
						span.setSpan(new ForegroundColorSpan(item_color), start_position, end_position, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				//大小
				if(sizes_sp!=null&&sizes_sp.length>index&&start_position>0&&end_position>0){
					int item_size=sizes_sp[index];
					if(item_size!=-1)
						span.setSpan(new AbsoluteSizeSpan(item_size), start_position, end_position, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			return span;
		}
        /**
         * 判断字符串是整数
         */
    public static boolean isInteger(String str) {
        // An optional leading + or -, then one or more digits: "-12" and "+3" pass, "1.0" and ""
        // fail.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }
}
