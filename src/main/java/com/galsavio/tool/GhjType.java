/*
 * Defines fixed integer codes from 1000 to 1005, grouped as two report views, a report request and
 * response, and two reservation views.
 */
package com.galsavio.tool;

public class GhjType {

	// 过程上报/我的上报
	public static final Integer GUOCHENGSHANGBAO = 1000;
	public static final Integer WODESHANGBAO = 1001;
	// 上报接口请求和回应
	public static final Integer SHANGBAOREQUEST = 1002;
	public static final Integer SHANGBAORESPONSE = 1003;
	// 在线预约/我的预约
	public static final Integer ZAIXIANYUYUE = 1004;
	public static final Integer WODEYUYUE = 1005;

}
