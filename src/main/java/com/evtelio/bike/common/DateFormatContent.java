package com.evtelio.bike.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared SimpleDateFormat instances. SimpleDateFormat holds mutable state, so concurrent format or
 * parse calls on one instance from several threads can give wrong results; use each from one
 * thread at a time. Locale.ENGLISH keeps digits and month names the same whatever the device
 * language. Each instance takes the default time zone at class initialization.
 */
public class DateFormatContent {
	/** 日期格式 yyyy-MM-dd HH:mm:ss **/
	public static final SimpleDateFormat DATEFORMAT_FULLTIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	/**
	 * 7 March 14:05 gives "03/07 14:05".
	 */
	public static final SimpleDateFormat DATEFORMAT_SHORTDATESLASH = new SimpleDateFormat("MM/dd HH:mm", Locale.ENGLISH);
	/**
	 * 24-hour and zero-padded: 9 a.m. gives "09".
	 */
	public static final SimpleDateFormat DATE_FORMAT_HOUR = new SimpleDateFormat("HH", Locale.ENGLISH);
	/** 日期格式 yyyyMMdd **/
	public static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
	/** 日期格式 yyyyMM **/
	public static final SimpleDateFormat DATEFORMAT_MONTH_DAY = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
	/** 日期格式 yyyy 中文的月 **/
	public static final SimpleDateFormat MONTHFORMAT_CHINESE = new SimpleDateFormat("yyyy年M月", Locale.ENGLISH);
	/** 日期格式 d **/
	public static final SimpleDateFormat DAYFORMAT_CHINESE = new SimpleDateFormat("d", Locale.ENGLISH);
	/** 日期格式 yyyy-MM-dd **/
	public static final SimpleDateFormat DATEFORMAT_WITHDASH = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	/** 日期格式 yyyy.M.d **/
	public static final SimpleDateFormat DATEFORMAT_WITH_DOT = new SimpleDateFormat("yyyy.M.d", Locale.ENGLISH);
	/** 日期格式 yyyy 年M 月d 日 **/
	public static final SimpleDateFormat DATEFORMAT_CHINESE = new SimpleDateFormat(" yyyy 年 M 月 d 日", Locale.ENGLISH);
	/** 日期格式 yyyy/M/d 年月日 **/
	public static final SimpleDateFormat DATEFORMAT_DATE_LINE = new SimpleDateFormat("yyyy/M/d", Locale.ENGLISH);
	/** 日期短格式 M.d **/
	public static final SimpleDateFormat DATEFORMAT_SHORTDATE = new SimpleDateFormat("M.d", Locale.ENGLISH);
	/** 年月份格式 yyyy.M **/
	public static final SimpleDateFormat DATEFORMAT_YEARANDMONTH = new SimpleDateFormat("yyyy.M", Locale.ENGLISH);
	/** 日期短格式 M月d日 **/
	public static final SimpleDateFormat DATEFORMAT_SHORTDATE_CHINESE = new SimpleDateFormat("M月d日", Locale.ENGLISH);
	/** 日期短格式 M-d **/
	public static final SimpleDateFormat DATEFORMAT_MONTH = new SimpleDateFormat("M-d", Locale.ENGLISH);
	/** 日期格式 HH:mm **/
	public static final SimpleDateFormat DATEFORMAT_HOURMINUTE = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
	/** 日期格式 yyyy年MM月dd日 HH:mm **/
	public static final SimpleDateFormat DATEFORMAT_FULLTIMENOSS = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.ENGLISH);
	/** 年份 yyyy */
	public final static SimpleDateFormat DATEFORMAT_YEAR = new SimpleDateFormat("yyyy", Locale.ENGLISH);
	/** 月份(个位数) */
	public final static SimpleDateFormat DATEFORMAT_SINGLE_MONTH = new SimpleDateFormat("M", Locale.ENGLISH);
	
	/** 年月日时分 **/
	public static final SimpleDateFormat DATEFORMAT_YMDHM = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
	/** 年月日时分秒 **/
	public static final SimpleDateFormat DATEFORMAT_YMDHMS = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
	/** 日期格式 yyyy-M-d HH:mm **/
	public final static SimpleDateFormat DATE_FORMAT_FULL_TIME = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.ENGLISH);
	/**
	 * 14:05:09 gives "14:05:09".
	 */
	public final static SimpleDateFormat DATE_FORMAT_TIME = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
	
	/**
	 * Month and day are unpadded and there are no seconds: "3-7 14:05".
	 */
	public final static SimpleDateFormat DATEFORMAT_MONTH_DAY_HOUR_MIN_SEC = new SimpleDateFormat("M-d HH:mm", Locale.ENGLISH);
	
	/**
	 * Padded month and day: "03月07日 14:05".
	 */
	public final static SimpleDateFormat DATEFORMAT_LONG_DATE_SLASH = new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH);
	
	/** 日期格式 yyyy-MM-dd HH:mm:ss.SSS Z **/
	public static final SimpleDateFormat DATEFORMAT_FULL_LONE_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z",
            Locale.ENGLISH);
	


}
