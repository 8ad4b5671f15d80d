/*
 * Checks whether a hongbao applies to a set of goods and whether its validity window includes now.
 * handOperation matches by status, type and item code. checkTimer splits the timer string built by
 * HBParse on 至 and combines checkTimerStart and checkTimerEnd. Each of those accepts either a
 * date-only or a date-time value.
 */
package com.fenvalin.activity.hongbao;

import com.fenvalin.Utils.DateUtils;
import com.fenvalin.bean.Hongbao;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class HongbaoUtils {
	/**
	 * Recognised types; a hongbao whose type is neither null nor listed here never matches.
	 */
	private static String[] oper = { "全场抵扣", "商品满减", "商品抵扣", "商品打折", "新人红包", "分类抵扣" };


	/**
	 * 匹配该商品是否适用
	 * 
	 * @param shop
	 * @param hgb
	 * @return 红包可用于这些商品时返回true
	 */
	public static boolean handOperation(final Map<String,String> shop, final Hongbao hgb) {
		// Only status "f" can match; any other status returns false before the goods are looked
		// at.
		if ("f".equals(hgb.getStatus())){
			if(hgb.getType() == null || Arrays.asList(oper).contains(hgb.getType())) {
				// Type 全场抵扣, or an itemcd that is itself a key of shop, matches at once.
				if ("全场抵扣".equals(hgb.getType()) || shop.containsKey(hgb.getItemcd())) {
					return true;
				} else if ("分类抵扣".equals(hgb.getType()) || "商品抵扣".equals(hgb.getType())) {
					// For 分类抵扣 and 商品抵扣, a match is any shop key found as a substring of itemcd;
					// e.g. itemcd "A12B15" matches key "15" and also key "1".
					Iterator<Map.Entry<String, String>> it = shop.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String,String> entry= it.next();
						if (hgb.getItemcd().contains(entry.getKey())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	

	/**
	 * 判定使用时间与当前时间的大小
	 * 
	 * @param hgb
	 * @return boolean 返回类型 
	 */
	public static boolean checkTimer(Hongbao hgb) {
		boolean canUesd = false;
		final String timer = hgb.getTimer();
		// A timer without 至 is never usable.
		if (timer.contains("至")) {
			// Empty start checks only the end, and empty end checks only the start; a bare "至"
			// starts with 至, and checkTimerEnd then rejects it because it also ends with 至.
			if (timer.startsWith("至"))// 开始时间无效
				canUesd = checkTimerEnd(hgb);
			else if (timer.endsWith("至"))// 结束时间无效
				canUesd = checkTimerStart(hgb);
			else if (timer.indexOf("至") > 0 && timer.indexOf("至") < timer.length() - 1) {
				// With both sides present, the hongbao must have started and not yet ended.
				if (checkTimerEnd(hgb) && checkTimerStart(hgb)) {
					canUesd = true;
				}
			}
		}
		return canUesd;
	}
	/**
	 * 结束日期设定
	 *
	 * @param hgb
	 * @return boolean 返回类型
	 */
	private static boolean checkTimerEnd(Hongbao hgb) {
		boolean canUesd = false;
		try {
			String timer = hgb.getTimer();
			if (timer.contains("至") && !timer.endsWith("至")) {
				// The end is the text after 至; endsWith was ruled out above, so index 1 exists.
				timer = timer.split("至")[1];
				// A date-only end parses to midnight, so tt is already past on the end day; the
				// equality with today's yyyy-MM-dd string keeps the hongbao usable for that whole
				// day.
				if(timer.matches("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))")){//只有日期的
					// 获取当前时间
					String tm = DateUtils.changeDateFormatString("yyyy-MM-dd",new Date());//yyyy-MM-dd
					Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd",timer);
					if (timer.equals(tm)||tt.getTime()>new Date().getTime())
						canUesd = true;
				}else if (timer.matches("[0-9]{4}[-]([0][0-9]|[1][012])[-][0-9]{2}[\\s]([01][0-9]|[2][0-3]).[0-5][0-9].[0-5][0-9]")){//时间日期型
					// 获取当前时间
					String tm = DateUtils.changeDateFormatString("yyyy-MM-dd hh:mm:ss",new Date());
					// A date-time end must be later than now, or equal to now's formatted string.
					Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd hh:mm:ss",timer);
					if (timer.equals(tm)||tt.getTime()>new Date().getTime())
						canUesd = true;
				}
			}
		} catch (ParseException e) {
			// An unparsable date leaves the result false.
			e.printStackTrace();
		}
		return canUesd;
	}

	private static boolean checkTimerStart(Hongbao hgb) {
		boolean canUesd = false;
		try {
			String timer = hgb.getTimer();
			if (timer.contains("至") && !timer.startsWith("至")) {
				// The start is the text before 至, non-empty because startsWith was ruled out.
				timer = timer.split("至")[0];
				if(timer.matches("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))")){//只有日期的
					// 获取当前时间
					String tm = DateUtils.changeDateFormatString("yyyy-MM-dd",new Date());//yyyy-MM-dd
					Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd",timer);
					// A start counts as reached when it is today or earlier than now; a date-only
					// start of today parses to midnight, so both conditions hold on that day.
					if (timer.equals(tm)||tt.getTime()<new Date().getTime())
						canUesd = true;
				}else if (timer.matches("[0-9]{4}[-]([0][0-9]|[1][012])[-][0-9]{2}[\\s]([01][0-9]|[2][0-3]).[0-5][0-9].[0-5][0-9]")){//时间日期型
					// 获取当前时间
					String tm = DateUtils.changeDateFormatString("yyyy-MM-dd hh:mm:ss",new Date());
					Date tt = DateUtils.changeStringFormatDate("yyyy-MM-dd hh:mm:ss",timer);
					if (timer.equals(tm)||tt.getTime()<new Date().getTime())
						canUesd = true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return canUesd;
	}

}
