// Part of the CMS stand-in server (see CmsServer): citizen reports and contributions.
// report publish keeps a report: it needs the member, a title, and a text or at least one
// attachment (datainfo, the uploads' list as the app sends it: images with their served url,
// audio and video by id); it answers the new reportid. mylist lists the member's reports, datalist
// one category's (brand_id), both newest first and paged; content answers one report with its
// text and its media; blacklist says whether the member may report (nobody is barred here).
// The categories are data/report/brand.json; the reports shipped with the server are
// data/report/reports.json, and brand_id "-1" (or none) lists every category's. contribute (op=add) keeps a member's contribution
// (title and content required), op=list lists them, op=content answers one, op=delete removes it.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ReportModules {

    private static final Map<CmsServer, ReportModules> INSTALLED = Collections.synchronizedMap(new WeakHashMap<CmsServer, ReportModules>());

    private final CmsServer server;
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> contributions = new ArrayList<>();
    private int nextReport = 3001;
    private int nextContribution = 4001;

    private ReportModules(CmsServer server) {
        this.server = server;
        JSONObject shipped = (JSONObject) PropertyModules.readData(server, "report/reports.json");
        if (shipped != null) {
            for (Object report : shipped.getJSONArray("list")) {
                reports.add((JSONObject) report);
            }
        }
    }

    static void install(CmsServer s) {
        ReportModules m = new ReportModules(s);
        INSTALLED.put(s, m);
        s.module("report/publish", m::publish);
        s.module("report/mylist", m::mine);
        s.module("report/datalist", m::byBrand);
        s.module("report/content", m::content);
        s.module("report/blacklist", m::blacklist);
        s.module("contribute/common", m::contribute);
    }

    public static ReportModules of(CmsServer s) {
        return INSTALLED.get(s);
    }

    /** The reports kept so far, oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<JSONObject> contributions() {
        return new ArrayList<>(contributions);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private Object publish(CmsServer.Request r) throws CmsServer.CmsError {
        String member = r.param("memberid");
        if (member.isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        String title = r.param("title").trim();
        String content = r.param("content").trim();
        JSONArray files = r.param("datainfo").isEmpty() ? new JSONArray() : JSON.parseArray(r.param("datainfo"));
        if (title.isEmpty()) {
            throw new CmsServer.CmsError("请输入标题");
        }
        if (content.isEmpty() && files.isEmpty()) {
            throw new CmsServer.CmsError("请输入爆料内容");
        }
        JSONArray media = new JSONArray();
        boolean video = false;
        boolean audio = false;
        for (Object item : files) {
            JSONObject file = (JSONObject) item;
            JSONObject data = new JSONObject(true);
            String type = file.getString("type");
            if ("image".equals(type)) {
                JSONObject image = file.getJSONObject("data");
                data.put("thumb_url", image == null ? "" : image.getString("url"));
            } else if ("audio".equals(type)) {
                data.put("audio", file.getString("data"));
                audio = true;
            } else {
                data.put("video", file.getString("data"));
                video = true;
            }
            JSONObject one = new JSONObject(true);
            one.put("type", type);
            one.put("data", data);
            media.add(one);
        }
        JSONObject account = server.accounts().byId(member);
        JSONObject report = new JSONObject(true);
        report.put("reportid", String.valueOf(nextReport++));
        report.put("brand_id", r.param("brand_id"));
        report.put("title", title);
        report.put("content", content);
        report.put("author", "1".equals(r.param("anonymity")) && account != null ? account.getString("nickname") : "匿名");
        report.put("published", now());
        report.put("location", r.param("location"));
        report.put("longitude", r.param("longitude"));
        report.put("latitude", r.param("latitude"));
        report.put("memberid", member);
        report.put("phone", r.param("phone"));
        report.put("status", 0);
        report.put("video", video);
        report.put("audio", audio);
        JSONObject datas = new JSONObject(true);
        datas.put("media", media);
        report.put("datas", datas);
        reports.add(report);
        JSONObject result = new JSONObject(true);
        result.put("reportid", report.getString("reportid"));
        result.put("hasSensitive", 0);
        result.put("is_in_blacklist", false);
        return result;
    }

    private static JSONObject page(List<JSONObject> newestFirst, CmsServer.Request r) {
        int pageSize = Math.max(1, r.intParam("pagesize", 20));
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(newestFirst.size(), (page - 1) * pageSize);
        int to = Math.min(newestFirst.size(), from + pageSize);
        JSONObject result = new JSONObject(true);
        result.put("lists", new JSONArray(new ArrayList<Object>(newestFirst.subList(from, to))));
        result.put("nextpage", to < newestFirst.size());
        result.put("total", newestFirst.size());
        return result;
    }

    private Object mine(CmsServer.Request r) throws CmsServer.CmsError {
        if (r.param("memberid").isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            if (reports.get(i).getString("memberid").equals(r.param("memberid"))) {
                list.add(reports.get(i));
            }
        }
        return page(list, r);
    }

    private Object byBrand(CmsServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            if (r.param("brand_id").isEmpty() || "-1".equals(r.param("brand_id"))
                    || reports.get(i).getString("brand_id").equals(r.param("brand_id"))) {
                list.add(reports.get(i));
            }
        }
        return page(list, r);
    }

    private Object content(CmsServer.Request r) throws CmsServer.CmsError {
        for (JSONObject report : reports) {
            if (report.getString("reportid").equals(r.param("reportid"))) {
                return report;
            }
        }
        throw new CmsServer.CmsError("爆料不存在");
    }

    private Object blacklist(CmsServer.Request r) {
        JSONObject result = new JSONObject(true);
        result.put("is_in_blacklist", false);
        return result;
    }

    private Object contribute(CmsServer.Request r) throws CmsServer.CmsError {
        String member = r.param("memberid");
        String op = r.param("op");
        if (member.isEmpty()) {
            throw new CmsServer.CmsError("请先登录");
        }
        if ("add".equals(op)) {
            if (r.param("title").trim().isEmpty()) {
                throw new CmsServer.CmsError("请输入标题");
            }
            if (r.param("content").trim().isEmpty() || "[]".equals(r.param("content").trim())) {
                throw new CmsServer.CmsError("请输入内容");
            }
            JSONObject contribution = null;
            for (JSONObject kept : contributions) {
                if (kept.getString("contribution_id").equals(r.param("contributeid")) && kept.getString("memberid").equals(member)) {
                    contribution = kept;
                }
            }
            if (contribution == null) {
                contribution = new JSONObject(true);
                contribution.put("contribution_id", String.valueOf(nextContribution++));
                contribution.put("memberid", member);
                contributions.add(contribution);
            }
            contribution.put("title", r.param("title").trim());
            contribution.put("content", r.param("content"));
            contribution.put("thumb", r.param("thumb"));
            contribution.put("status", r.param("status"));
            contribution.put("created", now());
            JSONObject result = new JSONObject(true);
            result.put("state", true);
            result.put("hasSensitive", 0);
            result.put("contributionid", contribution.getString("contribution_id"));
            return result;
        }
        if ("delete".equals(op)) {
            contributions.removeIf(c -> c.getString("contribution_id").equals(r.param("contributeid")) && c.getString("memberid").equals(member));
            JSONObject result = new JSONObject(true);
            result.put("state", true);
            return result;
        }
        if ("content".equals(op)) {
            for (JSONObject c : contributions) {
                if (c.getString("contribution_id").equals(r.param("contributeid"))) {
                    return c;
                }
            }
            throw new CmsServer.CmsError("稿件不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = contributions.size() - 1; i >= 0; i--) {
            JSONObject c = contributions.get(i);
            if (c.getString("memberid").equals(member) && (r.param("status").isEmpty() || r.param("status").equals(c.getString("status")))) {
                list.add(c);
            }
        }
        JSONObject result = page(list, r);
        result.put("list", result.remove("lists"));
        return result;
    }
}
