/*
 * Stand-in for the magazine's API server (ApiClient.WEWEI_API_HOST), which can't be had here. A small
 * JDK-only HTTP server that answers the app's four API calls and its image downloads from data.txt
 * beside this file. Every answer is computed from the request and the data.
 *
 * Start from the project folder: java stubs/server/ApiServer.java PORT [DATA_FILE]
 * Point the app at it with -Dwewei.api.host=http://127.0.0.1:PORT/wewei/v100/api
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {

	static final String[] POST_KEYS = { "id", "cid", "title", "en_title", "summary", "index_photo", "photo",
			"list_photo", "publish_at", "editor" };
	static final String[] BLOCK_KEYS = { "post_id", "id", "cid", "layout_id", "url", "title", "content", "animation",
			"order" };
	static final String[] ACTIVITY_KEYS = { "id", "title", "desc", "icon", "url" };
	static final Set<String> NUMBERS = Set.of("id", "cid", "publish_at", "layout_id", "order");
	/** An image name with the size the app inserts before the extension, e.g. p1_366_420.jpg. */
	static final Pattern SIZED_IMAGE = Pattern.compile("(.+)_(\\d+)_(\\d+)(\\.\\w+)");

	final List<Map<String, String>> posts = new ArrayList<>();
	final List<Map<String, String>> blocks = new ArrayList<>();
	final List<Map<String, String>> activities = new ArrayList<>();
	final Set<String> images = new HashSet<>();

	ApiServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\t", -1);
			String[] keys = fields[0].equals("post") ? POST_KEYS : fields[0].equals("block") ? BLOCK_KEYS : ACTIVITY_KEYS;
			Map<String, String> record = new HashMap<>();
			for (int i = 0; i < keys.length; i++) {
				String value = fields[i + 1].replace("\\r\\n", "\r\n");
				record.put(keys[i], value);
				if (value.startsWith("/img/")) {
					images.add(value.substring("/img/".length()));
				}
			}
			(fields[0].equals("post") ? posts : fields[0].equals("block") ? blocks : activities).add(record);
		}
		posts.sort(Comparator.comparingLong((Map<String, String> p) -> Long.parseLong(p.get("publish_at"))).reversed());
		blocks.sort(Comparator.comparingInt(b -> Integer.parseInt(b.get("order"))));
	}

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
		ApiServer api = new ApiServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", api::handle);
		server.start();
		System.out.println("ApiServer listening on port " + args[0]);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		try {
			if (path.startsWith("/img/")) {
				sendImage(exchange, path.substring("/img/".length()));
			} else if (path.endsWith("/index")) {
				List<Map<String, String>> newest = posts.subList(0, Math.min(5, posts.size()));
				send(exchange, "{\"status\":1,\"items\":[{\"contents\":" + toJson(newest, POST_KEYS, base) + "}]}");
			} else if (path.endsWith("/pagePosts")) {
				sendPage(exchange, query, base);
			} else if (path.endsWith("/post")) {
				String id = query.getOrDefault("id", "");
				if (posts.stream().noneMatch(p -> p.get("id").equals(id))) {
					send(exchange, "{\"status\":1009}");
				} else {
					List<Map<String, String>> children = blocks.stream().filter(b -> b.get("post_id").equals(id))
							.collect(Collectors.toList());
					send(exchange, "{\"status\":1,\"items\":[{\"children\":" + toJson(children, BLOCK_KEYS, base) + "}]}");
				}
			} else if (path.endsWith("/activity")) {
				send(exchange, "{\"status\":1,\"items\":" + toJson(activities, ACTIVITY_KEYS, base) + "}");
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (NumberFormatException e) {
			exchange.sendResponseHeaders(400, -1);
		}
		exchange.close();
	}

	/** A category's posts, newest first, older than next_cur unless it is 0, at most page_size. */
	void sendPage(HttpExchange exchange, Map<String, String> query, String base) throws IOException {
		String category = query.getOrDefault("category_id", "");
		long nextCursor = Long.parseLong(query.getOrDefault("next_cur", "0"));
		int pageSize = Integer.parseInt(query.getOrDefault("page_size", "20"));
		List<Map<String, String>> inCategory = posts.stream().filter(p -> p.get("cid").equals(category))
				.collect(Collectors.toList());
		if (inCategory.isEmpty()) {
			send(exchange, "{\"status\":1005}");
			return;
		}
		List<Map<String, String>> page = inCategory.stream()
				.filter(p -> nextCursor == 0 || Long.parseLong(p.get("publish_at")) < nextCursor).limit(pageSize)
				.collect(Collectors.toList());
		send(exchange, "{\"status\":1,\"items\":" + toJson(page, POST_KEYS, base) + "}");
	}

	/** A known image at the size in its name (or 96 x 96 without one), in one colour. */
	void sendImage(HttpExchange exchange, String name) throws IOException {
		int width = 96, height = 96;
		Matcher sized = SIZED_IMAGE.matcher(name);
		if (sized.matches()) {
			name = sized.group(1) + sized.group(4);
			width = Integer.parseInt(sized.group(2));
			height = Integer.parseInt(sized.group(3));
		}
		if (!images.contains(name) || width < 1 || height < 1 || width > 4096 || height > 4096) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		String format = name.endsWith(".png") ? "png" : "jpg";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ImageIO.write(image, format, body);
		exchange.getResponseHeaders().set("Content-Type", "image/" + (format.equals("png") ? "png" : "jpeg"));
		exchange.sendResponseHeaders(200, body.size());
		try (OutputStream out = exchange.getResponseBody()) {
			body.writeTo(out);
		}
	}

	static void send(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	static String toJson(List<Map<String, String>> records, String[] keys, String base) {
		StringBuilder json = new StringBuilder("[");
		for (Map<String, String> record : records) {
			json.append(json.length() > 1 ? ",{" : "{");
			boolean first = true;
			for (String key : keys) {
				if (key.equals("post_id")) {
					continue;
				}
				String value = record.get(key);
				json.append(first ? "" : ",").append('"').append(key).append("\":");
				first = false;
				if (NUMBERS.contains(key)) {
					json.append(value);
				} else {
					quote(json, value.startsWith("/") ? base + value : value);
				}
			}
			json.append('}');
		}
		return json.append(']').toString();
	}

	static void quote(StringBuilder json, String value) {
		json.append('"');
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < 0x20) {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		json.append('"');
	}
}
