/*
 * Keeps a web user's login state in a ticket cookie plus the servlet session, and checks that
 * state against the SSO server through SSOUtil. Login code writes the ticket with createSession.
 * Later requests call isLogin or getLoginPartnerId, which need the cookie and ask the SSO server
 * to validate it, while updateTicket exchanges an underscore-marked ticket for the one the server
 * returns. The ACCNAME_TELLAZA session attribute lets isLogin skip validation, and invalidate logs
 * the ticket out, then clears the cookie and every session attribute.
 */
package com.tellaza.common.sso;

import com.tellaza.common.utils.CookieUtil;

import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class SessionUtil {
	public static final String ACCNAME_TELLAZA = "TELLAZA_USERNAME";
	/**
	 * Every cookie read, write and delete here passes this domain together with COOKIE_PATH.
	 */
	public static final String COOKIE_DOMAIN = ".gamesite.example";// 域
	public static final String COOKIE_TICKET_NAME = "ticket";
	public static final int COOKIE_TICKET_MAXAGE = 600;
	private static final String COOKIE_PATH = "/";// 路径
	private static Logger logger = Logger.getLogger(SessionUtil.class);
	
	/**
	 * 创建Session
	 * @param request
	 */
	public static void createSession(HttpServletRequest request,
			HttpServletResponse response,
			String ticket){
		
		CookieUtil.setCookie(request,response,
				COOKIE_TICKET_NAME, ticket, COOKIE_DOMAIN, COOKIE_PATH,COOKIE_TICKET_MAXAGE);
	}
	
	/**
	 * 创建Session
	 * @param request
	 */
	public static void createSession(HttpServletRequest request,
			HttpServletResponse response,
			String ticket,int second){
		
		CookieUtil.setCookie(request,response,
				COOKIE_TICKET_NAME, ticket, COOKIE_DOMAIN, COOKIE_PATH,second);
	}
	/**
	 * 创建Session
	 * @param request
	 * @param response
	 * @param ticket
	 * @param isPublicComputer 是否为公用电脑
	 */
	public static void createSession(HttpServletRequest request,
			HttpServletResponse response,
			String ticket,boolean isPublicComputer){
		// A public computer gets -1 instead of 600; as a servlet cookie max age, -1 keeps the
		// ticket only until the browser closes.
		int maxAge = isPublicComputer?-1:COOKIE_TICKET_MAXAGE;
		CookieUtil.setCookie(request,response,
				COOKIE_TICKET_NAME, ticket, COOKIE_DOMAIN, COOKIE_PATH,maxAge);
	}
	
	/**
	 * 检查Session是否登陆过
	 * 如果有登陆，则返回用户信息
	 * @param request
	 * @return
	 */
	public static String isLogin(HttpServletRequest request,String ssoIp){
		String ticket = CookieUtil.getCookieValue(request, COOKIE_TICKET_NAME, COOKIE_PATH, COOKIE_DOMAIN);
		// A missing ticket cookie means not logged in, even if the session still holds an account
		// name.
		if(ticket==null){
			return null;
		}
		
		HttpSession session = request.getSession();
		String accName = null;
		// An account name cached in the session avoids a call to the SSO server. This method never
		// writes that attribute, so something else must set it for the shortcut to apply.
		if(session!=null&&(accName=(String)session.getAttribute(ACCNAME_TELLAZA))!=null){
			return accName;
		}
		accName = SSOUtil.validate(ssoIp, ticket);
		// Null and the three error codes all mean the ticket was not accepted; any other response
		// is taken as a login.
		if(accName==null||accName.equals(SSOUtil.VALIDATE_LOGIN_NO)||accName.equals(SSOUtil.IP_FILTER_ERROR)||accName.equals(SSOUtil.OTHER_ERROR)){
			return null;
		}

		int end = 0;
		// The response may carry a suffix after "$", so "alice$42" becomes "alice". A "$" at index
		// 0 is not stripped, because the test requires an index above 0.
		if((end=accName.indexOf("$"))>0){
			accName = accName.substring(0, end);
		}
		
		return accName;
	}
	
	/**
	 * 获取登陆的合作商id
	 * @param request
	 * @param ssoIp
	 * @return 合作商id
	 */
	public static String getLoginPartnerId(HttpServletRequest request,String ssoIp){
		String ticket = CookieUtil.getCookieValue(request, COOKIE_TICKET_NAME, COOKIE_PATH, COOKIE_DOMAIN);
		if(ticket==null){
			return null;
		}
		
		// session中只存账户名, 合作商id须从SSO取得
		String accName = SSOUtil.validate(ssoIp, ticket);
		if(accName==null||accName.equals(SSOUtil.VALIDATE_LOGIN_NO)||accName.equals(SSOUtil.IP_FILTER_ERROR)||accName.equals(SSOUtil.OTHER_ERROR)){
			return null;
		}

		int end = 0;
		// Keeps the part after the first "$", so "alice$42" gives "42". With no "$" the whole
		// response is returned, and "$42" is also returned unchanged because the index must be
		// above 0.
		if((end=accName.indexOf("$"))>0){
			accName = accName.substring(end+1);
		}
		
		return accName;
	}
	
	/**
	 * 销毁session
	 * @param request
	 * @return 是否销毁成功
	 */
	public static boolean invalidate(HttpServletRequest request,HttpServletResponse response,String ssoIp){
		String ticket = CookieUtil.getCookieValue(request, COOKIE_TICKET_NAME, COOKIE_PATH, COOKIE_DOMAIN);
		if(ticket!=null){
			// The SSO logout result is ignored, so the cookie is deleted whatever the server
			// answers.
			SSOUtil.logout(ssoIp, ticket);
			
			CookieUtil.deleteCookie(request,response, COOKIE_TICKET_NAME, COOKIE_DOMAIN, COOKIE_PATH);
		}
		
		HttpSession session = request.getSession();
		if(session==null){
			return false;
		}
		// Attributes are removed one by one rather than by invalidating, so the session object
		// itself stays in use.
		Enumeration e = session.getAttributeNames();
		String sessionName;
		while (e.hasMoreElements()) {
			sessionName = (String) e.nextElement();
			session.removeAttribute(sessionName);
		}
		
		return true;
	}
	
	/**
	 * 设置属性
	 * @param request
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean set(HttpServletRequest request,String key,Serializable value){
		// Unlike get, setting an attribute does not require a ticket cookie.
		HttpSession session = request.getSession();
		if(session==null){
			return false;
		}
		session.setAttribute(key, value);
		return true;
	}

	/**
	 * 获取属性值
	 * @param request
	 * @param key
	 * @return
	 */
	public static Object get(HttpServletRequest request,String key){
		// Attributes are hidden once the ticket cookie is gone, even though the session still
		// holds them.
		String ticket = CookieUtil.getCookieValue(request, COOKIE_TICKET_NAME, COOKIE_PATH, COOKIE_DOMAIN);
		if(ticket==null){
			return null;
		}
		
		HttpSession session = request.getSession();
		if(session==null){
			return null;
		}
		
		return session.getAttribute(key);
	}

	/**
	 * 获取属性值
	 * @param request
	 * @param key
	 * @return
	 */
	public static Object get(HttpServletRequest request,HttpServletResponse response,String key,String ssoIp){
		String ticket = CookieUtil.getCookieValue(request, COOKIE_TICKET_NAME, COOKIE_PATH, COOKIE_DOMAIN);
		if(ticket==null){
			return null;
		}
		
		HttpSession session = request.getSession();
		if(session==null){
			return null;
		}
		
		return session.getAttribute(key);
	}
	
	/**
	 * 更新ticket
	 * @param request
	 * @param response
	 * @param ssoIp
	 */
	public static void updateTicket(HttpServletRequest request,HttpServletResponse response,String ssoIp){
		String ticket = CookieUtil.getCookieValue(request, COOKIE_TICKET_NAME, COOKIE_PATH, COOKIE_DOMAIN);
		if(ticket != null){
			// Only a ticket containing "_" is sent for exchange; any other ticket is left as it
			// is, and the method returns silently in either case.
			if(ticket.contains("_")){
				logger.debug("Update ticket start..");
				String newTicket = SSOUtil.updateTicket(ssoIp, ticket);
				logger.debug("newTicket="+newTicket);
				// On any of these error codes the old cookie is kept unchanged.
				if(newTicket.equals(SSOUtil.VALIDATE_LOGIN_NO)||newTicket.equals(SSOUtil.IP_FILTER_ERROR)||newTicket.equals(SSOUtil.OTHER_ERROR)){
					return;
				}
				// The new ticket is written with max age -1, so it lasts only for the browser
				// session, however the old cookie was created.
				CookieUtil.setCookie(request,response,
						COOKIE_TICKET_NAME, newTicket, COOKIE_DOMAIN, COOKIE_PATH,-1);
				logger.debug("Update ticket OK!");
			}
		}
	}
	
	/**
	 * 移出删除属性，并返回属性值
	 * @param request
	 * @param key
	 * @return
	 */
	public static Object remove(HttpServletRequest request,String key){
		HttpSession session = request.getSession();
		if(session==null){
			return null;
		}
		// Returns the value read before removal, or null when the key was absent.
		Object value = session.getAttribute(key);
		session.removeAttribute(key);
		return value;
	}

}
