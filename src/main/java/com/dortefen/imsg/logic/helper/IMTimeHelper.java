/*
 * Formats message send times for chat display. dealTimeAndBussiness walks a message list in order.
 * It clears each message's label, then sets a label only on the first message and on any message
 * sent at least two minutes after the last labelled one. The static lastShowTime carries that
 * reference from one message to the next, so the list must be in send order, and concurrent
 * callers would share it. toAbstractTime gives labels relative to now. toRealTime always gives a
 * plain date.
 */
package com.dortefen.imsg.logic.helper;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.Calendar;
import java.util.List;

public class IMTimeHelper {

	public static final long showTimeIdel = 120000L;// 2分钟不说话就显示时间
	/**
	 * Holds the send time of the most recently labelled message during one pass over a list.
	 */
	private static long lastShowTime = 0l;

	public static void dealTimeAndBussiness(List<ChatBaseMessage> msgs) {
		// Resetting here keeps a previous list's last labelled time from affecting the first
		// comparisons in this one.
		lastShowTime = 0l;
		for (int i = 0; i < msgs.size(); i++) {
			ChatBaseMessage message = msgs.get(i);
			dealTimeAndBussiness(message, i);
		}
	}

	private static void dealTimeAndBussiness(ChatBaseMessage message, int position) {
		message.showSendTime = null;
		// The value is treated as milliseconds, both against the 120000 ms threshold and by
		// setTimeInMillis.
		long nowTime = message.sendtime;
		if (position == 0) {// 第一条，需要出时间，记录时间并返回
			lastShowTime = nowTime;
			message.showSendTime = toAbstractTime(message.sendtime);
		} else if (nowTime - lastShowTime >= showTimeIdel) {
			// The reference moves only when a label is shown. For times 0, 60000 and 130000, the
			// first and third messages get labels (130000-0>=120000), but the second does not.
			lastShowTime = nowTime;
			message.showSendTime = toAbstractTime(message.sendtime);
		}
	}

	/**
	 * 将时间戳，转化为简单的时间显示格式
	 */
	public static String toAbstractTime(long time) {
		String timeStr = "";
		// 获取现在的时间
		long now = System.currentTimeMillis();
		// 将获取到的时间转化为Calendar
		Calendar nowTime = Calendar.getInstance();
		nowTime.setTimeInMillis(now);
		// 将传入的时间转化为Calendar
		Calendar targetTime = Calendar.getInstance();
		targetTime.setTimeInMillis(time);
		// 比较时间
		int nowYear = nowTime.get(Calendar.YEAR);
		int targetYear = targetTime.get(Calendar.YEAR);
		int targetMonth = targetTime.get(Calendar.MONTH) + 1;
		int targetDay = targetTime.get(Calendar.DAY_OF_MONTH);
		// Only the calendar year is compared. So a time on the last day of the previous year gets
		// the full year/month/day form even though it was yesterday.
		if (nowYear == targetYear) {
			// 当前年份和传入对象相同，不显示年份
			int dayMax = nowTime.get(Calendar.DAY_OF_YEAR) - targetTime.get(Calendar.DAY_OF_YEAR);
			if (dayMax < 7) {// 在一周之内
				if (dayMax == 0) {
					// 今天的话只显示时间
					int minute = targetTime.get(Calendar.MINUTE);
					int hour = targetTime.get(Calendar.HOUR_OF_DAY);
					String minStr = minute + "";
					String hourStr = hour + "";
					if (minute < 10) {
						minStr = "0" + minute;
					}
					if(hour < 10) {
						hourStr = "0" + hour;
					}
					// Both parts are zero-padded, so 9:05 becomes "09:05".
					timeStr = hourStr + ":" + minStr;
				} else if(dayMax == 1) {
					// 昨天显示昨天
					timeStr = "昨天";
				} else if(dayMax == 2) {
					// 前天显示前天
					timeStr = "前天";
				} else {// 一周内显示相差天数
					// Days 3 to 6 show the count, for example a difference of 4 gives "4天前".
					timeStr = dayMax + "天前";
				}
			} else {// 一周之外显示月/日
				String month = targetMonth + "";
				String day = targetDay + "";
				if(targetMonth < 10) {
					month = "0" + targetMonth;
				}
				if(targetDay < 10) {
					day = "0" + targetDay;
				}
				// Month and day are zero-padded to two digits, so month 3 day 7 gives "03/07".
				timeStr = month + "/" + day;
			}
		} else {// 当前年份和传入时间的年份不同，显示年/月/日
			String month = targetMonth + "";
			String day = targetDay + "";
			if(targetMonth < 10) {
				month = "0" + targetMonth;
			}
			if(targetDay < 10) {
				day = "0" + targetDay;
			}
			// The year is printed unpadded, followed by the two-digit month and day.
			timeStr = targetYear + "/" + month + "/" + day;
		}
		return timeStr;
	}
	/**
	 * 转换为真实时间
	 */
	public static String toRealTime(long time) {
		// Uses the same year check as toAbstractTime but has no relative labels. A time in the
		// current year gives month/day, and any other time gives year/month/day.
		String timeStr = "";
		// 获取现在的时间
		long now = System.currentTimeMillis();
		// 将获取到的时间转化为Calendar
		Calendar nowTime = Calendar.getInstance();
		nowTime.setTimeInMillis(now);
		// 将传入的时间转化为Calendar
		Calendar targetTime = Calendar.getInstance();
		targetTime.setTimeInMillis(time);
		// 比较时间
		int nowYear = nowTime.get(Calendar.YEAR);
		int targetYear = targetTime.get(Calendar.YEAR);
		int targetMonth = targetTime.get(Calendar.MONTH) + 1;
		int targetDay = targetTime.get(Calendar.DAY_OF_MONTH);
		if (nowYear == targetYear) {// 当前年份和传入对象相同，不显示年份
			String month = targetMonth + "";
			String day = targetDay + "";
			if(targetMonth < 10) {
				month = "0" + targetMonth;
			}
			if(targetDay < 10) {
				day = "0" + targetDay;
			}
			timeStr = month + "/" + day;
		} else {// 当前年份和传入时间的年份不同，显示年/月/日
			String month = targetMonth + "";
			String day = targetDay + "";
			if(targetMonth < 10) {
				month = "0" + targetMonth;
			}
			if(targetDay < 10) {
				day = "0" + targetDay;
			}
			timeStr = targetYear + "/" + month + "/" + day;
		}
		return timeStr;
	}
}
