/*
 * Stand-in for the game's server, for the one page that the client asks it: m/version.aspx. It
 * listens on 127.0.0.1 (a free port; TRJNI.getPublicUrl answers with its address) and answers
 * every such request with the reply text it holds, which the start reads from the file named by
 * -Dreply. It prints the query that it got.
 */
package gamestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class VersionServer {
	public static final String PAGE = "/m/version.aspx";

	/** The body of every answer; "" answers an empty page, and null closes the connection unanswered. */
	public static volatile String reply = "";
	/** The decoded query of the last request, or null. */
	public static volatile String lastQuery;

	private static HttpServer server;

	/** The server's address; the first call starts it. */
	public static synchronized String url() {
		start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("version server", e);
		}
		server.createContext(PAGE, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				lastQuery = exchange.getRequestURI().getQuery();
				if (ShadowTRJNI.echo) {
					System.out.println("  server " + exchange.getRequestMethod() + " " + PAGE + "?" + lastQuery);
				}
				String text = reply;
				if (text == null) {
					exchange.close();
					return;
				}
				byte[] body = text.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}
}
