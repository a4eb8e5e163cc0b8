/*
 * Stand-in for the app's data server, which these machines cannot reach. It serves the JSON lists,
 * the CSS and the images under stubs/data on 127.0.0.1, with every address pointing back at itself,
 * and keeps the recipe ratings that the app sends. Tests and the start run it in-process.
 */
package com.ixvito.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataServer {

	private static final String[] LISTS = { "recipe_list", "recipe_category_list",
			"special_offer_list", "store_location_list" };

	private final File data;
	private final HttpServer server;
	/** Per recipe id: { sum of the votes, number of voters }. */
	private final Map<String, double[]> votes = new HashMap<String, double[]>();

	private DataServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on a free port of 127.0.0.1 over the files in stubs/data. */
	public static DataServer start() throws IOException {
		DataServer s = new DataServer(new File("stubs/data"));
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The address that the app's "resources_url" setting takes. */
	public String resourcesUrl() {
		return base() + "/api/resources?format=json";
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/api/resources")) {
				send(ex, 200, "application/json", resources().toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api/recipe_rating")) {
				send(ex, 200, "application/json", rate(query(ex)).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/api/") && new File(data, path.substring(5) + ".json").isFile()) {
				send(ex, 200, "application/json", text(path.substring(5) + ".json").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/") && !path.contains("..")
					&& new File(data, path.substring(1)).isFile()) {
				String type = path.endsWith(".png") ? "image/png" : "text/css";
				send(ex, 200, type, Files.readAllBytes(new File(data, path.substring(1)).toPath()));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException | RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject resources() throws JSONException {
		JSONObject res = new JSONObject();
		for (String list : LISTS) {
			res.put(list, base() + "/api/" + list + "?format=json");
		}
		res.put("recipe_rating", base() + "/api/recipe_rating?format=json");
		res.put("css", base() + "/files/css/style.css");
		res.put("iphone_download_url", base() + "/download/iphone");
		res.put("android_download_url", base() + "/download/android");
		res.put("landing_page", base() + "/");
		res.put("theme_version", "1");
		res.put("data_version", "1");
		res.put("background_images", base() + "/files/backgrounds");
		res.put("background_main", base() + "/files/backgrounds/main-2x.png");
		res.put("background_invisible_header", base() + "/files/backgrounds/main-2x.png");
		res.put("background_empty_shopping_list", base() + "/files/backgrounds/empty_shopping_list-2x.png");
		res.put("mail_template_images", base() + "/files/images");
		return res;
	}

	/** Records one vote and answers the recipe's new average. */
	private JSONObject rate(Map<String, String> q) throws IOException, JSONException {
		String id = q.get("recipe_id");
		int rating = Integer.parseInt(q.get("rating"));
		if (rating < 0 || rating > 5) {
			throw new IllegalArgumentException("rating must be 0 to 5");
		}
		synchronized (votes) {
			double[] v = votes.get(id);
			if (v == null) {
				v = storedVotes(id);
				votes.put(id, v);
			}
			v[0] += rating;
			v[1] += 1;
			return new JSONObject().put("rating", new JSONObject().put("value",
					String.format(java.util.Locale.ROOT, "%.1f", v[0] / v[1])));
		}
	}

	private double[] storedVotes(String id) throws IOException, JSONException {
		JSONArray recipes = new JSONArray(text("recipe_list.json"));
		for (int i = 0; i < recipes.length(); i++) {
			JSONObject r = recipes.getJSONObject(i);
			if (r.getString("id").equals(id)) {
				JSONObject rating = r.getJSONObject("rating");
				return new double[] { rating.getDouble("votes_sum"), rating.getDouble("voters_sum") };
			}
		}
		throw new IllegalArgumentException("no recipe " + id);
	}

	private String text(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8)
				.replace("{base}", base());
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
