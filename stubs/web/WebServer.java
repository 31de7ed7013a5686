/*
 * STAND-IN for the web sites the app reads: a search engine, a lyrics site, an image search and
 * the image files. No machine here reaches the internet, so this small HTTP server on the loopback
 * address serves the corpus in stubs/web/corpus/<host>/<path> and really searches it.
 * web.https.Handler sends each https://<host>/<path> of the app here as /<host>/<path>.
 */
package web;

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
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WebServer {
	static final Path CORPUS = new File("stubs/web/corpus").getAbsoluteFile().toPath();

	/** Starts the server once a JVM and hands its port to the https handler (web.port). */
	public static synchronized void start() throws IOException {
		if (System.getProperty("web.port") != null) return;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", WebServer::answer);
		server.start();
		System.setProperty("web.port", String.valueOf(server.getAddress().getPort()));
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String raw = exchange.getRequestURI().getRawQuery();
		String query = raw == null ? "" : URLDecoder.decode(raw.replaceFirst("^q=", ""), StandardCharsets.UTF_8);
		byte[] body;
		if (path.equals("/www.ecosia.org/search")) {
			StringBuilder page = new StringBuilder("<html><body>\n");
			for (Path hit : search(query, false))
				page.append("<div class=\"result\"><a href=\"").append(address(hit)).append("\">")
						.append(hit.getFileName()).append("</a></div>\n");
			body = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/search.aol.com/aol/image")) {
			StringBuilder page = new StringBuilder("<html><body><ul>\n");
			int id = 0;
			for (Path hit : search(query, true))
				page.append("<li class=\"ld \" data='{\"id\":\"").append(id++).append("\",\"s\":\"")
						.append(String.format(Locale.ROOT, "%.1fKB", Files.size(hit) / 1024.0))
						.append("\",\"ourl\":\"").append(address(hit).replace("/", "\\/")).append("\"}'></li>\n");
			body = page.append("</ul></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
		} else {
			Path file = CORPUS.resolve(path.substring(1)).normalize();
			if (!file.startsWith(CORPUS) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The pages (or the .jpg pictures) that hold every word of the query in their address or
	 * text, the most occurrences first.
	 */
	static List<Path> search(String query, boolean pictures) throws IOException {
		List<String> wanted = words(query);
		Map<Path, Integer> score = new HashMap<>();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(CORPUS)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path file : files) {
			if (file.toString().endsWith(".jpg") != pictures) continue;
			String text = address(file) + (pictures ? "" : " " + Files.readString(file).replaceAll("<[^>]*>", " "));
			List<String> have = words(text);
			int hits = 0;
			for (String word : wanted) {
				int n = Collections.frequency(have, word);
				if (n == 0) {
					hits = 0;
					break;
				}
				hits += n;
			}
			if (hits > 0) score.put(file, hits);
		}
		List<Path> ranked = new ArrayList<>(score.keySet());
		ranked.sort((a, b) -> score.get(b) - score.get(a));
		return ranked;
	}

	static List<String> words(String text) {
		List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")));
		words.remove("");
		return words;
	}

	static String address(Path file) {
		return "https://" + CORPUS.relativize(file).toString().replace(File.separatorChar, '/');
	}
}
