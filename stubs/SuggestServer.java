// A stand-in for the search engines' suggestion services, which can't be reached here. It answers
// GET <any path>?q=<text> with ["text", [up to 10 words of stubs/words.txt that begin with the text]],
// the OpenSearch suggestion form the app's remote sources read.
// Run from the project root: java stubs/SuggestServer.java <port>

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

public class SuggestServer {
	public static void main(String[] args) throws Exception {
		List<String> words = Files.readAllLines(Paths.get("stubs/words.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ex -> {
			String text = "";
			String query = ex.getRequestURI().getRawQuery();
			for (String p : query == null ? new String[0] : query.split("&"))
				if (p.startsWith("q="))
					text = URLDecoder.decode(p.substring(2), StandardCharsets.UTF_8);
			String t = text.toLowerCase();
			String list = words.stream().filter(w -> w.startsWith(t)).limit(10)
					.map(SuggestServer::quote).collect(Collectors.joining(",", "[", "]"));
			byte[] body = ("[" + quote(text) + "," + list + "]").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
