// Part of the CMS stand-in server (see CmsServer): asking the government, the ask API under askUrl
// (served as "ask/<api>"). A member first gets an ask key (ctlogin, from its member id); the key
// then stands for the member. The questions start as the seeded ones of data/ask/questions.json
// (which may carry the departments' replies; nothing else ever answers a question here; a seeded
// question's asker is the member registered with its phone) and grow with every question submitted
// (sub), which is refused without a valid key, a title, a text, a department, a mobile number, or
// the SMS code the server sent to that number (subsendmsg). A follow-up (sub with the pid of the
// question it follows) needs no code but is taken once, from the asker, on an answered question;
// the detail then shows it under that question. A question's pictures come before it, one file at a
// time in blocks (slice_upload: the blocks of one uuid, blob_num 1 to total_blob_num, joined and
// kept as an upload once the last has come, answered with where it is served); sub's attach names
// them (their addresses, comma-joined) and the detail lists them. The lists answer from what is
// kept (follow-ups left out): allsuglist (the latest), mysuggests (the member's own), suglistbydept
// (one department's, or with list_type 2 one city's by the area "province|city|county"), search (by
// words of the title or text), sugdetail (one question and its follow-up, with the asker's
// nickname: the member's own, "匿名" for an anonymous one, a seeded one's when no member has its
// phone). appraise keeps the asker's score of an answered question, appzan counts a like or a
// dislike of its handling. Each submitted question gives its member a message; the messages start
// as those of data/ask/notices.json, each for the asker of its question. politics/mynotices pages
// the member's messages newest first, politics/getNotReadMessageNum counts them (not_read the
// unread ones, had_read the read ones) and politics/setHasRead marks one read. Department types,
// departments, areas, bureaus and the rank lists answer from data files.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AskModules {

    private final CmsServer server;
    private final List<JSONObject> questions = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    /** Ask key to member id. */
    private final Map<String, String> keys = new HashMap<>();
    /** Mobile number to the last SMS code sent to it. */
    private final Map<String, String> codes = new HashMap<>();
    /** The blocks of each file being uploaded (by its uuid), joined in order. */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 500;
    /** The hours after a reply that a question left unrated counts as rated good. */
    static final int AUTO_EVALUATE_HOURS = 72;

    private AskModules(CmsServer server) {
        this.server = server;
        seed("ask/questions.json", questions);
        seed("ask/notices.json", notices);
    }

    private void seed(String name, List<JSONObject> into) {
        File file = new File(server.dataDir(), name);
        if (file.isFile()) {
            try {
                Object seeded = JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", server.rootUrl()), Feature.OrderedField);
                for (Object item : (JSONArray) seeded) {
                    into.add((JSONObject) item);
                }
            } catch (IOException e) {
                // nothing seeded
            }
        }
    }

    static void install(CmsServer s) {
        AskModules m = new AskModules(s);
        s.askModules = m;
        s.module("ask/ctlogin/ctlogin", m::login);
        s.module("ask/allowsub/common", m::allowSub);
        s.module("ask/subsendmsg/subsendmsg", m::sendCode);
        s.module("ask/sub/subsendmsg", m::submit);
        s.module("ask/slice_upload/slice_upload", m::uploadBlock);
        s.module("ask/allsuglist/allsuglist", m::latest);
        s.module("ask/mysuggests/mysuggests", m::mine);
        s.module("ask/suglistbydept/suglistbydept", m::byDepartment);
        s.module("ask/search/search", m::search);
        s.module("ask/sugdetail/sugdetail", m::detail);
        s.module("ask/appraise/appraise", m::appraise);
        s.module("ask/appzan/appzan", m::like);
        s.module("ask/politics/getNotReadMessageNum/getNotReadMessageNum", m::unread);
        s.module("ask/mynotices/mynotices", m::notices);
        s.module("ask/politics/setHasRead/setHasRead", m::markRead);
    }

    /** The questions kept so far, oldest first. */
    public synchronized List<JSONObject> questions() {
        return new ArrayList<>(questions);
    }

    /** The last SMS code sent to the mobile number, or null. */
    public synchronized String codeSentTo(String mobile) {
        return codes.get(mobile);
    }

    private static JSONObject app(Object value) {
        JSONObject result = new JSONObject(true);
        result.put("app", value);
        return result;
    }

    private String member(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = keys.get(request.param("skey"));
        if (memberId == null) {
            throw new CmsServer.CmsError("请先登录");
        }
        return memberId;
    }

    private Object login(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = request.param("memberid");
        if (memberId.isEmpty() || server.accounts().byId(memberId) == null) {
            throw new CmsServer.CmsError("请先登录");
        }
        String key = "ask" + memberId;
        keys.put(key, memberId);
        JSONObject login = new JSONObject(true);
        login.put("skey", key);
        return app(login);
    }

    private Object allowSub(CmsServer.Request request) throws CmsServer.CmsError {
        member(request);
        return app(new JSONArray());
    }

    private Object sendCode(CmsServer.Request request) throws CmsServer.CmsError {
        member(request);
        String mobile = request.param("mobile").trim();
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new CmsServer.CmsError("请输入正确手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return app(new JSONArray());
    }

    private Object submit(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = member(request);
        String title = request.param("title").trim();
        String content = request.param("content").trim();
        String mobile = request.param("telphone").trim();
        if (title.isEmpty()) {
            throw new CmsServer.CmsError("请输入标题");
        }
        if (content.isEmpty()) {
            throw new CmsServer.CmsError("请输入内容");
        }
        if (request.intParam("dept_id", 0) <= 0 && request.param("dept_name").trim().isEmpty()) {
            throw new CmsServer.CmsError("请选择部门");
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new CmsServer.CmsError("请输入正确手机号");
        }
        int pid = request.intParam("pid", 0);
        if (pid > 0) {
            // a follow-up (its screen has no code row): once, by the asker, on an answered question
            JSONObject parent = find(String.valueOf(pid));
            if (!memberId.equals(asker(parent)) || parent.getJSONArray("reply") == null) {
                throw new CmsServer.CmsError("不能追问该问政");
            }
            if (followUpOf(parent) != null) {
                throw new CmsServer.CmsError("已追问过");
            }
        } else {
            String code = codes.get(mobile);
            if (code == null || !code.equals(request.param("yzm").trim())) {
                throw new CmsServer.CmsError("验证码错误");
            }
            codes.remove(mobile);
        }
        JSONObject question = new JSONObject(true);
        question.put("id", String.valueOf(nextId++));
        question.put("title", title);
        question.put("content", content);
        question.put("memberid", memberId);
        question.put("dept_id", request.intParam("dept_id", 0));
        question.put("dept_name", request.param("dept_name"));
        question.put("stype_id", request.intParam("stype_id", 0));
        question.put("truename", request.param("truename"));
        question.put("telphone", mobile);
        question.put("is_pub", request.intParam("is_pub", 1));
        question.put("is_anonymous", request.intParam("is_anonymous", 0));
        question.put("area", request.param("area"));
        question.put("pid", pid);
        question.put("attachments", request.param("attach"));
        question.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        question.put("auto_evaluatetime", AUTO_EVALUATE_HOURS);
        question.put("cstatus", 1);
        question.put("status_str", "待受理");
        questions.add(question);
        JSONObject notice = new JSONObject(true);
        notice.put("noticeid", notices.size() + 1);
        notice.put("memberid", memberId);
        notice.put("suid", question.getString("id"));
        notice.put("notify_title", "您的问政已提交");
        notice.put("notify_desc", title);
        notice.put("createtime", question.getString("created_at"));
        notice.put("had_read", 0);
        notices.add(notice);
        JSONObject created = new JSONObject(true);
        created.put("id", question.getString("id"));
        return app(created);
    }

    /**
     * One block of a picture or video (blob_num of total_blob_num, the file part); once the last
     * has come the file is kept and answered as {total, app: [{filename, src}]}, src its address.
     */
    private Object uploadBlock(CmsServer.Request request) throws CmsServer.CmsError {
        member(request);
        String uuid = request.param("uuid");
        byte[] block = request.files.get("file");
        if (uuid.isEmpty() || block == null) {
            throw new CmsServer.CmsError("上传失败");
        }
        ByteArrayOutputStream file = blocks.computeIfAbsent(uuid, k -> new ByteArrayOutputStream());
        file.write(block, 0, block.length);
        JSONArray done = new JSONArray();
        if (request.intParam("blob_num", 1) >= request.intParam("total_blob_num", 1)) {
            blocks.remove(uuid);
            JSONObject kept = new JSONObject(true);
            kept.put("filename", request.fileNames.get("file"));
            kept.put("src", server.rootUrl() + server.keep(request.fileNames.get("file"), file.toByteArray()).substring(1));
            done.add(kept);
        }
        JSONObject result = new JSONObject(true);
        result.put("total", done.size());
        result.put("app", done);
        return result;
    }

    /** The attach addresses a question was sent with, as the detail lists them: [{url, suid}]. */
    private static JSONArray files(JSONObject question) {
        JSONArray files = new JSONArray();
        for (String url : String.valueOf(question.getString("attachments")).split(",")) {
            if (url.startsWith("http")) {
                JSONObject file = new JSONObject(true);
                file.put("url", url);
                file.put("suid", question.getString("id"));
                files.add(file);
            }
        }
        return files;
    }

    private static JSONObject listItem(JSONObject question) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "title", "status_str", "created_at", "updated_at", "attachments", "cstatus", "is_top"}) {
            if (question.containsKey(key)) {
                item.put(key, question.get(key));
            }
        }
        return item;
    }

    private static JSONObject page(List<JSONObject> chosen, CmsServer.Request request) {
        int page = Math.max(1, request.intParam("page", 1));
        int size = request.intParam("pagesize", 20);
        if (size <= 0) {
            size = 20;
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < chosen.size() && i < page * size; i++) {
            list.add(listItem(chosen.get(i)));
        }
        return app(list);
    }

    /** The questions newest first, without the follow-ups (each shows under the question it follows). */
    private List<JSONObject> newestFirst() {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject question : questions) {
            if (question.getIntValue("pid") <= 0) {
                all.add(question);
            }
        }
        Collections.reverse(all);
        return all;
    }

    /** The member who asked: the one who submitted it, or for a seeded question the one registered with its phone. */
    private String asker(JSONObject question) {
        String memberId = question.getString("memberid");
        if ((memberId == null || memberId.isEmpty()) && question.containsKey("telphone")) {
            JSONObject account = server.accounts().byMobile(question.getString("telphone"));
            memberId = account == null ? "" : account.getString("memberid");
        }
        return memberId == null ? "" : memberId;
    }

    private JSONObject find(String id) throws CmsServer.CmsError {
        for (JSONObject question : questions) {
            if (id.equals(question.getString("id"))) {
                return question;
            }
        }
        throw new CmsServer.CmsError("问政不存在");
    }

    private JSONObject followUpOf(JSONObject question) {
        for (JSONObject followUp : questions) {
            if (followUp.getIntValue("pid") == question.getIntValue("id")) {
                return followUp;
            }
        }
        return null;
    }

    private Object latest(CmsServer.Request request) {
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject question : newestFirst()) {
            if (question.getIntValue("is_pub") != 0 || !question.containsKey("is_pub")) {
                chosen.add(question);
            }
        }
        return page(chosen, request);
    }

    private Object mine(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = member(request);
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject question : newestFirst()) {
            if (memberId.equals(asker(question))) {
                chosen.add(question);
            }
        }
        return page(chosen, request);
    }

    /** list_type 2 asks for a city's questions (area "province|city|county", county 0 for all); others for one department's. */
    private Object byDepartment(CmsServer.Request request) {
        int deptId = request.intParam("deptid", 0);
        String[] area = request.param("area").split("\\|");
        boolean byCity = request.intParam("list_type", 0) == 2 && area.length == 3;
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject question : newestFirst()) {
            if (byCity) {
                String[] asked = String.valueOf(question.getString("area")).split("\\|");
                if (asked.length == 3 && asked[0].equals(area[0]) && asked[1].equals(area[1])
                        && ("0".equals(area[2]) || asked[2].equals(area[2]))) {
                    chosen.add(question);
                }
            } else if (deptId == 0 || deptId == question.getIntValue("dept_id")) {
                chosen.add(question);
            }
        }
        return page(chosen, request);
    }

    private Object search(CmsServer.Request request) throws CmsServer.CmsError {
        String keyword = request.param("searchkey").trim();
        if (keyword.isEmpty()) {
            throw new CmsServer.CmsError("请输入搜索内容");
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject question : newestFirst()) {
            String text = question.getString("title") + " " + question.getString("content");
            if (text.contains(keyword)) {
                chosen.add(question);
            }
        }
        return page(chosen, request);
    }

    /** A question as the detail shows it ("sug"), with its follow-up ("zwen") once there is one. */
    private Object detail(CmsServer.Request request) throws CmsServer.CmsError {
        JSONObject question = find(request.param("suid"));
        JSONObject followUp = followUpOf(question);
        JSONObject sug = new JSONObject(true);
        sug.putAll(question);
        sug.put("mtid", asker(question).isEmpty() ? 0 : Integer.parseInt(asker(question)));
        JSONObject account = server.accounts().byId(asker(question));
        sug.put("nickname", question.getIntValue("is_anonymous") == 2 ? "匿名"
                : account != null ? account.getString("nickname") : question.getString("nickname"));
        sug.put("had_chase", followUp != null);
        sug.put("attachments", files(question));
        JSONObject detail = new JSONObject(true);
        detail.put("sug", sug);
        if (followUp != null) {
            JSONObject zwen = new JSONObject(true);
            zwen.putAll(followUp);
            zwen.put("attachments", files(followUp));
            detail.put("zwen", zwen);
        }
        return app(detail);
    }

    /** The asker's score (1 to 5) of an answered question, kept and shown on its detail from then on. */
    private Object appraise(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = member(request);
        JSONObject question = find(request.param("suid"));
        int score = request.intParam("score", 0);
        if (!memberId.equals(asker(question))) {
            throw new CmsServer.CmsError("只能评价自己的问政");
        }
        if (question.getIntValue("cstatus") != 3) {
            throw new CmsServer.CmsError("该问政不能评价");
        }
        if (score < 1 || score > 5) {
            throw new CmsServer.CmsError("请选择满意度");
        }
        question.put("scope", score);
        question.put("cstatus", 4);
        question.put("status_str", "已评价");
        return app(new JSONArray());
    }

    /** A like (z_type 1) or a dislike (2) of a question's handling, counted on the question. */
    private Object like(CmsServer.Request request) throws CmsServer.CmsError {
        JSONObject question = find(request.param("suid"));
        String count = request.intParam("z_type", 0) == 1 ? "znum" : "cnum";
        question.put(count, question.getIntValue(count) + 1);
        return app(new JSONArray());
    }

    /** The member a message is for: the one it names, or for a seeded one the asker of its question. */
    private String addressee(JSONObject notice) throws CmsServer.CmsError {
        String memberId = notice.getString("memberid");
        return memberId == null || memberId.isEmpty() ? asker(find(notice.getString("suid"))) : memberId;
    }

    private Object unread(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = member(request);
        int unread = 0;
        int read = 0;
        for (JSONObject notice : notices) {
            if (memberId.equals(addressee(notice))) {
                if (notice.getIntValue("had_read") == 0) {
                    unread++;
                } else {
                    read++;
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("not_read", unread);
        result.put("had_read", read);
        return result;
    }

    private Object notices(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = member(request);
        List<JSONObject> own = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (memberId.equals(addressee(notices.get(i)))) {
                own.add(notices.get(i));
            }
        }
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("pagesize", 20));
        return app(new JSONArray(new ArrayList<Object>(own.subList(Math.min(own.size(), (page - 1) * size), Math.min(own.size(), page * size)))));
    }

    private Object markRead(CmsServer.Request request) throws CmsServer.CmsError {
        String memberId = member(request);
        int id = request.intParam("message_id", -1);
        for (JSONObject notice : notices) {
            if (memberId.equals(addressee(notice)) && id == notice.getIntValue("noticeid")) {
                notice.put("had_read", 1);
                return app(notice);
            }
        }
        throw new CmsServer.CmsError("消息不存在");
    }
}
