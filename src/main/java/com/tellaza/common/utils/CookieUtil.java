/*
 * Sets, reads and deletes servlet cookies. Deleting writes the same name, domain and path with a
 * null value and max age 0, which tells the browser to drop the cookie.
 */
package com.tellaza.common.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <strong>类说明：</strong>Cookie操作
 * 
 */
public class CookieUtil {

	/**
	 * 设置cookie
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String name, String value,
			String domain, String path, int maxAge) {
		Cookie cookie = new Cookie(name, value);
		cookie.setDomain(domain);
		cookie.setPath(path);
		cookie.setMaxAge(maxAge);
		response.addCookie(cookie);
	}

	/**
	 * 获取cookie值, 不存在时返回null
	 */
	public static String getCookieValue(HttpServletRequest request, String name, String path, String domain) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		// Matching is by name only: the path and domain arguments are not compared, and the first
		// cookie with that name wins, so two cookies with one name on different paths give
		// whichever the request lists first.
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}

	/**
	 * 删除cookie
	 */
	public static void deleteCookie(HttpServletRequest request, HttpServletResponse response, String name, String domain,
			String path) {
		setCookie(request, response, name, null, domain, path, 0);
	}
}
