// Stands in for the CMS API server the app reads all its content from (the request layer
// com.drabetro.ctmediacloud.CTMediaCloudRequest: GET/POST on baseUrl + api name, the "modules"
// parameter naming the module(s) asked for, the answer {"state":..,"error":..,"data":{"<module>":..}}),
// for its ask-government API (askUrl) and its statistics pixel (tjUrl). It runs on 127.0.0.1 only.
//
// Module answers come from the JSON files under stubs/cmsstub/data: for the request
// <baseUrl><api>?modules=<module>:<version>&<name>=<value>... the file
// data/<api>/<module>/<name>=<value>.json of the first request parameter that has one, else
// data/<api>/<module>.json. Ask-API requests read data/ask/<api>/... the same way. In a file,
// "{base}" stands for this server's root URL (http://127.0.0.1:PORT/). A file's object may name
// one of its lists in "$paged" (a dotted path, e.g. "list.lists"): that list is cut to the page the
// request's page/pagesize ask for, and "nextpage" and "total" are set beside it.
// What the app posts is kept in memory: accounts (member regist, cloudlogin, getmember; they
// start as the members of data/member/accounts.json, each with its password),
// likes (digg), uploaded files (upload, served back under /files/), comments (CyanCommentHandler
// on the "comment" API); module(...) adds more such modules and route(...) adds whole handlers.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves every path through one root handler: each request is parsed into a Request (query,
 * url-encoded form, or multipart parts), logged in order, then answered as a placeholder image, a
 * kept upload, an empty pixel, a JSON envelope or a 404. For the envelope, each module named in
 * "modules" is answered by an in-memory Module if one is registered under "api/module", else by
 * its data file. In-memory modules run while holding this server's monitor, the same lock the
 * Accounts methods and diggCount take, so the shared accounts and like counts change one request
 * at a time. The constructor must create the HttpServer before seeding accounts, since seeding
 * fills "{base}" from the bound port; routes registered later replace earlier ones on the same
 * prefix.
 */
public class CmsServer {

    /** The path of the API under the server root; baseUrl() ends with it. */
    public static final String API_PATH = "/m-api/v2/";
    /** The path of the ask-government API; askUrl() ends with it. */
    public static final String ASK_PATH = "/ask/api/";
    /** The statistics pixel the request layer derives from the base URL. */
    public static final String TJ_PATH = "/tj/tj.gif";
    public static final String IMAGE_PATH = "/img/";
    /** Where an uploaded file is served back. */
    public static final String FILE_PATH = "/files/";

    /** A module kept in memory: answers the request's parameters with the module's data (null: none). */
    public interface Module {
        Object answer(Request request) throws CmsError;
    }

    /** A failed state, with the text the app shows. */
    public static class CmsError extends Exception {
        public CmsError(String message) {
            super(message);
        }
    }

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        /** The query's parameters. */
        public final Map<String, String> query = new LinkedHashMap<>();
        /** The form body's fields, and the plain fields of a multipart body. */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** A multipart body's file parts: field name to file name, and field name to bytes. */
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A parameter from the form body, else from the query; "" when absent. */
        public String param(String name) {
            String value = form.get(name);
            if (value == null) {
                value = query.get(name);
            }
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Module> modules = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Accounts accounts = new Accounts();
    AccountModules accountModules;
    ConsultModules consultModules;
    AskModules askModules;
    private final Map<String, Integer> diggs = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final CyanCommentHandler comments = new CyanCommentHandler();
    private byte[] placeholderPng;

    public static CmsServer start(int port) throws IOException {
        return start(port, findDataDir());
    }

    public static CmsServer start(int port, File dataDir) throws IOException {
        CmsServer cms = new CmsServer(port, dataDir);
        cms.server.start();
        return cms;
    }

    private CmsServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        accounts.seed();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        comments.setMembers(memberId -> {
            JSONObject account = accounts.byId(memberId);
            return account == null ? null : new String[]{account.getString("nickname"), account.getString("thumb")};
        });
        route(API_PATH + "comment", comments);
        module("member/regist", accounts.regist);
        module("member/cloudlogin", accounts.login);
        module("member/getmember", accounts.get);
        module("upload/common", new Module() {
            @Override
            public Object answer(Request request) throws CmsError {
                return upload(request);
            }
        });
        module("digg/common", new Module() {
            @Override
            public Object answer(Request request) throws CmsError {
                return digg(request);
            }
        });
        AccountModules.install(this);
        StartModules.install(this);
        ConsultModules.install(this);
        AskModules.install(this);
        LiveTvModules.install(this);
        CommentModules.install(this);
        PointsModules.install(this);
        ReportModules.install(this);
        PropertyModules.install(this);
        FeedbackModules.install(this);
        PlatformModules.install(this);
        GovHomeModules.install(this);
        PosterModules.install(this);
        DetailModules.install(this);
    }

