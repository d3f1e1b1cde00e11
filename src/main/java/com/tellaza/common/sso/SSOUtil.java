/*
 * Talks to a single sign-on server over HTTP GET. Each public method builds an action URL from the
 * given server prefix and URL-encoded parameters, sends it through UtilHttp, and returns the raw
 * response body. Callers compare that body with the error-code constants. The prefix is
 * concatenated as is, so it must already end where the action name begins.
 */
package com.tellaza.common.sso;

import com.manu.util.Util;
import com.manu.util.UtilHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SSOUtil {
	
	public static final String IP_FILTER_ERROR = "-8";
	public static final String OTHER_ERROR = "-9";
	public static final String LOGIN_ACCNAME_ERROR = "-1";
	public static final String LOGIN_PASSWORD_ERROR = "-2";
	/**
	 * Shares the value "-1" with LOGIN_ACCNAME_ERROR and LOGOUT_LOGIN_NO, so a "-1" response can
	 * only be read by knowing which call produced it.
	 */
	public static final String VALIDATE_LOGIN_NO = "-1";
	public static final String LOGOUT_LOGIN_NO = "-1";
	public static final String LOGOUT_OK = "0";
	
	/**
	 * 用户登陆
	 * @param ip
	 * @param accName
	 * @param password
	 * @param randcode
	 * @return 如果成功则有值，否则LOGIN_ACCNAME_ERROR,LOGIN_PASSWORD_ERROR,OTHER_ERROR.
	 */
	public static String login(String ip,String accName,String password,String randcode){
		String loginUrl = ip+"login.action?accName="+encode(accName)+"&password="+encode(password);
		loginUrl = randcode==null?loginUrl:loginUrl+"&randcode="+encode(randcode);
		
		return UtilHttp.sendGetRequest(loginUrl);
	}
	
	/**
	 * 用户登陆,并设置cookie有效时间
	 * @param ip
	 * @param accName
	 * @param password
	 * @param randcode
	 * @param second 设置的有效时间
	 * @return 如果成功则有值，否则LOGIN_ACCNAME_ERROR,LOGIN_PASSWORD_ERROR,OTHER_ERROR.
	 */
	public static String login(String ip,String accName,String password,String randcode,int second){
		String loginUrl = ip + "login.action?accName=" + encode(accName) + "&password=" + encode(password);
		// With randcode null and second 3600, the URL ends in "&password=<encoded>&second=3600";
		// second is always appended last.
		loginUrl = (randcode == null ? loginUrl : loginUrl + "&randcode=" + encode(randcode)) + "&second=" + second;
		return UtilHttp.sendGetRequest(loginUrl);
	}
	
	/**
	 * 用户登陆验证
	 * @param ip
	 * @param ticket 用户票据
	 * @return 如果成功则有值，否则VALIDATE_LOGIN_NO,OTHER_ERROR
	 */
	public static String validate(String ip,String ticket){
		// An empty ticket returns null without any request, and SessionUtil treats null the same
		// as a failed validation.
		if(Util.isEmpty(ticket)){
			return null;
		}
		
		String validateUrl = ip+"validate.action?ticket="+encode(ticket);
		return UtilHttp.sendGetRequest(validateUrl);
	}

	/**
	 * 用户登陆退出
	 * @param ip
	 * @param ticket
	 * @return 如果成功则有值，否则LOGOUT_LOGIN_NO,OTHER_ERROR
	 */
	public static String logout(String ip,String ticket){
		String logoutUrl = ip+"logout.action?ticket="+encode(ticket);
		return UtilHttp.sendGetRequest(logoutUrl);
	}

	/**
	 * 升级ticket
	 * @param ticket 用于临时ticket中获取正式的ticket.
	 * @return
	 */
	public static String updateTicket(String ip,String ticket){
		String updateUrl = ip + "updateTicket.action?ticket="+encode(ticket);
		return UtilHttp.sendGetRequest(updateUrl);
	}

	private static String encode(String value){
		try {
			// String.valueOf turns a null argument into the text "null" rather than throwing, and
			// URLEncoder turns a space into "+". Every Java platform must support UTF-8, so the
			// wrapped exception is not expected to occur.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
