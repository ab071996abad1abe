/*
 * Stand-in for the web translation service that TranslationActivity calls (…/translate_a/single):
 * a small HTTP server of our own that translates between English and Chinese word by word through
 * glossary.txt beside it, words it lacks staying as they are. It replies in the service's shape,
 * [[["translation","source"]]], and with an empty body for a language pair it has no glossary for.
 * Run: java -cp target/classes translation.TranslationServer 8089, then set the app's preference
 * url_translate to http://127.0.0.1:8089/translate_a/single?client=t&d=%1$s
 */
package translation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class TranslationServer implements HttpHandler {
    private final Map<String, String> englishToChinese = new HashMap<String, String>();
    private final Map<String, String> chineseToEnglish = new HashMap<String, String>();
    private int longestChinese = 1;

    private TranslationServer() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                TranslationServer.class.getResourceAsStream("glossary.txt"), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] pair = line.split("\t");
            if (pair.length == 2) {
                englishToChinese.put(pair[0], pair[1]);
                if (!chineseToEnglish.containsKey(pair[1])) {
                    chineseToEnglish.put(pair[1], pair[0]);
                }
                longestChinese = Math.max(longestChinese, pair[1].length());
            }
        }
        reader.close();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one (see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate_a/single", new TranslationServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort()
                + "/translate_a/single?client=t&d=%1$s");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : (raw == null ? "" : raw).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                query.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        String text = query.containsKey("q") ? query.get("q") : "";
        String from = query.get("sl");
        // sl=auto is settled between English and Chinese alone, by whether any character lies in
        // U+4E00 to U+9FFF, whereas the real service detects among all its languages.
        if ("auto".equals(from)) {
            from = text.matches(".*[\\u4e00-\\u9fff].*") ? "zh-CN" : "en";
        }
        String to = query.get("tl");
        String translation = null;
        if ("en".equals(from) && "zh-CN".equals(to)) {
            translation = toChinese(text);
        } else if ("zh-CN".equals(from) && "en".equals(to)) {
            translation = toEnglish(text);
        }
        byte[] body = translation == null ? new byte[0]
                : ("[[[\"" + escape(translation) + "\",\"" + escape(text) + "\"]]]").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String toChinese(String text) {
        StringBuilder result = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String chinese = englishToChinese.get(word.toLowerCase().replaceAll("[^a-z']", ""));
            result.append(chinese != null ? chinese : word);
        }
        return result.toString();
    }

    /** Longest glossary words first, from left to right. */
    private String toEnglish(String text) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int length = Math.min(longestChinese, text.length() - i);
            while (length > 1 && !chineseToEnglish.containsKey(text.substring(i, i + length))) {
                length--;
            }
            String word = text.substring(i, i + length);
            String english = chineseToEnglish.get(word);
            if (english == null && word.trim().isEmpty()) {
                i += length;
                continue;
            }
            result.append(result.length() > 0 ? " " : "").append(english != null ? english : word);
            i += length;
        }
        return result.toString();
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