    /** http://127.0.0.1:PORT/ */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The API base the app's setting "cms.baseUrl" takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    /** The ask-government API base the app's setting "cms.askUrl" takes. */
    public String askUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ASK_PATH;
    }

    /** Points the app's settings (read by com.drabetro.ctmediacloud.config.AppConfig) at this server. */
    public CmsServer useForApp() {
        System.setProperty("cms.baseUrl", baseUrl());
        System.setProperty("cms.askUrl", askUrl());
        System.clearProperty("cms.cdnUrl");
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sends every request whose path starts with pathPrefix to the handler, in place of any handler it had. */
    public void route(String pathPrefix, HttpHandler handler) {
        try {
            server.removeContext(pathPrefix);
        } catch (IllegalArgumentException e) {
            // no handler had that path yet
        }
        server.createContext(pathPrefix, handler);
    }

    /** Answers the module of an API ("member/regist", "ask/subsendmsg/common") from memory, not from a file. */
    public void module(String apiAndModule, Module module) {
        modules.put(apiAndModule, module);
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to the API (e.g. "menudata", "app/politics") or null. */
    public Request lastRequest(String api) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                Request request = requests.get(i);
                if (api.equals(apiOf(request.path))) {
                    return request;
                }
            }
        }
        return null;
    }

    public Accounts accounts() {
        return accounts;
    }

    /** The account modules beyond regist/login: codes, passwords, profile, bindings, collections. */
    public AccountModules accountModules() {
        return accountModules;
    }

    /** The consult questions kept (app/politics). */
    public ConsultModules consultModules() {
        return consultModules;
    }

    /** The ask-government questions, keys and SMS codes kept (the ask API). */
    public AskModules askModules() {
        return askModules;
    }

    File dataDir() {
        return dataDir;
    }

    public CyanCommentHandler comments() {
        return comments;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            requests.add(request);
            String path = request.path;
            if (path.startsWith(IMAGE_PATH)) {
                send(exchange, 200, "image/png", placeholder());
            } else if (path.startsWith(FILE_PATH) && uploads.containsKey(path)) {
                send(exchange, 200, "application/octet-stream", uploads.get(path));
            } else if (path.equals(TJ_PATH)) {
                send(exchange, 200, "image/gif", new byte[0]);
            } else if (apiOf(path) != null) {
                send(exchange, 200, "application/json; charset=utf-8",
                        answer(apiOf(path), request).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** "menudata" for /m-api/v2/menudata, "ask/subsendmsg" for /ask/api/subsendmsg; null for other paths. */
    private static String apiOf(String path) {
        String api;
        if (path.startsWith(API_PATH)) {
            api = path.substring(API_PATH.length());
        } else if (path.startsWith(ASK_PATH)) {
            api = "ask/" + path.substring(ASK_PATH.length());
        } else {
            return null;
        }
        while (api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        return api.isEmpty() || api.contains("..") ? null : api;
    }

    /** The envelope for the request's modules: the first failing one makes the whole answer fail. */
    String answer(String api, Request request) {
        JSONObject data = new JSONObject(true);
        String asked = request.param("modules");
        if (asked.isEmpty()) {
            asked = "common:1";
        }
        for (String entry : asked.split(",")) {
            String module = entry.contains(":") ? entry.substring(0, entry.indexOf(':')) : entry;
            module = module.trim();
            try {
                Object answered = moduleData(api, module, request);
                if (answered != null) {
                    data.put(module, answered);
                }
            } catch (CmsError e) {
                JSONObject failed = new JSONObject(true);
                failed.put("state", false);
                failed.put("error", e.getMessage());
                failed.put("message", e.getMessage());
                return failed.toJSONString();
            }
        }
        // The app reads every ask-API answer under "common", whichever module the request names.
        if (api.startsWith("ask/") && data.size() == 1 && !data.containsKey("common")) {
            data.put("common", data.values().iterator().next());
        }
        JSONObject result = new JSONObject(true);
        result.put("state", true);
        // modules that all answer null give a success with no data, told by the state alone
        if (!data.isEmpty()) {
            result.put("data", data);
        }
        // written out in full: the app's parser knows no "$ref" to a module answered under two names
        return JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect);
    }

    private Object moduleData(String api, String module, Request request) throws CmsError {
        Module kept = modules.get(api + "/" + module);
        if (kept != null) {
            synchronized (this) {
                return kept.answer(request);
            }
        }
        Object value = fileData(api, module, request);
        if (value == null) {
            throw new CmsError("no data for " + api + " " + module);
        }
        return value;
    }

    /** The module's answer from its data file (see the top of this file), or null when it has none. */
    Object fileData(String api, String module, Request request) throws CmsError {
        File file = dataFile(api, module, request);
        if (file == null) {
            return null;
        }
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new CmsError("cannot read " + file);
        }
        Object value = JSON.parse(text.replace("{base}", rootUrl()), Feature.OrderedField);
        if (value instanceof JSONObject && ((JSONObject) value).containsKey("$paged")) {
            page((JSONObject) value, request);
        }
        return value;
    }

    private File dataFile(String api, String module, Request request) {
        File moduleDir = new File(new File(dataDir, api), module);
        if (moduleDir.isDirectory()) {
            List<Map<String, String>> sources = new ArrayList<>();
            sources.add(request.form);
            sources.add(request.query);
            for (Map<String, String> source : sources) {
                for (Map.Entry<String, String> entry : source.entrySet()) {
                    String name = entry.getKey() + "=" + entry.getValue() + ".json";
                    if (name.contains("/") || name.contains("\\") || name.startsWith(".")) {
                        continue;
                    }
                    File variant = new File(moduleDir, name);
                    if (variant.isFile()) {
                        return variant;
                    }
                }
            }
        }
        File file = new File(new File(dataDir, api), module + ".json");
        return file.isFile() ? file : null;
    }

    /** Cuts the list at "$paged" to the asked page (page counts from 1; 0 is the first page too). */
    private static void page(JSONObject value, Request request) {
        String[] path = value.getString("$paged").split("\\.");
        value.remove("$paged");
        JSONObject parent = value;
        for (int i = 0; i < path.length - 1 && parent != null; i++) {
            parent = parent.getJSONObject(path[i]);
        }
        if (parent == null || !(parent.get(path[path.length - 1]) instanceof JSONArray)) {
            return;
        }
        JSONArray all = parent.getJSONArray(path[path.length - 1]);
        int pageSize = request.intParam("pagesize", 0);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        int page = Math.max(1, request.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        parent.put(path[path.length - 1], new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        parent.put("nextpage", to < all.size());
        parent.put("total", String.valueOf(all.size()));
    }

    private JSONObject digg(Request request) throws CmsError {
        String contentId = request.param("contentid");
        if (contentId.isEmpty()) {
            throw new CmsError("no content id");
        }
        Integer count = diggs.get(contentId);
        count = count == null ? 1 : count + 1;
        diggs.put(contentId, count);
        JSONObject result = new JSONObject(true);
        result.put("contentid", contentId);
        result.put("digg", count);
        return result;
    }

    /**
     * Keeps the request's first file part and answers where it is served: {id, url, path,
     * file_identifier}. Other upload modules can answer with it too.
     */
    public JSONObject upload(Request request) throws CmsError {
        if (request.files.isEmpty()) {
            throw new CmsError("no file");
        }
        String field = request.files.keySet().iterator().next();
        String path = keep(request.fileNames.get(field), request.files.get(field));
        JSONObject result = new JSONObject(true);
        result.put("id", path.split("/")[2]);
        result.put("url", rootUrl() + path.substring(1));
        result.put("path", request.fileNames.get(field));
        result.put("vid", "");
        result.put("file_identifier", request.param("file_identifier"));
        result.put("filesize", request.files.get(field).length);
        return result;
    }

    /** Keeps a file's bytes as an upload; the path it is served under (/files/<id>/<name>). */
    String keep(String fileName, byte[] bytes) {
        String path = FILE_PATH + (uploads.size() + 1) + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, bytes);
        return path;
    }

    /** The likes a content has had. */
    public synchronized int diggCount(String contentId) {
        Integer count = diggs.get(contentId);
        return count == null ? 0 : count;
    }

    /** The accounts registered on the server, with their passwords. */
    public class Accounts {
        private final Map<String, JSONObject> byMobile = new LinkedHashMap<>();
        private final Map<String, String> passwords = new HashMap<>();
        private int nextId = 1001;

        final Module regist = new Module() {
            @Override
            public Object answer(Request request) throws CmsError {
                return add(request.param("mobile"), request.param("password"));
            }
        };

        final Module login = new Module() {
            @Override
            public Object answer(Request request) throws CmsError {
                JSONObject account = byMobile.get(request.param("account"));
                if (account == null || !passwords.get(request.param("account")).equals(request.param("password"))) {
                    throw new CmsError("账号或密码错误");
                }
                return account;
            }
        };

        final Module get = new Module() {
            @Override
            public Object answer(Request request) throws CmsError {
                JSONObject account = find(request.param("memberid"));
                if (account == null) {
                    throw new CmsError("用户不存在");
                }
                // the member as kept, its real-name check (cert_state) too
                JSONObject member = new JSONObject(true);
                member.put("message", "success");
                member.put("info", account);
                return member;
            }
        };

        /** The members the data ships (member/accounts.json), each with the password it logs in with. */
        private void seed() throws IOException {
            File file = new File(dataDir, "member/accounts.json");
            if (!file.isFile()) {
                return;
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (Object item : JSON.parseArray(text.replace("{base}", rootUrl()))) {
                JSONObject account = (JSONObject) item;
                passwords.put(account.getString("mobile"), (String) account.remove("password"));
                byMobile.put(account.getString("mobile"), account);
            }
        }

        /** Registers a mobile number with a password, as the app's register screen does. */
        public JSONObject register(String mobile, String password) throws CmsError {
            synchronized (CmsServer.this) {
                return add(mobile, password);
            }
        }

        private JSONObject add(String mobile, String password) throws CmsError {
            if (mobile.isEmpty() || password.isEmpty()) {
                throw new CmsError("请输入手机号和密码");
            }
            if (byMobile.containsKey(mobile)) {
                throw new CmsError("该手机号已注册");
            }
            JSONObject account = new JSONObject(true);
            account.put("memberid", String.valueOf(nextId++));
            account.put("mobile", mobile);
            account.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            account.put("thumb", rootUrl() + "img/avatar.png");
            byMobile.put(mobile, account);
            passwords.put(mobile, password);
            return account;
        }

        public JSONObject byMobile(String mobile) {
            synchronized (CmsServer.this) {
                return byMobile.get(mobile);
            }
        }

        public JSONObject byEmail(String email) {
            synchronized (CmsServer.this) {
                for (JSONObject account : byMobile.values()) {
                    if (email.equals(account.getString("email"))) {
                        return account;
                    }
                }
                return null;
            }
        }

        public boolean checkPassword(String mobile, String password) {
            synchronized (CmsServer.this) {
                return password.equals(passwords.get(mobile));
            }
        }

        public void setPassword(String mobile, String password) {
            synchronized (CmsServer.this) {
                passwords.put(mobile, password);
            }
        }

        /** Moves the member to another mobile number, password and all. */
        public void changeMobile(String memberId, String mobile) {
            synchronized (CmsServer.this) {
                JSONObject account = find(memberId);
                String old = account.getString("mobile");
                byMobile.remove(old);
                account.put("mobile", mobile);
                byMobile.put(mobile, account);
                passwords.put(mobile, passwords.remove(old));
            }
        }

        /** Cancels the member: it can no longer log in. */
        public void remove(String memberId) {
            synchronized (CmsServer.this) {
                JSONObject account = find(memberId);
                if (account != null) {
                    byMobile.remove(account.getString("mobile"));
                    passwords.remove(account.getString("mobile"));
                }
            }
        }

        public JSONObject byId(String memberId) {
            synchronized (CmsServer.this) {
                return find(memberId);
            }
        }

        private JSONObject find(String memberId) {
            for (JSONObject account : byMobile.values()) {
                if (account.getString("memberid").equals(memberId)) {
                    return account;
                }
            }
            return null;
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        parseForm(exchange.getRequestURI().getRawQuery(), request.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.form);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type, request);
        }
        return request;
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Request request) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so part sizes are byte counts.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                request.fileNames.put(name, fileName);
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain grey 320x180 PNG, served for every image URL. */
    private synchronized byte[] placeholder() throws IOException {
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xCC, 0xCC, 0xCC));
            g.fillRect(0, 0, 320, 180);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    /** stubs/cmsstub/data, or the folder the system property "cmsstub.data" names. */
    static File findDataDir() {
        String named = System.getProperty("cmsstub.data");
        if (named != null) {
            return new File(named);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File data = new File(dir, "stubs/cmsstub/data");
            if (data.isDirectory()) {
                return data;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/cmsstub/data");
    }

    /** Runs the server until the process is stopped: java cmsstub.CmsServer [port]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CmsServer cms = start(port);
        System.out.println("CMS stand-in serving " + cms.dataDir + " at " + cms.baseUrl());
    }
}
