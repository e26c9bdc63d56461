// Part of the CMS stand-in server (see CmsServer): media accounts (property). The accounts and
// their news are data/property/accounts.json. summary answers an account's detail, its counts and
// whether the asking member follows it; follow (action "follow" or "cancelFollow") keeps the
// member's follows, refused without a member or for an unknown account; common pages an account's
// news 20 at a time (page from 1); mycommon pages the news of the accounts the member follows.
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

public class PropertyModules {

    private static final Map<CmsServer, PropertyModules> INSTALLED = Collections.synchronizedMap(new WeakHashMap<CmsServer, PropertyModules>());

    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Member id to the ids of the accounts it follows, in the order followed. */
    private final Map<String, Set<String>> follows = new HashMap<>();

    private PropertyModules(CmsServer server) {
        JSONArray all = (JSONArray) readData(server, "property/accounts.json");
        if (all != null) {
            for (Object item : all) {
                JSONObject account = (JSONObject) item;
                accounts.put(account.getString("id"), account);
            }
        }
    }

    /** The data file at path, "{base}" made the server's root URL; null where it is missing or unreadable. */
    static Object readData(CmsServer server, String path) {
        File file = new File(server.dataDir(), path);
        if (file.isFile()) {
            try {
                return JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", server.rootUrl()), Feature.OrderedField);
            } catch (IOException e) {
                // read as missing
            }
        }
        return null;
    }

    static void install(CmsServer s) {
        PropertyModules m = new PropertyModules(s);
        INSTALLED.put(s, m);
        s.module("property/summary", m::summary);
        s.module("property/follow", m::follow);
        s.module("property/common", m::news);
        s.module("property/mycommon", m::myNews);
    }

    public static PropertyModules of(CmsServer s) {
        return INSTALLED.get(s);
    }

    /** The ids of the accounts memberId follows. */
    public synchronized List<String> follows(String memberId) {
        Set<String> kept = follows.get(memberId);
        return kept == null ? new ArrayList<String>() : new ArrayList<>(kept);
    }

    private JSONObject account(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = accounts.get(r.param("propertyid"));
        if (account == null) {
            throw new CmsServer.CmsError("该账号不存在");
        }
        return account;
    }

    private int followers(String propertyId) {
        int count = 0;
        for (Set<String> kept : follows.values()) {
            if (kept.contains(propertyId)) {
                count++;
            }
        }
        return count;
    }

    private Object summary(CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject account = account(r);
        JSONObject detail = new JSONObject(true);
        for (String key : new String[]{"id", "name", "description", "icon", "thumb", "created_at", "updated_at", "sort"}) {
            detail.put(key, account.get(key));
        }
        JSONObject result = new JSONObject(true);
        result.put("version", "1");
        result.put("propertyContents", account.getJSONArray("news").size());
        result.put("propertyMembers", account.getIntValue("members") + followers(account.getString("id")));
        result.put("follow", follows(r.param("memberid")).contains(account.getString("id")));
        result.put("propertyDetail", detail);
        return result;
    }

    private Object follow(CmsServer.Request r) throws CmsServer.CmsError {
        String member = r.param("memberid");
        if (member.isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        JSONObject account = account(r);
        Set<String> kept = follows.get(member);
        if (kept == null) {
            kept = new LinkedHashSet<>();
            follows.put(member, kept);
        }
        if ("follow".equals(r.param("action"))) {
            kept.add(account.getString("id"));
        } else if ("cancelFollow".equals(r.param("action"))) {
            kept.remove(account.getString("id"));
        } else {
            throw new CmsServer.CmsError("未知操作");
        }
        JSONObject result = new JSONObject(true);
        result.put("follow", kept.contains(account.getString("id")));
        result.put("propertyMembers", account.getIntValue("members") + followers(account.getString("id")));
        return result;
    }

    private static JSONObject page(List<Object> items, CmsServer.Request r) {
        int pageSize = r.intParam("pagesize", 20);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(items.size(), (page - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JSONObject result = new JSONObject(true);
        result.put("lists", new JSONArray(new ArrayList<>(items.subList(from, to))));
        result.put("nextpage", to < items.size());
        result.put("total", String.valueOf(items.size()));
        return result;
    }

    private Object news(CmsServer.Request r) throws CmsServer.CmsError {
        return page(new ArrayList<Object>(account(r).getJSONArray("news")), r);
    }

    private Object myNews(CmsServer.Request r) throws CmsServer.CmsError {
        String member = r.param("member_id");
        if (member.isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        List<Object> items = new ArrayList<>();
        for (String id : follows(member)) {
            JSONObject account = accounts.get(id);
            if (account != null) {
                items.addAll(account.getJSONArray("news"));
            }
        }
        return page(items, r);
    }
}
