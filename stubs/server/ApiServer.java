// Stand-in for the app's API server (its hosts are not reachable): plain Java on com.sun.net.httpserver,
// listening on 127.0.0.1:5062, where the http.proxyHost/http.proxyPort setting sends the app's requests.
// Its state starts from seed.json beside it; every answer is computed from that state and the request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	public static final int PORT = 5062;
	private static final String RUNNING = "server.ApiServer.running";
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	private static final int[][] SEGMENT_RECTS = { { 4, 4, 12, 3 }, { 16, 6, 3, 12 }, { 16, 22, 3, 12 },
			{ 4, 34, 12, 3 }, { 1, 22, 3, 12 }, { 1, 6, 3, 12 }, { 4, 19, 12, 3 } };

	private static JSONObject state;
	private static final Map<String, String> tokens = new HashMap<>();
	private static final Map<String, String> captchas = new HashMap<>();
	private static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API stand-in listening on 127.0.0.1:" + PORT);
	}

	/** (Re)starts the server with the seed state; an earlier instance, from any class loader, is stopped. */
	public static synchronized void start() throws IOException, JSONException {
		HttpServer old = (HttpServer) System.getProperties().get(RUNNING);
		if (old != null) {
			old.stop(0);
		}
		state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8));
		tokens.clear();
		captchas.clear();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		System.getProperties().put(RUNNING, server);
	}

	/** The state as it is now, for checks from outside. */
	public static synchronized JSONObject state() {
		return state;
	}

	/** The captcha code last drawn for a user name. */
	public static synchronized String captcha(String username) {
		return captchas.get(username);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Map<String, String> params = params(exchange);
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath().replaceFirst("^/v1\\.0\\.0/", "");
			Object result;
			synchronized (ApiServer.class) {
				String user = user(exchange, params);
				result = route(method + " " + path, params, user, exchange);
			}
			if (result instanceof byte[]) {
				body = (byte[]) result;
				type = "image/png";
			} else {
				JSONObject json = (JSONObject) result;
				status = json.optInt("status", 200);
				json.remove("status");
				body = json.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 500;
			body = JSONObject.quote(String.valueOf(e.getMessage())).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Object route(String request, Map<String, String> p, String user, HttpExchange exchange)
			throws JSONException, IOException {
		switch (request) {
		case "GET img":
			return captchaImage(p.get("username"));
		case "POST users":
			if (find("users", "username", p.get("username")) != null) {
				return error(409, "existing user");
			}
			if (p.get("verify_code") == null || !p.get("verify_code").equals(captchas.get(p.get("username")))) {
				return error(400, "wrong verify code");
			}
			state.getJSONArray("users").put(new JSONObject().put("username", p.get("username"))
					.put("password", p.get("password")).put("nike_name", p.get("username")).put("photo", ""));
			return new JSONObject().put("status", 201).put("message", "created");
		case "GET token":
			JSONObject account = find("users", "username", p.get("username"));
			if (account == null || !account.getString("password").equals(p.get("password"))) {
				return error(401, "用户名或密码错误");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, account.getString("username"));
			exchange.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Domain=.example; Path=/");
			return new JSONObject().put("token", token).put("duration", 7200).put("data",
					new JSONObject().put("nike_name", account.get("nike_name")).put("photo", account.get("photo")));
		case "GET areas":
			JSONObject cities = state.getJSONObject("cities");
			if (!cities.has(String.valueOf(p.get("area_name")))) {
				return error(404, "unknown area");
			}
			return new JSONObject().put("data", new JSONObject().put("id", cities.get(p.get("area_name"))));
		case "GET shops":
			return shop(p, user, exchange);
		case "GET comments":
			JSONArray rows = new JSONArray();
			JSONArray comments = state.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject comment = comments.getJSONObject(i);
				if (String.valueOf(comment.get("news_id")).equals(p.get("news_id"))) {
					JSONObject author = find("users", "username", comment.get("username"));
					rows.put(new JSONObject().put("id", comment.get("id")).put("content", comment.get("content"))
							.put("adddate", comment.get("adddate")).put("u_nike_name", author.get("nike_name"))
							.put("u_pho", author.get("photo")).put("is_self", comment.get("username").equals(user) ? 1 : 0));
				}
			}
			return new JSONObject().put("datas", rows);
		}
		if (user == null) {
			return error(401, "not logged in");
		}
		JSONArray collected = state.getJSONObject("shop_collections").optJSONArray(user);
		if (collected == null) {
			collected = new JSONArray();
			state.getJSONObject("shop_collections").put(user, collected);
		}
		switch (request) {
		case "POST shop/collections":
			if (!contains(collected, Integer.parseInt(p.get("shop_id")))) {
				collected.put(Integer.parseInt(p.get("shop_id")));
			}
			return new JSONObject().put("message", "collected");
		case "DELETE shop/collections":
			for (int i = 0; i < collected.length(); i++) {
				if (String.valueOf(collected.getInt(i)).equals(p.get("shop_id"))) {
					collected.remove(i);
					return new JSONObject().put("message", "removed");
				}
			}
			return error(404, "not collected");
		case "GET shop/collections":
			JSONArray shops = new JSONArray();
			for (int i = 0; i < collected.length(); i++) {
				JSONObject shop = find("shops", "id", collected.get(i));
				shops.put(new JSONObject().put("shop_id", shop.get("id")).put("description", shop.get("description"))
						.put("photo", shop.get("shop_banner")).put("shop_name", shop.get("shop_name")));
			}
			return new JSONObject().put("datas", shops);
		case "GET collections":
			JSONArray news = new JSONArray();
			JSONArray collections = state.getJSONArray("collections");
			for (int i = 0; i < collections.length(); i++) {
				JSONObject collection = collections.getJSONObject(i);
				if (collection.getString("username").equals(user)) {
					news.put(newsItem(findNews(collection.getInt("news_id"))).put("col_id", collection.get("col_id")));
				}
			}
			return new JSONObject().put("datas", news);
		case "DELETE collections":
			return removeOwn("collections", "col_id", p.get("id"), user);
		case "DELETE comments":
			return removeOwn("comments", "id", p.get("id"), user);
		}
		return error(404, "no such path");
	}

	/** The shop, one page of its news and the address of the next page ("null" on the last). */
	private static JSONObject shop(Map<String, String> p, String user, HttpExchange exchange) throws JSONException {
		JSONObject shop = find("shops", "id", p.get("id"));
		if (shop == null) {
			return error(404, "no such shop");
		}
		JSONArray collected = state.getJSONObject("shop_collections").optJSONArray(String.valueOf(user));
		JSONObject shopData = new JSONObject(shop, new String[] { "address", "description", "nike_name", "shop_banner",
				"tel", "real_name", "shop_name", "sex" }).put("is_col", contains(collected, shop.getInt("id")) ? 1 : 0);
		int size = state.getInt("page_size");
		int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
		JSONArray all = shop.getJSONArray("news");
		JSONArray news = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
			news.put(newsItem(all.getJSONObject(i)).put("col_id", 0).put("resource", all.getJSONObject(i).get("resource")));
		}
		String next = page * size < all.length() ? "http://" + exchange.getRequestHeaders().getFirst("Host")
				+ "/v1.0.0/shops?id=" + shop.get("id") + "&page=" + (page + 1) : "null";
		return new JSONObject().put("shop_data", shopData).put("news_datas", news).put("next", next);
	}

	private static JSONObject newsItem(JSONObject news) throws JSONException {
		return new JSONObject(news, new String[] { "id", "induce", "pic", "time", "title", "type", "url", "is_vip" });
	}

	private static JSONObject findNews(int id) throws JSONException {
		JSONArray shops = state.getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++) {
			JSONObject news = findIn(shops.getJSONObject(i).getJSONArray("news"), "id", id);
			if (news != null) {
				return news;
			}
		}
		return null;
	}

	private static JSONObject removeOwn(String list, String key, String id, String user) throws JSONException {
		JSONArray array = state.getJSONArray(list);
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.getJSONObject(i);
			if (String.valueOf(row.get(key)).equals(id) && row.getString("username").equals(user)) {
				array.remove(i);
				return new JSONObject().put("message", "deleted");
			}
		}
		return error(403, "not yours or not found");
	}

	private static JSONObject find(String list, String key, Object value) throws JSONException {
		return findIn(state.getJSONArray(list), key, value);
	}

	private static JSONObject findIn(JSONArray array, String key, Object value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (String.valueOf(array.getJSONObject(i).get(key)).equals(String.valueOf(value))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray array, int value) throws JSONException {
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.getInt(i) == value) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject error(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	/** A new four-digit code for the user, drawn as seven-segment digits. */
	private static byte[] captchaImage(String username) throws IOException {
		String code = String.format("%04d", random.nextInt(10000));
		captchas.put(username, code);
		BufferedImage image = new BufferedImage(100, 44, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 44);
		g.setColor(Color.DARK_GRAY);
		for (int d = 0; d < code.length(); d++) {
			for (int s = 0; s < 7; s++) {
				if ((SEGMENTS[code.charAt(d) - '0'] >> s & 1) == 1) {
					int[] r = SEGMENT_RECTS[s];
					g.fillRect(6 + d * 23 + r[0], r[1], r[2], r[3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The caller: the token parameter, else the token cookie. */
	private static String user(HttpExchange exchange, Map<String, String> params) {
		String token = params.get("token");
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (token == null && cookie != null) {
			for (String part : cookie.split(";\\s*")) {
				if (part.startsWith("token=")) {
					token = part.substring(6);
				}
			}
		}
		return token == null ? null : tokens.get(token);
	}

	/** Query and form body parameters together. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pairs : new String[] { query == null ? "" : query, form }) {
			for (String pair : pairs.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
