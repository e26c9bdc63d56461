// Part of the CMS stand-in server (see CmsServer): feedback to the app. The problem types are the
// data file data/feedback/type.json. common keeps one feedback (text or a picture, and a known
// feedback_type; refused otherwise) under the member that sent it; get pages a member's feedback,
// newest first, in the shape {"total", "nextpage", "infos": [...]}, each item with its type's name
// and, once the staff's back office answered it (reply), the reply and its date.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class FeedbackModules {

    private static final Map<CmsServer, FeedbackModules> INSTALLED = Collections.synchronizedMap(new WeakHashMap<CmsServer, FeedbackModules>());

    private final List<JSONObject> kept = new ArrayList<>();
    private final JSONArray types;

    private FeedbackModules(CmsServer server) {
        JSONArray read = new JSONArray();
        File file = new File(server.dataDir(), "feedback/type.json");
        if (file.isFile()) {
            try {
                JSONObject all = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (all.getJSONArray("infos") != null) {
                    read = all.getJSONArray("infos");
                }
            } catch (IOException e) {
                // no types
            }
        }
        types = read;
    }

    static void install(CmsServer s) {
        FeedbackModules m = new FeedbackModules(s);
        INSTALLED.put(s, m);
        s.module("feedback/common", m::send);
        s.module("feedback/get", m::list);
    }

    public static FeedbackModules of(CmsServer s) {
        return INSTALLED.get(s);
    }

    /** Every feedback kept, in the order sent. */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(kept);
    }

    /** Answers a kept feedback as the staff's back office does; false when there is no such feedback. */
    public synchronized boolean reply(String feedbackId, String reply) {
        for (JSONObject item : kept) {
            if (item.getString("feedback_id").equals(feedbackId)) {
                item.put("reply", reply);
                item.put("replyDate", now());
                item.put("reply_time", item.getString("replyDate"));
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private String typeName(int key) {
        for (Object item : types) {
            JSONObject type = (JSONObject) item;
            if (type.getIntValue("key") == key) {
                return type.getString("name");
            }
        }
        return null;
    }

    private synchronized Object send(CmsServer.Request r) throws CmsServer.CmsError {
        String content = r.param("content") == null ? "" : r.param("content").trim();
        JSONArray imageList = images(r.param("images"));
        if (content.isEmpty() && imageList.isEmpty()) {
            throw new CmsServer.CmsError("反馈内容不能为空");
        }
        int type = r.intParam("feedback_type", 0);
        String typeName = typeName(type);
        if (typeName == null) {
            throw new CmsServer.CmsError("请选择问题类型");
        }
        JSONObject item = new JSONObject(true);
        item.put("feedback_id", String.valueOf(kept.size() + 1));
        item.put("content", content);
        item.put("content_id", r.param("content_id"));
        item.put("email", r.param("email"));
        item.put("mobile", r.param("mobile"));
        item.put("feedback_type", type);
        item.put("type_code", type);
        item.put("type_name", typeName);
        item.put("memberid", r.param("memberid") == null ? "" : r.param("memberid"));
        item.put("images", imageList);
        item.put("created", now());
        item.put("createdDate", item.getString("created"));
        kept.add(item);
        JSONObject answer = new JSONObject(true);
        answer.put("feedback_id", item.getString("feedback_id"));
        return answer;
    }

    /** The urls of the pictures sent, as the app's JSON list of {id, url}. */
    private static JSONArray images(String images) {
        JSONArray urls = new JSONArray();
        if (images == null || !images.trim().startsWith("[")) {
            return urls;
        }
        for (Object item : JSON.parseArray(images)) {
            urls.add(item instanceof JSONObject ? ((JSONObject) item).getString("url") : String.valueOf(item));
        }
        return urls;
    }

    private synchronized Object list(CmsServer.Request r) throws CmsServer.CmsError {
        String memberId = r.param("memberid") == null ? "" : r.param("memberid");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (memberId.equals(kept.get(i).getString("memberid"))) {
                mine.add(kept.get(i));
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = Math.max(1, r.intParam("pagesize", 20));
        int from = Math.min(mine.size(), (page - 1) * pageSize);
        int to = Math.min(mine.size(), from + pageSize);
        JSONObject answer = new JSONObject(true);
        answer.put("total", mine.size());
        answer.put("nextpage", to < mine.size());
        answer.put("infos", new JSONArray(new ArrayList<Object>(mine.subList(from, to))));
        return answer;
    }
}
