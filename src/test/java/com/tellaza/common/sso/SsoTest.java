/*
 * Exercises SSOUtil and SessionUtil against SsoStubServer, started on loopback with one account:
 * alice, password secret, partner id p7. It covers login error codes, validation answers of the
 * form name$partnerId, logout, ticket expiry, and swapping a temporary ticket (one containing "_")
 * for a lasting one. It also covers the lifetimes of session cookies, and session attributes that
 * are only reachable when the request carries a ticket cookie.
 */
package com.tellaza.common.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.Cookie;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.sun.net.httpserver.HttpServer;

import sso.SsoStubServer;

public class SsoTest {

	private static HttpServer server;

	private static String ip;

	@BeforeClass
	public static void startSso() throws Exception {
		// Port 0 lets the system pick a free port, and the base URL is built from the port
		// actually bound. The stub reads the action from the last path segment.
		server = SsoStubServer.start(0, "alice:secret:p7");
		ip = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopSso() {
		server.stop(0);
	}

	private MockHttpServletRequest request(String ticket) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie[] { new Cookie(SessionUtil.COOKIE_TICKET_NAME, ticket) });
		return request;
	}

	@Test
	public void ssoLoginValidateLogoutUpdate() throws Exception {
		// A known name with the wrong password is answered -2 by the stub, and an unknown name -1;
		// the test expects SSOUtil's matching constants.
		assertEquals(SSOUtil.LOGIN_PASSWORD_ERROR, SSOUtil.login(ip, "alice", "wrong", null));
		assertEquals(SSOUtil.LOGIN_ACCNAME_ERROR, SSOUtil.login(ip, "nobody", "secret", null));
		String ticket = SSOUtil.login(ip, "alice", "secret", null);
		// Login tickets are temporary: the stub hands out tmp_ followed by a UUID.
		assertTrue(ticket.contains("_"));
		assertEquals("alice$p7", SSOUtil.validate(ip, ticket));
		// An empty ticket gives null, while an unknown or expired ticket gives VALIDATE_LOGIN_NO
		// further on.
		assertNull(SSOUtil.validate(ip, ""));

		// The swap returns a ticket without "_". A second swap of that lasting ticket is refused,
		// since the stub only swaps tickets containing "_", but the new ticket still validates.
		String updated = SSOUtil.updateTicket(ip, SSOUtil.login(ip, "alice", "secret", "r", 3600));
		assertFalse(updated.contains("_"));
		assertEquals(SSOUtil.VALIDATE_LOGIN_NO, SSOUtil.updateTicket(ip, updated));
		assertEquals("alice$p7", SSOUtil.validate(ip, updated));

		// A one-second lifetime; after 1100 ms the stub treats the ticket as expired.
		String shortTicket = SSOUtil.login(ip, "alice", "secret", null, 1);
		assertEquals("alice$p7", SSOUtil.validate(ip, shortTicket));
		Thread.sleep(1100);
		assertEquals(SSOUtil.VALIDATE_LOGIN_NO, SSOUtil.validate(ip, shortTicket));

		// After logout the ticket no longer validates, and a second logout reports
		// LOGOUT_LOGIN_NO.
		assertEquals(SSOUtil.LOGOUT_OK, SSOUtil.logout(ip, ticket));
		assertEquals(SSOUtil.VALIDATE_LOGIN_NO, SSOUtil.validate(ip, ticket));
		assertEquals(SSOUtil.LOGOUT_LOGIN_NO, SSOUtil.logout(ip, ticket));
	}

	@Test
	public void createSessionLifetimes() {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// By default the cookie is named ticket, lives 600 seconds and is set on domain
		// .gamesite.example with path /. An int argument sets the max age; true gives -1, so the
		// cookie lasts only as long as the browser session.
		SessionUtil.createSession(null, response, "t1");
		Cookie cookie = response.getCookie("ticket");
		assertEquals(600, cookie.getMaxAge());
		assertEquals(".gamesite.example", cookie.getDomain());
		assertEquals("/", cookie.getPath());
		assertEquals("t1", cookie.getValue());

		response = new MockHttpServletResponse();
		SessionUtil.createSession(null, response, "t1", 90);
		assertEquals(90, response.getCookie("ticket").getMaxAge());
		response = new MockHttpServletResponse();
		SessionUtil.createSession(null, response, "t1", true);
		assertEquals(-1, response.getCookie("ticket").getMaxAge());
	}

	@Test
	public void isLoginAndPartnerId() {
		// Without a ticket cookie there is no login. With a ticket the name comes from the SSO
		// server, but a name set in the session under ACCNAME_TELLAZA takes its place, while the
		// partner id still comes from the server.
		assertNull(SessionUtil.isLogin(new MockHttpServletRequest(), ip));
		String ticket = SSOUtil.login(ip, "alice", "secret", null);
		assertEquals("alice", SessionUtil.isLogin(request(ticket), ip));
		assertEquals("p7", SessionUtil.getLoginPartnerId(request(ticket), ip));

		MockHttpServletRequest request = request(ticket);
		SessionUtil.set(request, SessionUtil.ACCNAME_TELLAZA, "fromSession");
		assertEquals("fromSession", SessionUtil.isLogin(request, ip));
		assertEquals("p7", SessionUtil.getLoginPartnerId(request, ip));

		SSOUtil.logout(ip, ticket);
		// Fresh requests carry no session name, so after logout both lookups fall back to the
		// server and return null.
		assertNull(SessionUtil.isLogin(request(ticket), ip));
		assertNull(SessionUtil.getLoginPartnerId(request(ticket), ip));
	}

	@Test
	public void invalidateLogsOutAndClears() {
		String ticket = SSOUtil.login(ip, "alice", "secret", null);
		MockHttpServletRequest request = request(ticket);
		MockHttpServletResponse response = new MockHttpServletResponse();
		SessionUtil.set(request, "a", "1");

		// invalidate logs the ticket out at the server, expires the cookie with max age 0 and
		// leaves no session attributes.
		assertTrue(SessionUtil.invalidate(request, response, ip));
		assertEquals(SSOUtil.VALIDATE_LOGIN_NO, SSOUtil.validate(ip, ticket));
		assertEquals(0, response.getCookie("ticket").getMaxAge());
		assertFalse(request.getSession().getAttributeNames().hasMoreElements());
	}

	@Test
	public void attributesNeedTicket() {
		// Attributes set with a ticket cookie present can be read back. A request sharing the same
		// session but with no ticket cookie reads null. remove returns the value it removed.
		MockHttpServletRequest request = request("t");
		assertTrue(SessionUtil.set(request, "k", "v"));
		assertEquals("v", SessionUtil.get(request, "k"));
		assertEquals("v", SessionUtil.get(request, null, "k", ip));

		MockHttpServletRequest noTicket = new MockHttpServletRequest();
		noTicket.setSession(request.getSession());
		assertNull(SessionUtil.get(noTicket, "k"));

		assertEquals("v", SessionUtil.remove(request, "k"));
		assertNull(SessionUtil.get(request, "k"));
	}

	@Test
	public void updateTicketReplacesTemporaryCookie() {
		// Swapping a temporary ticket writes a new cookie with max age -1 whose value validates.
		// Swapping a lasting ticket writes no cookie at all.
		String ticket = SSOUtil.login(ip, "alice", "secret", null);
		MockHttpServletResponse response = new MockHttpServletResponse();
		SessionUtil.updateTicket(request(ticket), response, ip);
		String updated = response.getCookie("ticket").getValue();
		assertEquals(-1, response.getCookie("ticket").getMaxAge());
		assertEquals("alice$p7", SSOUtil.validate(ip, updated));

		response = new MockHttpServletResponse();
		SessionUtil.updateTicket(request(updated), response, ip);
		assertNull(response.getCookie("ticket"));
	}
}
