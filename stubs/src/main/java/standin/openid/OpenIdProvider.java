/* Stand-in for an OpenID provider (an outside sign-in service, not available here), played by openid4java's ServerManager. */
package standin.openid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.openid4java.message.DirectError;
import org.openid4java.message.IndirectError;
import org.openid4java.message.Message;
import org.openid4java.message.ParameterList;
import org.openid4java.server.ServerManager;

/**
 * A plain OpenID 2.0 provider on this machine. Usage:
 * {@code java -cp <classpath> standin.openid.OpenIdProvider [PORT]} (default 8091). Every URL
 * http://localhost:PORT/id/NAME is an identity (any NAME, no password); discovery finds the
 * provider's endpoint http://localhost:PORT/op in its XRDS document. A login request shows a page
 * where the user approves the login, cancels it, or lets the provider refuse it with an error.
 */
public class OpenIdProvider {

	private final ServerManager manager = new ServerManager();
	private final Map<String, ParameterList> pending = new ConcurrentHashMap<String, ParameterList>();
	private final String base;

	public OpenIdProvider(int port) {
		base = "http://localhost:" + port;
		manager.setOPEndpointUrl(base + "/op");
		// the relying party is not asked for its own XRDS document
		manager.setEnforceRpId(false);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		OpenIdProvider provider = new OpenIdProvider(port);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					provider.handle(exchange);
				} catch (Exception e) {
					send(exchange, 500, "text/plain", String.valueOf(e));
				}
			}
		});
		server.start();
		System.out.println("OpenID provider stand-in: identities " + provider.base + "/id/NAME");
	}

	void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		ParameterList params = parameters(exchange);
		if (path.startsWith("/id/")) {
			send(exchange, 200, "application/xrds+xml", xrds());
		} else if (path.equals("/op/decide")) {
			decide(exchange, pending.remove(String.valueOf(params.getParameterValue("request"))),
					params.getParameterValue("answer"));
		} else if (path.equals("/op")) {
			String mode = params.getParameterValue("openid.mode");
			if ("associate".equals(mode)) {
				send(exchange, 200, "text/plain", manager.associationResponse(params).keyValueFormEncoding());
			} else if ("check_authentication".equals(mode)) {
				send(exchange, 200, "text/plain", manager.verify(params).keyValueFormEncoding());
			} else if ("checkid_setup".equals(mode) || "checkid_immediate".equals(mode)) {
				String request = UUID.randomUUID().toString();
				pending.put(request, params);
				send(exchange, 200, "text/html; charset=UTF-8", approvalPage(request, params));
			} else {
				send(exchange, 400, "text/plain", DirectError.createDirectError("Unknown request").keyValueFormEncoding());
			}
		} else {
			send(exchange, 404, "text/plain", "Not found");
		}
	}

	/** Answers a login request as the user decided: approve, cancel, or refuse (an error). */
	private void decide(HttpExchange exchange, ParameterList request, String answer) throws IOException {
		if (request == null) {
			send(exchange, 400, "text/plain", "This login request is unknown or answered already.");
			return;
		}
		Message response;
		if ("approve".equals(answer)) {
			String identity = request.getParameterValue("openid.claimed_id");
			// The claimed identifier from the request is approved as sent, with no sign-in and no
			// check that the user controls it; a real OpenID provider authenticates the user
			// first.
			response = manager.authResponse(request, identity, identity, true);
		} else if ("cancel".equals(answer)) {
			response = manager.authResponse(request, null, null, false);
		} else {
			response = IndirectError.createIndirectError("The provider refused the login",
					request.getParameterValue("openid.return_to"));
		}
		if (response instanceof DirectError) {
			send(exchange, 400, "text/plain", response.keyValueFormEncoding());
			return;
		}
		exchange.getResponseHeaders().add("Location", response.getDestinationUrl(true));
		send(exchange, 302, "text/plain", "");
	}

	private String xrds() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<xrds:XRDS xmlns:xrds=\"xri://$xrds\" xmlns=\"xri://$xrd*($v*2.0)\"><XRD><Service priority=\"0\">"
				+ "<Type>http://specs.openid.net/auth/2.0/signon</Type><URI>" + base + "/op</URI>"
				+ "</Service></XRD></xrds:XRDS>\n";
	}

	private String approvalPage(String request, ParameterList params) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>OpenID provider stand-in</title></head><body>"
				+ "<h1>OpenID provider stand-in</h1><p>Log in to <b>" + escape(params.getParameterValue("openid.realm"))
				+ "</b> as <b>" + escape(params.getParameterValue("openid.claimed_id")) + "</b>?</p>"
				+ "<form action=\"" + base + "/op/decide\" method=\"post\">"
				+ "<input type=\"hidden\" name=\"request\" value=\"" + request + "\">"
				+ "<button name=\"answer\" value=\"approve\">Approve</button> "
				+ "<button name=\"answer\" value=\"cancel\">Cancel</button> "
				+ "<button name=\"answer\" value=\"refuse\">Refuse (answer with an error)</button>"
				+ "</form></body></html>";
	}

	/** The parameters of the query string and of a form-encoded body. */
	private static ParameterList parameters(HttpExchange exchange) throws Exception {
		ParameterList params = new ParameterList();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			params.addParams(ParameterList.createFromQueryString(query));
		}
		String body = IOUtils.toString(exchange.getRequestBody(), "UTF-8");
		if (!body.isEmpty()) {
			params.addParams(ParameterList.createFromQueryString(body.trim()));
		}
		return params;
	}

	private static String escape(String text) {
		return StringEscapeUtils.escapeHtml(String.valueOf(text));
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
