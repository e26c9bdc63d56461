// Part of the CMS stand-in server (see CmsServer): public platform accounts (the "ctmedia" API) and
// government accounts (the "govmedia" API), each API with its own accounts
// (data/<api>/accounts.json), news (data/<api>/news.json) and subscriptions. subscribelist pages
// the accounts (of one areaid, the recommended ones for isrecommend 1, of one city, or matching
// keyword), each with issubscribed for the asking member; subscribe/unsubscribe keep the member's
// subscriptions (refused without a member or for an unknown account) and answer data 1; mysubscribe
// pages the member's subscriptions (matching keyword); account is one account's page: the account,
// its categories, services and share and a page of its news (of categoryid); detail is one news
// item with its account. The questions start as those of data/<api>/faq.json (each may carry its
// account's answers, the only way a question is ever answered here); faqpost keeps a question
// (refused when empty or without a member; one with a parentid is a follow-up to that question);
// faq pages them but the follow-ups by flag: 0 every question (of accountid), 1 the member's own,
// 2 the own unanswered, 3 the own answered. answer(...) is an account answering a question (its
// back office, which no screen of the app is). govmedia's faqdetail is one question with its
// answers; ctmedia's is one question with its thread (children): its answers, its follow-ups and
// theirs, in the order said.
// ctmedia also has common, the platforms home: the recommended accounts, the three newest questions
// (faq) and a page of every account's news; hotlist ranks the accounts by the hot votes they have,
// hot keeps a member's vote (one per account). govmedia also has contentlist (an account's news, of
// content_type), suggestion (keeps a suggestion to an account) and politicsscore (keeps a reply's
// rating: three rates of 1 to 3 and a message; a reply is rated once). The areas (arealist) and the
// government services (servicelist) are data files.
// govmedia also keeps the consults asked of its accounts: those of data/govmedia/politics.json
// (each may carry its account's replies, the only way a consult is ever answered here) and those
// politicscreate keeps (refused without a member, for an unknown account, with no title, text or
// name, or a phone that is not a mobile number). politicslist pages them newest first (of
// accountid), mypoliticslist the member's own (list=follow: those it follows), politicsrecommend
// the answered ones; politicsdetail is one consult with its replies (each with the rating kept
// for it) and whether the member follows it; politicsfollow toggles that, politicsdigg counts a
// like. politicsstat ranks the accounts that were consulted by stattype: 0 the share of their
// rated replies whose result was rated satisfying, 1 the share of their consults replied, 2 the
// mean of both (statcase and stattime are not told apart here). search finds the keyword in the
// consults (title or text), the news titles and the accounts (name or description): tab politics
// pages the consults, tab information the news, tab recommend answers the accounts with a first
// page of each; searchhistory answers the member's subscribed accounts (oftens) and the
// recommended ones. evaluation keeps a member's score of 1 to 5 for an account (refused without a
// member); an account is shown with the mean of its scores. servicesearch pages the services of
// data/govmedia/servicelist.json whose name holds the keyword.
// The WeChat and Weibo accounts (app/twowei wx and wb) are read from data/app/twowei: see twoWei.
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PlatformModules {

    private static final Map<CmsServer, Map<String, PlatformModules>> INSTALLED = Collections.synchronizedMap(new WeakHashMap<CmsServer, Map<String, PlatformModules>>());

    private final String api;
    /** The modules of each API, this one among them. */
    private final Map<String, PlatformModules> apis;

    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final List<JSONObject> news = new ArrayList<>();
    /** Account id to the members that voted it hot. */
    private final Map<String, Set<String>> votes = new HashMap<>();
    /** Member id to the ids of the accounts it subscribed, in the order subscribed. */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** The questions asked, by API (only this one's). */
    private final Map<String, List<JSONObject>> questions = new HashMap<>();
    /** Reply id to the rating a member gave the reply. */
    private final Map<String, JSONObject> ratings = new HashMap<>();
    /** The suggestions sent to government accounts. */
    private final List<JSONObject> suggestions = new ArrayList<>();
    /** The consults asked of the accounts, oldest first. */
    private final List<JSONObject> consults = new ArrayList<>();
    /** Account id to each member's score of it. */
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();
    /** Member id to the ids of the consults it follows. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final CmsServer server;
    /** How many questions and answers were said, to keep a thread in order. */
    private int said;

    private PlatformModules(CmsServer server, String api, Map<String, PlatformModules> apis) {
        this.server = server;
        this.api = api;
        this.apis = apis;
        consults.addAll(read(server, api + "/politics.json"));
        questions.put(api, read(server, api + "/faq.json"));
        for (JSONObject account : read(server, api + "/accounts.json")) {
            accounts.put(account.getString("accountId"), account);
        }
        news.addAll(read(server, api + "/news.json"));
    }

    private static List<JSONObject> read(CmsServer server, String name) {
        List<JSONObject> found = new ArrayList<>();
        File file = new File(server.dataDir(), name);
        if (file.isFile()) {
            try {
                JSONArray all = (JSONArray) JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", server.rootUrl()), Feature.OrderedField);
                for (Object item : all) {
                    found.add((JSONObject) item);
                }
            } catch (IOException e) {
                // none
            }
        }
        return found;
    }

    static void install(CmsServer s) {
        Map<String, PlatformModules> apis = new HashMap<>();
        for (String api : new String[]{"ctmedia", "govmedia"}) {
            PlatformModules m = new PlatformModules(s, api, apis);
            apis.put(api, m);
            s.module(api + "/subscribelist", m::subscribeList);
            s.module(api + "/subscribe", r -> m.subscribe(r, true));
            s.module(api + "/unsubscribe", r -> m.subscribe(r, false));
            s.module(api + "/mysubscribe", m::mySubscriptions);
            s.module(api + "/account", m::accountPage);
            s.module(api + "/detail", m::detail);
            s.module(api + "/faqpost", r -> m.postQuestion(api, r));
            s.module(api + "/faq", r -> m.questions(api, r));
        }
        s.module("ctmedia/faqdetail", apis.get("ctmedia")::thread);
        PlatformModules m = apis.get("ctmedia");
        s.module("ctmedia/common", m::home);
        s.module("ctmedia/hotlist", m::hotList);
        s.module("ctmedia/hot", m::vote);
        PlatformModules gov = apis.get("govmedia");
        s.module("govmedia/contentlist", gov::contentList);
        s.module("govmedia/suggestion", gov::suggest);
        s.module("govmedia/politicsscore", gov::rate);
        s.module("govmedia/politicscreate", gov::createConsult);
        s.module("govmedia/politicslist", r -> gov.consultList(r, false));
        s.module("govmedia/mypoliticslist", r -> gov.consultList(r, true));
        s.module("govmedia/politicsrecommend", gov::recommendedConsults);
        s.module("govmedia/politicsdetail", gov::consultDetail);
        s.module("govmedia/politicsfollow", gov::follow);
        s.module("govmedia/politicsdigg", gov::digg);
        s.module("govmedia/politicsstat", gov::rank);
        s.module("govmedia/search", gov::search);
        s.module("govmedia/searchhistory", gov::searchStart);
        s.module("govmedia/evaluation", gov::score);
        s.module("govmedia/servicesearch", gov::searchServices);
        s.module("govmedia/faqdetail", gov::questionDetail);
        s.module("app/twowei/wx", r -> twoWei(s, "wechat.json", r));
        s.module("app/twowei/wb", r -> twoWei(s, "weibo.json", r));
        INSTALLED.put(s, apis);
    }

    /**
     * The WeChat (wx) and Weibo (wb) accounts of data/app/twowei/wechat.json and weibo.json, by
     * flag: OfficialContent and WbContent a
     * page of one account's items (of wechatid or weiboid; a Weibo post with its account's name,
     * icon and id), ArticleContent one WeChat article (of contentid), WxList a page of the WeChat
     * accounts (each with its articles), WbList a page of every account's Weibo posts.
     */
    private static Object twoWei(CmsServer s, String file, CmsServer.Request r) throws CmsServer.CmsError {
        boolean wechat = file.startsWith("wechat");
        String idName = wechat ? "wechatid" : "weiboid";
        String itemsName = wechat ? "articles" : "posts";
        String flag = r.param("flag");
        List<JSONObject> listed = new ArrayList<>();
        for (JSONObject account : read(s, "app/twowei/" + file)) {
            List<JSONObject> items = new ArrayList<>();
            for (Object o : account.getJSONArray(itemsName)) {
                JSONObject item = (JSONObject) o;
                if (!wechat) {
                    item.put("name", account.getString("name"));
                    item.put("icon", account.getString("icon"));
                    item.put("weiboid", account.getString("weiboid"));
                }
                items.add(item);
            }
            if ("WxList".equals(flag)) {
                JSONObject shown = new JSONObject(new LinkedHashMap<String, Object>(account));
                shown.put("list", shown.remove(itemsName));
                listed.add(shown);
            } else if ("WbList".equals(flag)) {
                listed.addAll(items);
            } else if ("ArticleContent".equals(flag)) {
                for (JSONObject item : items) {
                    if (item.getString("contentid").equals(r.param("contentid"))) {
                        return item;
                    }
                }
            } else if (account.getString(idName).equals(r.param(idName))) {
                JSONObject answer = page(items, r);
                answer.put("list", answer.remove("data"));
                if (wechat) {
                    answer.put("name", account.getString("name"));
                    answer.put("icon", account.getString("icon"));
                    answer.put("wechatid", account.getString("wechatid"));
                }
                return answer;
            }
        }
        if ("WxList".equals(flag) || "WbList".equals(flag)) {
            JSONObject answer = page(listed, r);
            answer.put("list", answer.remove("data"));
            return answer;
        }
        throw new CmsServer.CmsError(wechat && "ArticleContent".equals(flag) ? "文章不存在" : "账号不存在");
    }

    /** The public platform accounts ("ctmedia"). */
    public static PlatformModules of(CmsServer s) {
        return of(s, "ctmedia");
    }

    /** The accounts of api: "ctmedia" the public platform accounts, "govmedia" the government accounts. */
    public static PlatformModules of(CmsServer s, String api) {
        return INSTALLED.get(s).get(api);
    }

    /** The ids of the accounts memberId subscribed. */
    public synchronized List<String> subscriptions(String memberId) {
        Set<String> kept = subscriptions.get(memberId);
        return kept == null ? new ArrayList<String>() : new ArrayList<>(kept);
    }

    /** Every question kept on the API, in the order asked. */
    public List<JSONObject> questions(String api) {
        return api.equals(this.api) ? ownQuestions() : apis.get(api).ownQuestions();
    }

    private synchronized List<JSONObject> ownQuestions() {
        return new ArrayList<>(questions.computeIfAbsent(api, k -> new ArrayList<JSONObject>()));
    }

    /** Every suggestion sent to a government account, in the order sent. */
    public List<JSONObject> suggestions() {
        PlatformModules gov = apis.get("govmedia");
        synchronized (gov) {
            return new ArrayList<>(gov.suggestions);
        }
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

    /** The rating kept for a reply, or null. */
    public synchronized JSONObject rating(String replyId) {
        return ratings.get(replyId);
    }

    private synchronized Object rate(CmsServer.Request r) throws CmsServer.CmsError {
        String replyId = r.param("replyid");
        if (empty(replyId)) {
            throw new CmsServer.CmsError("回复不存在");
        }
        JSONObject rating = new JSONObject(true);
        for (String rate : new String[]{"rate1", "rate2", "rate3"}) {
            int value = r.intParam(rate, 0);
            if (value < 1 || value > 3) {
                throw new CmsServer.CmsError("请完成评价");
            }
            rating.put(rate, value);
        }
        if (ratings.containsKey(replyId)) {
            throw new CmsServer.CmsError("已经评价过了");
        }
        rating.put("rate_message", r.param("rate_message").trim());
        ratings.put(replyId, rating);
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
        // a page answers these beside the account; sent twice they would go as references
        copy.remove("category");
        copy.remove("service");
        String id = account.getString("accountId");
        Set<String> kept = subscriptions.get(memberId == null ? "" : memberId);
        copy.put("issubscribed", kept != null && kept.contains(id) ? 1 : 0);
        copy.put("subscribeNum", subscribers(id));
        Map<String, Integer> given = scores.get(id);
        if (given != null) {
            int sum = 0;
            for (int score : given.values()) {
                sum += score;
            }
            copy.put("score", Math.round((float) sum / given.size()));
        }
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
        String city = r.param("city");
        boolean recommended = "1".equals(r.param("isrecommend"));
        for (JSONObject account : accounts.values()) {
            if ((empty(areaId) || areaId.equals(account.getString("areaid"))) && matches(account, keyword)
                    && (!recommended || account.getIntValue("isrecommend") == 1)
                    && (empty(city) || city.equals(account.getString("city")))) {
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
        answer.put("data", 1);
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
        question.put("seq", ++said);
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
            if (keep && empty(q.getString("parentid"))) {
                found.add(q);
            }
        }
        return page(found, r);
    }

    private synchronized Object home(CmsServer.Request r) {
        JSONArray recommend = new JSONArray();
        for (JSONObject account : accounts.values()) {
            if (account.getIntValue("isrecommend") == 1) {
                recommend.add(shown(account, r.param("memberid")));
            }
        }
        JSONArray faq = new JSONArray();
        List<JSONObject> asked = questions.get(api);
        for (int i = asked.size() - 1; i >= 0 && faq.size() < 3; i--) {
            if (empty(asked.get(i).getString("parentid"))) {
                faq.add(asked.get(i));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("recommend", recommend);
        answer.put("faq", faq);
        answer.put("list", page(news, r));
        return answer;
    }

    private synchronized Object accountPage(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = accounts.get(r.param("accountid"));
        if (account == null) {
            throw new CmsServer.CmsError("该平台号不存在");
        }
        String categoryId = r.param("categoryid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : news) {
            if (account.getString("accountId").equals(item.getString("accountId"))
                    && (empty(categoryId) || categoryId.equals(item.getString("categoryid")))) {
                found.add(item);
            }
        }
        JSONObject share = new JSONObject(true);
        share.put("title", account.getString("accountName"));
        share.put("desc", account.getString("desc"));
        share.put("url", account.getString("shareurl"));
        share.put("avater", account.getString("avatar"));
        JSONObject answer = new JSONObject(true);
        answer.put("account", shown(account, r.param("memberid")));
        answer.put("category", account.get("category") == null ? new JSONArray() : account.get("category"));
        answer.put("share", share);
        JSONObject service = new JSONObject(true);
        service.put("list", account.get("service") == null ? new JSONArray() : account.get("service"));
        answer.put("service", service);
        answer.put("content", page(found, r));
        return answer;
    }

    private synchronized Object contentList(CmsServer.Request r) {
        int contentType = r.intParam("content_type", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : news) {
            if (r.param("accountid").equals(item.getString("account_id"))
                    && (contentType == 0 || contentType == item.getIntValue("content_type"))) {
                found.add(item);
            }
        }
        return page(found, r);
    }

    private synchronized Object detail(CmsServer.Request r) throws CmsServer.CmsError {
        for (JSONObject item : news) {
            if (r.param("contentid").equals(item.getString("contentId"))) {
                JSONObject answer = new JSONObject(true);
                answer.put("account", shown(accounts.get(item.getString("accountId")), r.param("memberid")));
                answer.put("content", item);
                return answer;
            }
        }
        throw new CmsServer.CmsError("内容不存在");
    }

    private int hotNum(String accountId) {
        Set<String> voters = votes.get(accountId);
        return accounts.get(accountId).getIntValue("hotnum") + (voters == null ? 0 : voters.size());
    }

    private synchronized Object hotList(CmsServer.Request r) {
        List<JSONObject> ranked = new ArrayList<>(accounts.values());
        ranked.sort((a, b) -> hotNum(b.getString("accountId")) - hotNum(a.getString("accountId")));
        String memberId = r.param("memberid") == null ? "" : r.param("memberid");
        Set<String> kept = subscriptions.get(memberId);
        JSONArray list = new JSONArray();
        for (JSONObject account : ranked) {
            String id = account.getString("accountId");
            Set<String> voters = votes.get(id);
            JSONObject row = new JSONObject(true);
            row.put("accountid", id);
            row.put("account_name", account.getString("accountName"));
            row.put("avatar", account.getString("avatar"));
            row.put("hotid", id);
            row.put("cycid", "1");
            row.put("hotnum", String.valueOf(hotNum(id)));
            row.put("index", String.valueOf(list.size() + 1));
            row.put("had_hot", voters != null && voters.contains(memberId) ? "1" : "0");
            row.put("issub", kept != null && kept.contains(id) ? "1" : "0");
            list.add(row);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("cycle_name", "本周");
        answer.put("list", list);
        return answer;
    }

    private synchronized Object vote(CmsServer.Request r) throws CmsServer.CmsError {
        if (empty(r.param("memberid"))) {
            throw new CmsServer.CmsError("请先登录");
        }
        String accountId = r.param("accountid");
        if (!accounts.containsKey(accountId)) {
            throw new CmsServer.CmsError("该平台号不存在");
        }
        if (!votes.computeIfAbsent(accountId, k -> new HashSet<String>()).add(r.param("memberid"))) {
            throw new CmsServer.CmsError("已经打过榜了");
        }
        return String.valueOf(hotNum(accountId));
    }

    /** Every consult kept, oldest first. */
    public synchronized List<JSONObject> consults() {
        return new ArrayList<>(consults);
    }

    private synchronized Object createConsult(CmsServer.Request r) throws CmsServer.CmsError {
        if (empty(r.param("memberid"))) {
            throw new CmsServer.CmsError("请先登录");
        }
        String accountId = r.param("groupid");
        if (!accounts.containsKey(accountId)) {
            throw new CmsServer.CmsError("该政务号不存在");
        }
        if (empty(r.param("title"))) {
            throw new CmsServer.CmsError("标题不能为空");
        }
        if (empty(r.param("content"))) {
            throw new CmsServer.CmsError("内容不能为空");
        }
        if (empty(r.param("realname"))) {
            throw new CmsServer.CmsError("姓名不能为空");
        }
        if (!r.param("mobile").trim().matches("1[3-9]\\d{9}")) {
            throw new CmsServer.CmsError("请输入正确的手机号");
        }
        JSONObject consult = new JSONObject(true);
        consult.put("cid", String.valueOf(7100 + consults.size() + 1));
        consult.put("accountid", accountId);
        consult.put("title", r.param("title").trim());
        consult.put("content", r.param("content").trim());
        consult.put("memberid", r.param("memberid"));
        consult.put("realname", r.param("realname").trim());
        consult.put("mobile", r.param("mobile").trim());
        consult.put("anonymity", r.intParam("anonymity", 0));
        consult.put("secede", r.intParam("secede", 0));
        consult.put("files", r.param("files"));
        consult.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        consult.put("reply", new JSONArray());
        consults.add(consult);
        return consultItem(consult);
    }

    /** A consult as the lists show it: answered (status 1) once it has a reply. */
    static JSONObject consultItem(JSONObject consult) {
        JSONObject item = new JSONObject(true);
        item.put("cid", consult.getString("cid"));
        item.put("contentid", consult.getString("cid"));
        item.put("title", consult.getString("title"));
        item.put("status", replied(consult) ? 1 : 0);
        item.put("published", consult.getString("created"));
        return item;
    }

    private static boolean replied(JSONObject consult) {
        return consult.getJSONArray("reply") != null && !consult.getJSONArray("reply").isEmpty();
    }

    private synchronized Object consultList(CmsServer.Request r, boolean mine) {
        String accountId = r.param("accountid");
        String memberId = r.param("memberid");
        Set<String> followed = follows.get(memberId);
        List<JSONObject> found = new ArrayList<>();
        for (int i = consults.size() - 1; i >= 0; i--) {
            JSONObject consult = consults.get(i);
            boolean own = "follow".equals(r.param("list")) ? followed != null && followed.contains(consult.getString("cid"))
                    : !empty(memberId) && memberId.equals(consult.getString("memberid"));
            if ((empty(accountId) || accountId.equals(consult.getString("accountid"))) && (!mine || own)) {
                found.add(consultItem(consult));
            }
        }
        return page(found, r);
    }

    private synchronized Object recommendedConsults(CmsServer.Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = consults.size() - 1; i >= 0; i--) {
            if (replied(consults.get(i))) {
                found.add(consultItem(consults.get(i)));
            }
        }
        JSONObject answer = page(found, r);
        answer.put("lists", answer.remove("data"));
        answer.put("reply_day", 5);
        return answer;
    }

    private JSONObject consult(String cid) throws CmsServer.CmsError {
        for (JSONObject consult : consults) {
            if (consult.getString("cid").equals(cid)) {
                return consult;
            }
        }
        throw new CmsServer.CmsError("问题不存在");
    }

    private synchronized Object consultDetail(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject consult = consult(r.param("contentid"));
        JSONObject detail = new JSONObject(true);
        for (String field : new String[]{"cid", "title", "content", "created", "anonymity", "digg"}) {
            detail.put(field, consult.get(field));
        }
        detail.put("status", replied(consult) ? 1 : 0);
        detail.put("groupname", accounts.get(consult.getString("accountid")).getString("accountName"));
        JSONObject member = new JSONObject(true);
        member.put("memberid", consult.getString("memberid"));
        JSONObject asker = server.accounts().byId(consult.getString("memberid"));
        member.put("nickname", asker == null ? consult.getString("realname") : asker.getString("nickname"));
        detail.put("member", member);
        JSONObject text = new JSONObject(true);
        text.put("type", 1);
        text.put("text", consult.getString("content"));
        detail.put("datainfo", new JSONArray(new ArrayList<Object>(Collections.singletonList(text))));
        JSONArray replies = new JSONArray();
        for (Object o : consult.getJSONArray("reply")) {
            JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>((JSONObject) o));
            JSONObject rating = ratings.get(reply.getString("replyid"));
            if (rating != null) {
                reply.putAll(rating);
            }
            replies.add(reply);
        }
        detail.put("reply", replies);
        detail.put("rated_open", 1);
        Set<String> followed = follows.get(r.param("memberid"));
        detail.put("is_follow", followed != null && followed.contains(consult.getString("cid")) ? 1 : 0);
        return detail;
    }

    private synchronized Object follow(CmsServer.Request r) throws CmsServer.CmsError {
        if (empty(r.param("memberid"))) {
            throw new CmsServer.CmsError("请先登录");
        }
        String cid = consult(r.param("contentid")).getString("cid");
        Set<String> followed = follows.computeIfAbsent(r.param("memberid"), k -> new LinkedHashSet<String>());
        if (!followed.remove(cid)) {
            followed.add(cid);
        }
        return "ok";
    }

    private synchronized Object digg(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject consult = consult(r.param("contentid"));
        consult.put("digg", consult.getIntValue("digg") + 1);
        return String.valueOf(consult.getIntValue("digg"));
    }

    private synchronized Object rank(CmsServer.Request r) {
        int type = r.intParam("stattype", 0);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject account : accounts.values()) {
            int total = 0;
            int replied = 0;
            int rated = 0;
            int satisfied = 0;
            for (JSONObject consult : consults) {
                if (account.getString("accountId").equals(consult.getString("accountid"))) {
                    total++;
                    replied += replied(consult) ? 1 : 0;
                    for (Object reply : consult.getJSONArray("reply")) {
                        JSONObject rating = ratings.get(((JSONObject) reply).getString("replyid"));
                        rated += rating == null ? 0 : 1;
                        satisfied += rating != null && rating.getIntValue("rate3") == 1 ? 1 : 0;
                    }
                }
            }
            if (total > 0) {
                int replyRate = replied * 100 / total;
                int satisfaction = rated == 0 ? 0 : satisfied * 100 / rated;
                JSONObject item = new JSONObject(true);
                item.put("name", account.getString("accountName"));
                item.put("total", total);
                item.put("replynumber", replied);
                item.put("rate", type == 0 ? satisfaction : type == 1 ? replyRate : (satisfaction + replyRate) / 2);
                items.add(item);
            }
        }
        items.sort((a, b) -> b.getIntValue("rate") != a.getIntValue("rate")
                ? b.getIntValue("rate") - a.getIntValue("rate") : b.getIntValue("total") - a.getIntValue("total"));
        JSONObject share = new JSONObject(true);
        share.put("title", "政务号信件排行");
        share.put("url", server.rootUrl() + "govmedia/rank");
        JSONObject answer = new JSONObject(true);
        answer.put("lists", new JSONArray(new ArrayList<Object>(items)));
        answer.put("share", share);
        return answer;
    }

    private synchronized Object search(CmsServer.Request r) {
        String keyword = r.param("keyword").trim();
        List<JSONObject> consultsFound = new ArrayList<>();
        for (int i = consults.size() - 1; i >= 0 && !keyword.isEmpty(); i--) {
            JSONObject consult = consults.get(i);
            if (consult.getString("title").contains(keyword) || consult.getString("content").contains(keyword)) {
                consultsFound.add(consultItem(consult));
            }
        }
        List<JSONObject> newsFound = new ArrayList<>();
        for (JSONObject item : news) {
            if (!keyword.isEmpty() && String.valueOf(item.getString("title")).contains(keyword)) {
                newsFound.add(item);
            }
        }
        if ("politics".equals(r.param("tab"))) {
            return page(consultsFound, r);
        }
        if ("information".equals(r.param("tab"))) {
            return page(newsFound, r);
        }
        List<JSONObject> accountsFound = new ArrayList<>();
        for (JSONObject account : accounts.values()) {
            if (!keyword.isEmpty() && (matches(account, keyword) || String.valueOf(account.getString("desc")).contains(keyword))) {
                accountsFound.add(shown(account, r.param("memberid")));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("gov", page(accountsFound, r));
        answer.put("politics", page(consultsFound, r));
        answer.put("information", page(newsFound, r));
        return answer;
    }

    private synchronized Object searchStart(CmsServer.Request r) {
        JSONArray oftens = new JSONArray();
        for (String id : subscriptions(r.param("memberid"))) {
            oftens.add(shown(accounts.get(id), r.param("memberid")));
        }
        JSONArray recommends = new JSONArray();
        for (JSONObject account : accounts.values()) {
            if (account.getIntValue("isrecommend") == 1) {
                recommends.add(shown(account, r.param("memberid")));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("oftens", oftens);
        answer.put("recommends", recommends);
        return answer;
    }

    /** The score memberId gave the account, or null. */
    public synchronized Integer score(String accountId, String memberId) {
        Map<String, Integer> given = scores.get(accountId);
        return given == null ? null : given.get(memberId);
    }

    private synchronized Object score(CmsServer.Request r) throws CmsServer.CmsError {
        if (empty(r.param("memberid"))) {
            throw new CmsServer.CmsError("请先登录");
        }
        if (!accounts.containsKey(r.param("accountid"))) {
            throw new CmsServer.CmsError("该政务号不存在");
        }
        int score = r.intParam("score", 0);
        if (score < 1 || score > 5) {
            throw new CmsServer.CmsError("请选择评分");
        }
        scores.computeIfAbsent(r.param("accountid"), k -> new HashMap<String, Integer>()).put(r.param("memberid"), score);
        return "ok";
    }

    private Object searchServices(CmsServer.Request r) throws CmsServer.CmsError {
        String keyword = r.param("keyword").trim();
        JSONObject all;
        try {
            File file = new File(server.dataDir(), "govmedia/servicelist.json");
            all = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{base}", server.rootUrl()), Feature.OrderedField);
        } catch (IOException e) {
            throw new CmsServer.CmsError("服务不存在");
        }
        List<JSONObject> found = new ArrayList<>();
        for (Object type : all.getJSONArray("lists")) {
            for (Object service : ((JSONObject) type).getJSONArray("lists")) {
                if (!keyword.isEmpty() && ((JSONObject) service).getString("name").contains(keyword)) {
                    found.add((JSONObject) service);
                }
            }
        }
        JSONObject answer = page(found, r);
        answer.put("lists", answer.remove("data"));
        return answer;
    }

    /** The account answers question faqId of api (as from its own back office, which the stand-in has not). */
    public synchronized void answer(String api, String faqId, String text) throws CmsServer.CmsError {
        PlatformModules owner = api.equals(this.api) ? this : apis.get(api);
        synchronized (owner) {
            JSONObject question = owner.question(faqId);
            JSONObject answer = new JSONObject(true);
            answer.put("faq_id", faqId);
            answer.put("answer_account_id", question.getString("accountId"));
            JSONObject account = owner.accounts.get(question.getString("accountId"));
            answer.put("accountName", account == null ? "" : account.getString("accountName"));
            answer.put("answer", text);
            answer.put("seq", ++owner.said);
            JSONArray answers = question.getJSONArray("answers");
            if (answers == null) {
                answers = new JSONArray();
                question.put("answers", answers);
            }
            answers.add(answer);
            question.put("hasAnswer", true);
        }
    }

    private JSONObject question(String faqId) throws CmsServer.CmsError {
        for (JSONObject question : questions.computeIfAbsent(api, k -> new ArrayList<JSONObject>())) {
            if (question.getString("faqid").equals(faqId)) {
                return question;
            }
        }
        throw new CmsServer.CmsError("问题不存在");
    }

    /** A question with its thread: its answers and its follow-ups (with their answers), in the order said. */
    private synchronized Object thread(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject question = question(r.param("faqid"));
        List<JSONObject> said = new ArrayList<>();
        for (JSONObject q : questions.get(api)) {
            if (q == question || question.getString("faqid").equals(q.getString("parentid"))) {
                if (q != question) {
                    said.add(q);
                }
                for (Object o : q.getJSONArray("answers") == null ? new JSONArray() : q.getJSONArray("answers")) {
                    JSONObject answer = (JSONObject) o;
                    JSONObject entry = new JSONObject(true);
                    entry.put("faqid", answer.getString("faq_id"));
                    entry.put("accountId", answer.getString("answer_account_id"));
                    entry.put("memberId", "");
                    entry.put("question", answer.getString("answer"));
                    entry.put("seq", answer.getIntValue("seq"));
                    said.add(entry);
                }
            }
        }
        said.sort((a, b) -> a.getIntValue("seq") - b.getIntValue("seq"));
        JSONObject detail = new JSONObject(new LinkedHashMap<String, Object>(question));
        detail.remove("answers");
        detail.put("children", new JSONArray(new ArrayList<Object>(said)));
        JSONObject answer = new JSONObject(true);
        answer.put("data", detail);
        return answer;
    }

    private synchronized Object questionDetail(CmsServer.Request r) throws CmsServer.CmsError {
        for (JSONObject question : questions.get(api)) {
            if (question.getString("faqid").equals(r.param("faqid"))) {
                JSONObject answer = new JSONObject(true);
                answer.put("data", question);
                return answer;
            }
        }
        throw new CmsServer.CmsError("问题不存在");
    }
}
