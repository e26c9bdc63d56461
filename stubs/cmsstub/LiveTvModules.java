// Stands in for the CMS's live-room and TV/radio modules: a live's detail (live/common) comes from
// data/live/common/contentid=<id>.json; a room's host posts (live/post) from data/live/posts/<liveid>.json;
// its chat (live/comment) starts from data/live/chat/<liveid>.json and keeps what members publish
// (live/publish), with likes (live/digg) and shares (live/share). Both lists answer by "lastid" and
// "backward" (0: newer than lastid, 1: older), newest first, PAGE_SIZE at a time. The TV programme list
// (streamradio/content) lays each channel's daily schedule in data/streamradio/schedule.json over the
// days the app asks for (starttime..endtime, seconds).
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveTvModules {
    static final int PAGE_SIZE = 10;

    private final CmsServer server;
    private final Map<Integer, JSONArray> chats = new HashMap<>();
    private final Map<String, Integer> diggs = new HashMap<>();
    private final Set<String> digged = new HashSet<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private int nextChatId = 100000;

    private LiveTvModules(CmsServer server) {
        this.server = server;
    }

    private static final Map<CmsServer, LiveTvModules> INSTALLED = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The live and TV modules a server runs (what they kept). */
    public static LiveTvModules of(CmsServer s) {
        return INSTALLED.get(s);
    }

    static void install(CmsServer s) {
        LiveTvModules m = new LiveTvModules(s);
        INSTALLED.put(s, m);
        s.module("live/post", r -> m.posts(r));
        s.module("live/comment", r -> m.chat(r));
        s.module("live/publish", r -> m.publish(r));
        s.module("live/digg", r -> m.digg(r));
        s.module("live/share", r -> m.share(r));
        s.module("streamradio/content", r -> m.programmes(r));
    }

    /** The chat lines of a live room, newest first (the kept ones and the published ones). */
    public List<String> chatTexts(int liveId) {
        synchronized (server) {
            List<String> texts = new ArrayList<>();
            JSONArray lines = chat(liveId);
            for (int i = lines.size() - 1; i >= 0; i--) {
                texts.add(lines.getJSONObject(i).getString("text"));
            }
            return texts;
        }
    }

    public int diggCount(int liveId, String targetId) {
        synchronized (server) {
            Integer n = diggs.get(liveId + "/" + targetId);
            return n == null ? 0 : n;
        }
    }

    private Object posts(CmsServer.Request r) throws CmsServer.CmsError {
        int liveId = liveId(r);
        return page(readArray("live/posts/" + liveId + ".json"), r);
    }

    private Object chat(CmsServer.Request r) throws CmsServer.CmsError {
        return page(chat(liveId(r)), r);
    }

    private Object publish(CmsServer.Request r) throws CmsServer.CmsError {
        int liveId = liveId(r);
        JSONObject member = server.accounts().byId(r.param("memberid"));
        if (member == null) {
            throw new CmsServer.CmsError("请先登录");
        }
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            throw new CmsServer.CmsError("评论内容不能为空");
        }
        JSONArray lines = chat(liveId);
        JSONObject line = new JSONObject(true);
        line.put("id", nextChatId++);
        line.put("name", member.getString("nickname"));
        line.put("avatar", member.getString("thumb"));
        line.put("user_id", member.getString("memberid"));
        line.put("text", content);
        line.put("published_ts", String.valueOf(System.currentTimeMillis() / 1000));
        int rid = r.intParam("rid", 0);
        if (rid > 0) {
            JSONObject replied = find("comment".equals(r.param("rtype")) ? lines : readArray("live/posts/" + liveId + ".json"), rid);
            if (replied == null) {
                throw new CmsServer.CmsError("回复的内容不存在");
            }
            JSONObject quoted = replied.clone();
            quoted.remove("replied");
            line.put("replied", quoted);
        }
        lines.add(line);
        JSONObject result = new JSONObject(true);
        result.put("id", line.getString("id"));
        return result;
    }

    private Object digg(CmsServer.Request r) throws CmsServer.CmsError {
        int liveId = liveId(r);
        String target = r.param("postid").isEmpty() ? "c" + r.param("commentid") : r.param("postid");
        String member = r.param("memberid");
        String key = liveId + "/" + target;
        if (!member.isEmpty() && !digged.add(key + "/" + member)) {
            throw new CmsServer.CmsError("can not digg again");
        }
        diggs.merge(key, 1, Integer::sum);
        JSONObject result = new JSONObject(true);
        result.put("id", target);
        result.put("staturl", server.rootUrl() + "tj/tj.gif?type=livedigg&id=" + target);
        return result;
    }

    private Object share(CmsServer.Request r) {
        String key = r.param("contentid") + "/" + r.param("postid");
        shares.merge(key, 1, Integer::sum);
        JSONObject result = new JSONObject(true);
        result.put("id", r.param("postid"));
        result.put("staturl", server.rootUrl() + "tj/tj.gif?type=liveshare");
        return result;
    }

    /** The schedule's programmes on each day of starttime..endtime, in order. */
    private Object programmes(CmsServer.Request r) throws CmsServer.CmsError {
        String streamId = r.param("streamid");
        long start = parseLong(r.param("starttime"));
        long end = parseLong(r.param("endtime"));
        if (start <= 0 || end < start) {
            throw new CmsServer.CmsError("时间参数错误");
        }
        JSONObject schedule = readObject("streamradio/schedule.json");
        JSONArray day = schedule.getJSONArray(streamId);
        JSONArray lists = new JSONArray();
        if (day != null) {
            Calendar midnight = Calendar.getInstance();
            midnight.setTimeInMillis(start * 1000L);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            while (midnight.getTimeInMillis() / 1000L <= end) {
                long base = midnight.getTimeInMillis() / 1000L;
                for (int i = 0; i < day.size(); i++) {
                    JSONObject slot = day.getJSONObject(i);
                    long from = base + minutes(slot.getString("start")) * 60L;
                    long to = base + minutes(slot.getString("end")) * 60L;
                    if (to <= from) {
                        to += 24 * 3600;
                    }
                    if (from >= start && from <= end) {
                        JSONObject programme = new JSONObject(true);
                        programme.put("name", slot.getString("name"));
                        programme.put("starttime", from);
                        programme.put("endtime", to);
                        lists.add(programme);
                    }
                }
                midnight.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("lists", lists);
        return result;
    }

    private JSONArray chat(int liveId) {
        JSONArray lines = chats.get(liveId);
        if (lines == null) {
            File file = new File(server.dataDir(), "live/chat/" + liveId + ".json");
            lines = file.isFile() ? readArray("live/chat/" + liveId + ".json") : new JSONArray();
            chats.put(liveId, lines);
        }
        return lines;
    }

    /** Items are kept oldest first; the answer is newest first, after or before lastid. */
    private static JSONObject page(JSONArray all, CmsServer.Request r) {
        int lastId = r.intParam("lastid", 0);
        boolean older = r.intParam("backward", 0) == 1;
        JSONArray data = new JSONArray();
        for (int i = all.size() - 1; i >= 0 && data.size() < PAGE_SIZE; i--) {
            JSONObject item = all.getJSONObject(i);
            int id = item.getIntValue("id");
            if (lastId == 0 || (older ? id < lastId : id > lastId)) {
                data.add(item);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("data", data);
        return result;
    }

    private static JSONObject find(JSONArray items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static int liveId(CmsServer.Request r) throws CmsServer.CmsError {
        int liveId = r.intParam("liveid", 0);
        if (liveId <= 0) {
            throw new CmsServer.CmsError("直播不存在");
        }
        return liveId;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONArray readArray(String path) {
        Object value = read(path);
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    private JSONObject readObject(String path) {
        Object value = read(path);
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    private Object read(String path) {
        File file = new File(server.dataDir(), path);
        if (!file.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return JSON.parse(text.replace("{base}", server.rootUrl()));
        } catch (IOException e) {
            return null;
        }
    }
}
