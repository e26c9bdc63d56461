// Part of the CMS stand-in server (see CmsServer): public platform accounts (the "ctmedia" API).
// The accounts are data/ctmedia/accounts.json, their areas data/ctmedia/arealist.json.
// subscribelist pages the accounts (of one areaid, or matching keyword), each with issubscribed for
// the asking member; subscribe/unsubscribe keep the member's subscriptions (refused without a
// member or for an unknown account) and answer the account's new count; mysubscribe pages the
// member's subscriptions (matching keyword). faqpost keeps a question (refused when empty or
// without a member); faq pages them by flag: 0 every question (of accountid), 1 the member's own,
// 2 the own unanswered, 3 the own answered. The government accounts' API ("govmedia") has its own
// faqpost and faq the same way, and suggestion keeps a suggestion to an account.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PlatformModules {

    private static final Map<CmsServer, PlatformModules> INSTALLED = Collections.synchronizedMap(new WeakHashMap<CmsServer, PlatformModules>());

    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Member id to the ids of the accounts it subscribed, in the order subscribed. */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** The questions asked, by API ("ctmedia" to platform accounts, "govmedia" to government accounts). */
    private final Map<String, List<JSONObject>> questions = new HashMap<>();
    /** The suggestions sent to government accounts. */
    private final List<JSONObject> suggestions = new ArrayList<>();

    private PlatformModules(CmsServer server) {
        File file = new File(server.dataDir(), "ctmedia/accounts.json");
        if (file.isFile()) {
            try {
                JSONArray all = (JSONArray) JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", server.rootUrl()), Feature.OrderedField);
                for (Object item : all) {
                    JSONObject account = (JSONObject) item;
                    accounts.put(account.getString("accountId"), account);
                }
            } catch (IOException e) {
                // no accounts
            }
        }
    }

    static void install(CmsServer s) {
        PlatformModules m = new PlatformModules(s);
        INSTALLED.put(s, m);
        s.module("ctmedia/subscribelist", m::subscribeList);
        s.module("ctmedia/subscribe", r -> m.subscribe(r, true));
        s.module("ctmedia/unsubscribe", r -> m.subscribe(r, false));
        s.module("ctmedia/mysubscribe", m::mySubscriptions);
        for (String api : new String[]{"ctmedia", "govmedia"}) {
            s.module(api + "/faqpost", r -> m.postQuestion(api, r));
            s.module(api + "/faq", r -> m.questions(api, r));
        }
        s.module("govmedia/suggestion", m::suggest);
    }

    public static PlatformModules of(CmsServer s) {
        return INSTALLED.get(s);
    }

    /** The ids of the accounts memberId subscribed. */
    public synchronized List<String> subscriptions(String memberId) {
        Set<String> kept = subscriptions.get(memberId);
        return kept == null ? new ArrayList<String>() : new ArrayList<>(kept);
    }

    /** Every question kept on the API, in the order asked. */
    public synchronized List<JSONObject> questions(String api) {
        return new ArrayList<>(questions.computeIfAbsent(api, k -> new ArrayList<JSONObject>()));
    }

    /** Every suggestion sent to a government account, in the order sent. */
    public synchronized List<JSONObject> suggestions() {
        return new ArrayList<>(suggestions);
    }

    private synchronized Object suggest(CmsServer.Request r) throws CmsServer.CmsError {
        if (empty(r.param("memberid"))) {
            throw new CmsServer.CmsError("请先登录");
        }
        if (empty(r.param("message"))) {
            throw new CmsServer.CmsError("建议内容不能为空");
        }
        JSONObject suggestion = new JSONObject(true);
        suggestion.put("accountid", r.param("accountid"));
        suggestion.put("memberid", r.param("memberid"));
        suggestion.put("message", r.param("message").trim());
        suggestions.add(suggestion);
        return "ok";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private int subscribers(String accountId) {
        int count = 0;
        for (Set<String> kept : subscriptions.values()) {
            if (kept.contains(accountId)) {
                count++;
            }
        }
        return accounts.get(accountId).getIntValue("subscribeNum") + count;
    }

    private JSONObject shown(JSONObject account, String memberId) {
        JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(account));
        String id = account.getString("accountId");
        Set<String> kept = subscriptions.get(memberId == null ? "" : memberId);
        copy.put("issubscribed", kept != null && kept.contains(id) ? 1 : 0);
        copy.put("subscribeNum", subscribers(id));
        return copy;
    }

    private static JSONObject page(List<JSONObject> all, CmsServer.Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = Math.max(1, r.intParam("pagesize", 20));
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JSONObject answer = new JSONObject(true);
        answer.put("total", all.size());
        answer.put("nextpage", to < all.size());
        answer.put("data", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        return answer;
    }

    private static boolean matches(JSONObject account, String keyword) {
        return empty(keyword) || String.valueOf(account.getString("accountName")).contains(keyword.trim());
    }

    private synchronized Object subscribeList(CmsServer.Request r) {
        String areaId = r.param("areaid");
        String keyword = r.param("keyword");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject account : accounts.values()) {
            if ((empty(areaId) || areaId.equals(account.getString("areaid"))) && matches(account, keyword)) {
                found.add(shown(account, r.param("memberid")));
            }
        }
        return page(found, r);
    }

    private synchronized Object subscribe(CmsServer.Request r, boolean subscribe) throws CmsServer.CmsError {
        String memberId = r.param("memberid");
        if (empty(memberId)) {
            throw new CmsServer.CmsError("请先登录");
        }
        String accountId = r.param("accountid");
        if (!accounts.containsKey(accountId)) {
            throw new CmsServer.CmsError("该平台号不存在");
        }
        Set<String> kept = subscriptions.computeIfAbsent(memberId, k -> new LinkedHashSet<String>());
        if (subscribe) {
            kept.add(accountId);
        } else {
            kept.remove(accountId);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("data", subscribers(accountId));
        return answer;
    }

    private synchronized Object mySubscriptions(CmsServer.Request r) {
        String memberId = r.param("memberid");
        List<JSONObject> found = new ArrayList<>();
        for (String id : subscriptions(memberId == null ? "" : memberId)) {
            JSONObject account = accounts.get(id);
            if (matches(account, r.param("keyword"))) {
                found.add(shown(account, memberId));
            }
        }
        return page(found, r);
    }

    private synchronized Object postQuestion(String api, CmsServer.Request r) throws CmsServer.CmsError {
        List<JSONObject> questions = this.questions.computeIfAbsent(api, k -> new ArrayList<JSONObject>());
        if (empty(r.param("memberid"))) {
            throw new CmsServer.CmsError("请先登录");
        }
        if (empty(r.param("question"))) {
            throw new CmsServer.CmsError("问题内容不能为空");
        }
        JSONObject question = new JSONObject(true);
        question.put("faqid", String.valueOf(questions.size() + 1));
        question.put("accountId", r.param("accountid"));
        question.put("memberId", r.param("memberid"));
        question.put("question", r.param("question").trim());
        question.put("parentid", r.param("parentid"));
        question.put("hasAnswer", false);
        questions.add(question);
        JSONObject answer = new JSONObject(true);
        answer.put("faqid", question.getString("faqid"));
        return answer;
    }

    private synchronized Object questions(String api, CmsServer.Request r) {
        List<JSONObject> questions = this.questions.computeIfAbsent(api, k -> new ArrayList<JSONObject>());
        int flag = r.intParam("flag", 0);
        String accountId = r.param("accountid");
        String memberId = r.param("memberid");
        List<JSONObject> found = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.get(i);
            boolean mine = memberId != null && memberId.equals(q.getString("memberId"));
            boolean keep = flag == 0 ? (empty(accountId) || accountId.equals(q.getString("accountId")))
                    : mine && (flag == 1 || (flag == 2) != q.getBooleanValue("hasAnswer"));
            if (keep) {
                found.add(q);
            }
        }
        return page(found, r);
    }
}
