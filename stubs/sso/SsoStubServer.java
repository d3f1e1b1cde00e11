/*
 * Stand-in for the SSO server that SSOUtil calls, which can't be had: a plain HTTP server on the
 * JDK's com.sun.net.httpserver, on loopback, with accounts "name:password:partnerId" from its
 * arguments. It answers login.action, validate.action, logout.action and updateTicket.action
 * with the codes that SSOUtil's constants name. A login with "second" gets a ticket that runs out
 * after that many seconds.
 * Start: SsoStubServer PORT name:password:partnerId ...
 */
package sso;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SsoStubServer {

	/** name to {password, partnerId} */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();

	/** live ticket to account name; login hands out temporary tickets, that hold "_" */
	private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();

	/** ticket to the time it runs out */
	private final Map<String, Long> expiries = new ConcurrentHashMap<String, Long>();

	public static HttpServer start(int port, String... accounts) throws Exception {
		final SsoStubServer sso = new SsoStubServer();
		for (String account : accounts) {
			String[] parts = account.split(":");
			sso.accounts.put(parts[0], new String[] { parts[1], parts[2] });
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> sso.handle(exchange));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		HttpServer server = start(Integer.parseInt(args[0]), accounts);
		System.out.println("SSO stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		String ticket = query.get("ticket");
		String accName = ticket == null || expiries.getOrDefault(ticket, Long.MAX_VALUE) < System.currentTimeMillis() ? null
				: tickets.get(ticket);
		String answer = "-1";

		if (action.equals("login.action")) {
			String[] account = accounts.get(query.get("accName"));
			if (account != null && !account[0].equals(query.get("password"))) {
				answer = "-2";
			} else if (account != null) {
				answer = "tmp_" + UUID.randomUUID().toString().replace("-", "");
				tickets.put(answer, query.get("accName"));
				if (query.containsKey("second")) {
					expiries.put(answer, System.currentTimeMillis() + 1000L * Integer.parseInt(query.get("second")));
				}
			}
		} else if (action.equals("validate.action") && accName != null) {
			answer = accName + "$" + accounts.get(accName)[1];
		} else if (action.equals("logout.action") && accName != null) {
			tickets.remove(ticket);
			answer = "0";
		} else if (action.equals("updateTicket.action") && accName != null && ticket.contains("_")) {
			tickets.remove(ticket);
			answer = UUID.randomUUID().toString().replace("-", "");
			tickets.put(answer, accName);
		}

		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
