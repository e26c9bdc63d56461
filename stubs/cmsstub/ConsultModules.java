// Part of the CMS stand-in server (see CmsServer): consulting a department (the "app/politics" API).
// The departments (grouplist) come from data/app/politics/grouplist.json. The questions start as
// the seeded ones of data/app/politics/questions.json (each may carry its departments' replies,
// the only way a question is ever answered here) and grow with every question the app submits
// (create), which is refused as the real service refuses it: no department, no title or text, no
// name, or a phone number that is not a mobile number. The lists answer from what is kept:
// index and recommend (all questions, newest first, paged), mylist (the member's own), group (one
// department's), content (one question with its replies) and stat (the departments ranked by
// their reply rate, counted from the questions). sensitive checks a question's text against the
// words of data/comment/sensitive.json.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConsultModules {

    static final String API = "app/politics";

    private final CmsServer server;
    /** Every question, oldest first. */
    private final List<JSONObject> questions = new ArrayList<>();
    private int nextId = 1000;

    private ConsultModules(CmsServer server) {
        this.server = server;
        Object seeded = read("questions.json");
        if (seeded instanceof JSONArray) {
            for (Object question : (JSONArray) seeded) {
                questions.add((JSONObject) question);
            }
        }
    }

    static void install(CmsServer s) {
        ConsultModules m = new ConsultModules(s);
        s.consultModules = m;
        s.module(API + "/create", m::create);
        s.module(API + "/index", m::index);
        s.module(API + "/recommend", m::index);
        s.module(API + "/mylist", m::mine);
        s.module(API + "/group", m::group);
        s.module(API + "/content", m::content);
        s.module(API + "/stat", m::stat);
        s.module(API + "/sensitive", m::sensitive);
    }

    private Object read(String name) {
        File file = new File(server.dataDir(), API + "/" + name);
        if (!file.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return JSON.parse(text.replace("{base}", server.rootUrl()), Feature.OrderedField);
        } catch (IOException e) {
            return null;
        }
    }

    /** The questions kept so far, oldest first, as the app sent them (with cid, status and memberid). */
    public synchronized List<JSONObject> questions() {
        return new ArrayList<>(questions);
    }

    private Object create(CmsServer.Request request) throws CmsServer.CmsError {
        String title = request.param("title").trim();
        String content = request.param("content").trim();
        String groupId = request.param("groupid").trim();
        String name = request.param("realname").trim();
        String mobile = request.param("mobile").trim();
        if (groupId.isEmpty() || departmentName(groupId) == null) {
            throw new CmsServer.CmsError("请选择部门");
        }
        if (title.isEmpty()) {
            throw new CmsServer.CmsError("标题不能为空");
        }
        if (content.isEmpty()) {
            throw new CmsServer.CmsError("内容不能为空");
        }
        if (name.isEmpty()) {
            throw new CmsServer.CmsError("姓名不能为空");
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new CmsServer.CmsError("请输入正确的手机号");
        }
        JSONObject question = new JSONObject(true);
        question.put("cid", String.valueOf(nextId++));
        question.put("title", title);
        question.put("content", content);
        question.put("groupid", groupId);
        question.put("group_name", departmentName(groupId));
        question.put("memberid", request.param("memberid"));
        question.put("realname", name);
        question.put("mobile", mobile);
        question.put("anonymity", request.intParam("anonymity", 0));
        question.put("files", request.param("files"));
        question.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        question.put("status", 0);
        question.put("status_str", "待回复");
        question.put("reply", new JSONArray());
        questions.add(question);
        return listItem(question);
    }

    /** The department's name for a group id, from the two levels of grouplist.json, or null. */
    private String departmentName(String groupId) {
        Object data = read("grouplist.json");
        if (!(data instanceof JSONObject)) {
            return null;
        }
        return findName(((JSONObject) data).getJSONArray("lists"), groupId);
    }

    private String findName(JSONArray groups, String groupId) {
        if (groups == null) {
            return null;
        }
        for (Object o : groups) {
            JSONObject group = (JSONObject) o;
            if (groupId.equals(group.getString("groupid"))) {
                return group.getString("name");
            }
            String found = findName(group.getJSONArray("child"), groupId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A question as the lists show it. */
    private JSONObject listItem(JSONObject question) {
        JSONObject item = new JSONObject(true);
        item.put("cid", question.getString("cid"));
        item.put("contentid", question.getString("cid"));
        item.put("title", question.getString("title"));
        item.put("status", question.getIntValue("status"));
        item.put("status_str", question.getString("status_str"));
        item.put("published", question.getString("created"));
        item.put("isflag", question.getIntValue("isflag"));
        return item;
    }

    private JSONObject page(List<JSONObject> chosen, CmsServer.Request request) {
        int page = Math.max(1, request.intParam("page", 1));
        int size = request.intParam("pagesize", 20);
        if (size <= 0) {
            size = 20;
        }
        JSONArray lists = new JSONArray();
        for (int i = (page - 1) * size; i < chosen.size() && i < page * size; i++) {
            lists.add(listItem(chosen.get(i)));
        }
        JSONObject result = new JSONObject(true);
        result.put("lists", lists);
        result.put("total", chosen.size());
        result.put("nextpage", page * size < chosen.size());
        result.put("reply_day", 5);
        return result;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> all = new ArrayList<>(questions);
        java.util.Collections.reverse(all);
        return all;
    }

    private Object index(CmsServer.Request request) {
        return page(newestFirst(), request);
    }

    private Object mine(CmsServer.Request request) {
        String memberId = request.param("memberid");
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject question : newestFirst()) {
            if (!memberId.isEmpty() && memberId.equals(question.getString("memberid"))) {
                chosen.add(question);
            }
        }
        return page(chosen, request);
    }

    private Object group(CmsServer.Request request) {
        String groupId = request.param("groupid");
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject question : newestFirst()) {
            if (groupId.equals(question.getString("groupid"))) {
                chosen.add(question);
            }
        }
        JSONObject result = page(chosen, request);
        result.put("name", departmentName(groupId));
        return result;
    }

    private Object content(CmsServer.Request request) throws CmsServer.CmsError {
        String contentId = request.param("contentid");
        for (JSONObject question : questions) {
            if (contentId.equals(question.getString("cid"))) {
                JSONObject detail = new JSONObject(true);
                detail.put("cid", contentId);
                detail.put("title", question.getString("title"));
                detail.put("content", question.getString("content"));
                detail.put("created", question.getString("created"));
                detail.put("status_str", question.getString("status_str"));
                detail.put("reply", question.getJSONArray("reply") == null ? new JSONArray() : question.getJSONArray("reply"));
                detail.put("digg", question.getIntValue("digg"));
                return detail;
            }
        }
        throw new CmsServer.CmsError("问题不存在");
    }

    /** Refuses a question's text holding a word of data/comment/sensitive.json. */
    private Object sensitive(CmsServer.Request request) throws CmsServer.CmsError {
        String text = request.param("content");
        File file = new File(server.dataDir(), "comment/sensitive.json");
        if (file.isFile()) {
            try {
                JSONArray words = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Object word : words) {
                    if (!String.valueOf(word).isEmpty() && text.contains(String.valueOf(word))) {
                        throw new CmsServer.CmsError("内容含有敏感词：" + word);
                    }
                }
            } catch (IOException e) {
                // no words to check
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("hasSensitive", 0);
        return result;
    }

    /** The departments that were asked, ranked by the share of their questions that have replies. */
    private Object stat(CmsServer.Request request) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JSONObject question : questions) {
            String groupId = question.getString("groupid");
            if (groupId == null) {
                continue;
            }
            int[] c = counts.computeIfAbsent(groupId, k -> new int[2]);
            c[0]++;
            JSONArray reply = question.getJSONArray("reply");
            if (reply != null && !reply.isEmpty()) {
                c[1]++;
            }
            names.put(groupId, question.getString("group_name") != null ? question.getString("group_name") : departmentName(groupId));
        }
        List<JSONObject> items = new ArrayList<>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("politicsid", e.getKey());
            item.put("name", names.get(e.getKey()));
            item.put("total", e.getValue()[0]);
            item.put("replynumber", e.getValue()[1]);
            item.put("rate", e.getValue()[1] * 100 / e.getValue()[0]);
            items.add(item);
        }
        items.sort((a, b) -> b.getIntValue("rate") != a.getIntValue("rate")
                ? b.getIntValue("rate") - a.getIntValue("rate") : b.getIntValue("total") - a.getIntValue("total"));
        JSONObject result = new JSONObject(true);
        result.put("items", new JSONArray(new ArrayList<Object>(items)));
        return result;
    }
}
