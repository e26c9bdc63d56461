// Part of the CMS stand-in server (see CmsServer): the share poster, poster/image on the API. The
// app asks for it with title, pic, url, time, siteid and sign = md5(siteid + time + title + key) and
// loads the answer as an image. The server checks the sign and draws a 600x900 PNG poster: the
// item's title over a plain picture block, with its link below; a missing title or a sign that does
// not match is refused with 403. The posters drawn are kept, newest last.
package cmsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class PosterModules {

    /** The key the app signs its poster requests with. */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    public static final int WIDTH = 600;
    public static final int HEIGHT = 900;

    private static final Map<CmsServer, PosterModules> INSTALLED = Collections.synchronizedMap(new WeakHashMap<CmsServer, PosterModules>());

    private final List<Map<String, String>> drawn = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static void install(CmsServer s) {
        final PosterModules posters = new PosterModules();
        INSTALLED.put(s, posters);
        s.route(CmsServer.API_PATH + "poster/image", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                posters.handle(exchange);
            }
        });
    }

    /** The posters the server drew: each request's title, pic, url and siteid. */
    public static List<Map<String, String>> of(CmsServer s) {
        PosterModules posters = INSTALLED.get(s);
        synchronized (posters.drawn) {
            return new ArrayList<>(posters.drawn);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        CmsServer.parseForm(exchange.getRequestURI().getRawQuery(), query);
        String title = value(query, "title");
        String time = value(query, "time");
        String siteId = value(query, "siteid");
        if (title.isEmpty() || !md5(siteId + time + title + SIGN_KEY).equals(value(query, "sign"))) {
            send(exchange, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
            return;
        }
        drawn.add(query);
        send(exchange, 200, "image/png", draw(title, value(query, "url")));
    }

    private static byte[] draw(String title, String url) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0xCC, 0xCC, 0xCC));
        g.fillRect(40, 40, WIDTH - 80, (WIDTH - 80) * 9 / 16);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(title, 40, 400);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        g.drawString(url, 40, HEIGHT - 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String value(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null ? "" : value;
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
