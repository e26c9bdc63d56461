// Stands in for the comment service (the Changyan comment cloud the app's "comment" module talks to):
// keeps topics and comments in memory and answers the module's requests (modules=common, reply,
// mycomment, support, report, delete) in the CMS envelope {"state":..,"data":{"<module>":..}}, so that a
// submitted comment is then listed; one holding a sensitive word is kept for review instead (error_code -1).
// The app sends only the content id with a comment: a topic takes its title from the site's content, and
// a member's comments give it back with each comment's content. The first page of a topic also lists
// its most liked comments as the hot ones.
// Path-agnostic: it reads the module from the "modules" parameter.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class CyanCommentHandler implements HttpHandler {

    /**
     * Topics, comments, reports and held comments live only in this object's memory, and their ids
     * restart from the starting values with each new handler, whereas the real comment service
     * keeps them on its own servers across restarts.
     */
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, JSONObject> comments = new HashMap<>();
    private final Map<Long, String> commentTopic = new HashMap<>();
    private final Map<String, Long> userIds = new HashMap<>();
    private final Set<Long> reported = new HashSet<>();
    /** Words a comment may not hold: such a comment is kept for review, not listed. */
    private final Set<String> sensitiveWords = new HashSet<>();
    private final List<Long> held = new ArrayList<>();
    /** How many liked comments the first page lists as hot. */
    private static final int HOT_COUNT = 3;
    private long nextTopicId = 1000;
    private long nextCommentId = 1;
    /** Gives {nickname, avatar url} for a member id; by default the id is the name. */
    private Function<String, String[]> members = new Function<String, String[]>() {
        @Override
        public String[] apply(String memberId) {
            return new String[]{memberId, ""};
        }
    };

    /** Gives the title of the site's content with the id, or null when it holds none. */
    private Function<String, String> titles = new Function<String, String>() {
        @Override
        public String apply(String contentId) {
            return null;
        }
    };

    private static class Topic {
        long id;
        String contentId;
        String title;
        int appId;
        final List<Long> commentIds = new ArrayList<>();
    }

    public void setMembers(Function<String, String[]> members) {
        this.members = members;
    }

    public void setTitles(Function<String, String> titles) {
        this.titles = titles;
    }

    public synchronized void setSensitiveWords(java.util.Collection<String> words) {
        sensitiveWords.clear();
        sensitiveWords.addAll(words);
    }

    /** The texts of the comments held back for their words, oldest first. */
    public synchronized List<String> heldContents() {
        List<String> texts = new ArrayList<>();
        for (Long id : held) {
            texts.add(comments.get(id).getString("content"));
        }
        return texts;
    }

    /** The texts of a content's listed comments, newest first. */
    public synchronized List<String> contents(String contentId, int appId) {
        List<String> texts = new ArrayList<>();
        Topic topic = topics.get(key(contentId, appId));
        if (topic != null) {
            for (int i = topic.commentIds.size() - 1; i >= 0; i--) {
                texts.add(comments.get(topic.commentIds.get(i)).getString("content"));
            }
        }
        return texts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        String body = answer(params);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer to one request of the comment module. */
    public synchronized String answer(Map<String, String> params) {
        String modules = value(params, "modules");
        String module = modules.contains(":") ? modules.substring(0, modules.indexOf(':')) : modules;
        try {
            Object data;
            switch (module) {
                case "common":
                    data = loadTopic(params);
                    break;
                case "reply":
                    data = submit(params);
                    break;
                case "mycomment":
                    data = userComments(params);
                    break;
                case "support":
                    data = support(params);
                    break;
                case "report":
                    data = report(params);
                    break;
                case "delete":
                    data = delete(params);
                    break;
                default:
                    return error("unknown comment module " + module);
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put(module, data);
            JSONObject result = new JSONObject();
            result.put("state", true);
            result.put("data", wrapper);
            return JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect);
        } catch (IllegalArgumentException e) {
            return error(e.getMessage());
        }
    }

    private JSONObject loadTopic(Map<String, String> params) {
        Topic topic = topic(first(params, "contentid", "content_id"), intValue(params, "appid", 0));
        int pageSize = Math.max(1, intValue(params, "pagesize", intValue(params, "page_size", 10)));
        int page = Math.max(1, intValue(params, "page", 1));
        List<Long> ids = topic.commentIds;
        JSONArray list = new JSONArray();
        int from = ids.size() - 1 - (page - 1) * pageSize;
        for (int i = from; i >= 0 && i > from - pageSize; i--) {
            list.add(comments.get(ids.get(i)));
        }
        JSONObject resp = new JSONObject();
        resp.put("topic_id", topic.id);
        resp.put("source_id", topic.contentId);
        resp.put("cmt_sum", ids.size());
        resp.put("participation_sum", ids.size());
        resp.put("total_page_no", (ids.size() + pageSize - 1) / pageSize);
        JSONArray hots = new JSONArray();
        if (page == 1) {
            List<JSONObject> liked = new ArrayList<>();
            for (Long id : ids) {
                if (comments.get(id).getIntValue("support_count") > 0) {
                    liked.add(comments.get(id));
                }
            }
            // most liked first; of equal likes, the newer
            liked.sort((a, b) -> a.getIntValue("support_count") != b.getIntValue("support_count")
                    ? Integer.compare(b.getIntValue("support_count"), a.getIntValue("support_count"))
                    : Long.compare(b.getLongValue("comment_id"), a.getLongValue("comment_id")));
            hots.addAll(liked.subList(0, Math.min(HOT_COUNT, liked.size())));
        }
        resp.put("hots", hots);
        resp.put("comments", list);
        return resp;
    }

    private JSONObject submit(Map<String, String> params) {
        String memberId = value(params, "member_id");
        String content = value(params, "content").trim();
        if (memberId.isEmpty()) {
            throw new IllegalArgumentException("not signed in");
        }
        if (content.isEmpty()) {
            throw new IllegalArgumentException("empty comment");
        }
        Topic topic = topic(first(params, "content_id", "contentid"), intValue(params, "appid", 0));
        long replyId = longValue(params, "reply_id");
        JSONObject parent = replyId == 0 ? null : comments.get(replyId);
        if (replyId != 0 && parent == null) {
            throw new IllegalArgumentException("no comment " + replyId);
        }
        String[] member = members.apply(memberId);
        JSONObject passport = new JSONObject();
        // the comment service's own numeric user id; the site's member id is isv_refer_id
        passport.put("user_id", userIds.computeIfAbsent(memberId, k -> (long) userIds.size() + 1));
        passport.put("isv_refer_id", memberId);
        passport.put("nickname", member != null && member.length > 0 ? member[0] : memberId);
        passport.put("img_url", member != null && member.length > 1 ? member[1] : "");
        JSONObject comment = new JSONObject();
        long id = nextCommentId++;
        comment.put("comment_id", id);
        comment.put("reply_id", replyId);
        comment.put("content", content);
        comment.put("create_time", System.currentTimeMillis());
        comment.put("support_count", 0);
        comment.put("oppose_count", 0);
        comment.put("reply_count", 0);
        comment.put("top", 0);
        comment.put("ip_location", "");
        comment.put("from", "");
        comment.put("passport", passport);
        JSONArray chain = new JSONArray();
        if (parent != null) {
            parent.put("reply_count", parent.getIntValue("reply_count") + 1);
            JSONObject quoted = parent.clone();
            quoted.remove("comments");
            chain.add(quoted);
            JSONArray above = parent.getJSONArray("comments");
            if (above != null) {
                chain.addAll(above);
            }
        }
        comment.put("comments", chain);
        comments.put(id, comment);
        JSONObject resp = new JSONObject();
        resp.put("id", id);
        if (hasSensitiveWord(content)) {
            // Kept for review and not listed; the app tells the writer so.
            held.add(id);
            resp.put("error_code", -1);
            resp.put("error_msg", "held for review");
            return resp;
        }
        commentTopic.put(id, key(topic.contentId, topic.appId));
        topic.commentIds.add(id);
        resp.put("error_code", 0);
        return resp;
    }

    private JSONObject userComments(Map<String, String> params) {
        String memberId = value(params, "member_id");
        if (memberId.isEmpty()) {
            throw new IllegalArgumentException("not signed in");
        }
        int pageSize = Math.max(1, intValue(params, "page_size", intValue(params, "pagesize", 10)));
        int page = Math.max(1, intValue(params, "page", 1));
        List<JSONObject> own = new ArrayList<>();
        for (Topic topic : topics.values()) {
            for (Long id : topic.commentIds) {
                JSONObject c = comments.get(id);
                if (memberId.equals(c.getJSONObject("passport").getString("isv_refer_id"))) {
                    own.add(c);
                }
            }
        }
        own.sort((a, b) -> Long.compare(b.getLongValue("comment_id"), a.getLongValue("comment_id")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < own.size() && i < page * pageSize; i++) {
            JSONObject c = own.get(i).clone();
            Topic topic = topics.get(commentTopic.get(c.getLongValue("comment_id")));
            JSONObject info = new JSONObject();
            info.put("contentid", topic.contentId);
            info.put("appid", topic.appId);
            info.put("title", topic.title);
            c.put("topic_id", topic.id);
            c.put("comment_content_info", info);
            list.add(c);
        }
        JSONObject resp = new JSONObject();
        resp.put("total_number", own.size());
        resp.put("comments", list);
        return resp;
    }

    private JSONObject support(Map<String, String> params) {
        JSONObject c = existing(params);
        c.put("support_count", c.getIntValue("support_count") + 1);
        JSONObject resp = new JSONObject();
        resp.put("comment_id", c.getLongValue("comment_id"));
        resp.put("support_count", c.getIntValue("support_count"));
        return resp;
    }

    private JSONObject report(Map<String, String> params) {
        JSONObject c = existing(params);
        reported.add(c.getLongValue("comment_id"));
        JSONObject resp = new JSONObject();
        resp.put("comment_id", c.getLongValue("comment_id"));
        return resp;
    }

    private JSONObject delete(Map<String, String> params) {
        JSONObject c = existing(params);
        String userId = value(params, "user_id");
        if (!userId.equals(c.getJSONObject("passport").getString("isv_refer_id"))) {
            throw new IllegalArgumentException("not your comment");
        }
        long id = c.getLongValue("comment_id");
        comments.remove(id);
        Topic topic = topics.get(commentTopic.remove(id));
        if (topic != null) {
            topic.commentIds.remove(id);
        }
        JSONObject resp = new JSONObject();
        resp.put("comment_id", id);
        return resp;
    }

    private boolean hasSensitiveWord(String content) {
        for (String word : sensitiveWords) {
            if (!word.isEmpty() && content.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the comment was reported. */
    public synchronized boolean isReported(long commentId) {
        return reported.contains(commentId);
    }

    private JSONObject existing(Map<String, String> params) {
        JSONObject c = comments.get(longValue(params, "comment_id"));
        if (c == null) {
            throw new IllegalArgumentException("no comment " + value(params, "comment_id"));
        }
        return c;
    }

    private Topic topic(String contentId, int appId) {
        if (contentId.isEmpty()) {
            throw new IllegalArgumentException("no content id");
        }
        String key = key(contentId, appId);
        Topic topic = topics.get(key);
        if (topic == null) {
            topic = new Topic();
            topic.id = nextTopicId++;
            topic.contentId = contentId;
            topic.appId = appId;
            topic.title = titles.apply(contentId);
            topics.put(key, topic);
        }
        return topic;
    }

    private static String key(String contentId, int appId) {
        return appId + "/" + contentId;
    }

    private static String error(String message) {
        JSONObject result = new JSONObject();
        result.put("state", false);
        result.put("error", message);
        return JSON.toJSONString(result);
    }

    private static String value(Map<String, String> params, String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    private static String first(Map<String, String> params, String name, String other) {
        String v = value(params, name);
        return v.isEmpty() ? value(params, other) : v;
    }

    private static int intValue(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(value(params, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long longValue(Map<String, String> params, String name) {
        try {
            return Long.parseLong(value(params, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
