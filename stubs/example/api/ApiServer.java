/*
 * Stand-in for the maker's api server (http://api.example/), which can't be had here: a JDK HTTP
 * server that lists the recommended apps of apps.tsv, serves their icons and takes the GCM
 * registrations. Start it with: java -cp target/classes example.api.ApiServer [port, 80 by default]
 */
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class ApiServer {
	/** The GCM ids registered, decoded, in the order they came. */
	public final List<String> gcmIds = new CopyOnWriteArrayList<String>();
	private final List<String[]> apps = new ArrayList<String[]>();
	private final HttpServer server;

	public ApiServer(int port) throws IOException {
		// apps.tsv: app_id, store_cd, lang_cd, dp_order, title, content, store_link, icon file
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				ApiServer.class.getResourceAsStream("apps.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;)
			apps.add(line.split("\t"));
		reader.close();
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/apps/get_recommended_apps", this::recommendedApps);
		server.createContext("/member/set_canonical_registration_Id", this::registerGcm);
		server.createContext("/icons/", this::icon);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	private void recommendedApps(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String missing = missing(form, "app_id", "store_cd", "lang_cd");
		if (missing != null) {
			fail(exchange, missing);
			return;
		}
		String icons = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
		String list = apps.stream().filter(app -> !app[0].equals(form.get("app_id")) && app[1].equals(form.get("store_cd"))
				&& app[2].equals(form.get("lang_cd"))).sorted(Comparator.comparingInt(app -> Integer.parseInt(app[3])))
				.map(app -> "{\"app_id\":" + quote(app[0]) + ",\"dp_order\":" + quote(app[3]) + ",\"title\":" + quote(app[4])
						+ ",\"content\":" + quote(app[5]) + ",\"store_link\":" + quote(app[6])
						+ ",\"app_icon\":" + quote(icons + app[7]) + "}")
				.collect(Collectors.joining(","));
		String json = "{\"result\":true,\"apps\":[" + list + "]}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private void registerGcm(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String missing = missing(form, "app_id", "gcm_id", "lang_cd", "store_cd", "device_id");
		if (missing != null) {
			fail(exchange, missing);
			return;
		}
		gcmIds.add(new String(Base64.getDecoder().decode(form.get("gcm_id")), StandardCharsets.UTF_8));
		send(exchange, 200, "application/json", "{\"result\":true}".getBytes(StandardCharsets.UTF_8));
	}

	private void icon(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/icons/".length());
		InputStream in = ApiServer.class.getResourceAsStream("icons/" + name);
		if (in == null) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "image/png", in.readAllBytes());
		in.close();
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static String missing(Map<String, String> form, String... names) {
		for (String name : names)
			if (form.get(name) == null || form.get(name).isEmpty())
				return name;
		return null;
	}

	private static void fail(HttpExchange exchange, String missing) throws IOException {
		String json = "{\"result\":false,\"message\":" + quote(missing + " is missing.") + "}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
