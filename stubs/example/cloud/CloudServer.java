/*
 * Stand-in for the redBit cloud server, which can't be had here: an HTTP server on port 80 of this
 * machine (stubs/hosts points cloud.example and stats.example at it). It answers remote_config with
 * the interstitial delay and frequency of its settings, serves the list of apps to promote and their
 * icon (stubs/cloud-icon.png), and records each remote_stats request.
 */
package example.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudServer {

	// its settings
	public static float interstitialDelay = 1.5f;
	public static float interstitialFrequency = 4f;
	public static String[] promotedApps = { "com.example.colors", "com.example.shapes", "com.example.words" };

	// the query of each remote_stats request, in order
	public static final List<String> statsRequests = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/product/generic/remote_config.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "application/json", ("{\"status\":\"OK\",\"interstitial_delay\":" + interstitialDelay
						+ ",\"interstitial_frequency\":" + interstitialFrequency + "}").getBytes("UTF-8"));
			}
		});
		server.createContext("/product/generic/app_buttons.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StringBuilder apps = new StringBuilder("[");
				for (String app : promotedApps) {
					apps.append(apps.length() > 1 ? "," : "").append("{\"package_name\":\"").append(app)
							.append("\",\"link_icona\":\"http://cloud.example/icons/").append(app).append(".png\"")
							.append(",\"link_store\":\"market://details?id=").append(app).append("\",\"ifa_key\":\"\"}");
				}
				reply(exchange, "application/json", apps.append("]").toString().getBytes("UTF-8"));
			}
		});
		server.createContext("/icons/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "image/png", Files.readAllBytes(Paths.get("stubs", "cloud-icon.png")));
			}
		});
		server.createContext("/product/generic/remote_stats.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				statsRequests.add(exchange.getRequestURI().getQuery());
				reply(exchange, "text/plain", "OK".getBytes("UTF-8"));
			}
		});
		server.start();
	}

	private static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
