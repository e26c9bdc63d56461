// Part of the CMS stand-in server (see CmsServer): the start data (start/common) and the channel
// menu of the subscription page (share/menu) that the splash screen asks for on every launch, and
// the launch poster's show and click counts (poster/common).
// share/arealist answers the local cities (data/share/arealist.json) and names as the device's city
// the one nearest the request's lng/lat (the first city when the request has no position).
// Both menus answer from their data files (data/start/common.json, data/share/menu.json) and keep
// to the CMS's cache rule: a request whose "cachetime" equals the data's cachetime is answered
// {"localdata": true, "cachetime": ...} only, telling the app to use the copy it saved.
// The home template the start data names (start.display.templates, 1 sliding, 2 tab, 3 grid,
// 4 card, 5 the fifth style) is taken from the setting cmsstub.template when it is set, else from
// the file; a template other than the file's gives another cachetime, so a device that saved the
// other template's start data is sent the new one. The setting cmsstub.memberCert (0 or 1) sets
// supersetting.member_cert the same way: 1 asks a member for the real-name check before a comment.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartModules {

    /** The setting that picks the home template the start data names. */
    public static final String TEMPLATE_PROPERTY = "cmsstub.template";
    /** The setting that sets the start data's supersetting.member_cert (the file keeps 0). */
    public static final String MEMBER_CERT_PROPERTY = "cmsstub.memberCert";

    private final CmsServer server;
    private final Map<String, Integer> posterStats = new HashMap<>();

    private StartModules(CmsServer server) {
        this.server = server;
    }

    static void install(CmsServer s) {
        StartModules m = new StartModules(s);
        s.module("start/common", m::start);
        s.module("share/menu", m::shareMenu);
        s.module("poster/common", m::posterStat);
        s.module("share/arealist", m::areaList);
    }

    private Object posterStat(CmsServer.Request request) throws CmsServer.CmsError {
        String posterId = request.param("posterid");
        if (posterId.isEmpty()) {
            throw new CmsServer.CmsError("no poster id");
        }
        String key = posterId + ":" + request.param("stat_type");
        Integer count = posterStats.get(key);
        posterStats.put(key, count == null ? 1 : count + 1);
        JSONObject result = new JSONObject(true);
        result.put("posterid", posterId);
        result.put("stat_type", request.param("stat_type"));
        result.put("count", posterStats.get(key));
        return result;
    }

    private Object areaList(CmsServer.Request request) throws CmsServer.CmsError {
        JSONArray areas = read("share/arealist.json").getJSONArray("areas");
        List<String> names = new ArrayList<>();
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < areas.size(); i++) {
            JSONObject area = areas.getJSONObject(i);
            names.add(area.getString("name"));
            double distance = 0;
            try {
                double dLng = Double.parseDouble(request.param("lng")) - area.getDoubleValue("lng");
                double dLat = Double.parseDouble(request.param("lat")) - area.getDoubleValue("lat");
                distance = dLng * dLng + dLat * dLat;
            } catch (NumberFormatException e) {
                // no position: every city is as near, the first is named
            }
            if (distance < best) {
                best = distance;
                nearest = area.getString("name");
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("nowarea", nearest);
        result.put("areaname", names);
        return result;
    }

    /** The template cmsstub.template names, or 0 when it names none of the five. */
    public static int templateSetting() {
        try {
            int template = Integer.parseInt(System.getProperty(TEMPLATE_PROPERTY, "").trim());
            return template >= 1 && template <= 5 ? template : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object start(CmsServer.Request request) throws CmsServer.CmsError {
        JSONObject data = read("start/common.json");
        JSONObject display = data.getJSONObject("start") == null ? null
                : data.getJSONObject("start").getJSONObject("display");
        int fileTemplate = display == null ? 0 : display.getIntValue("templates");
        int template = templateSetting();
        if (template != 0 && display != null) {
            display.put("templates", template);
            display.put("navtype", template);
        } else {
            template = fileTemplate;
        }
        String cachetime = data.getString("cachetime");
        if (template != fileTemplate) {
            cachetime = cachetime + template;
        }
        String memberCert = System.getProperty(MEMBER_CERT_PROPERTY, "").trim();
        JSONObject superSetting = data.getJSONObject("start") == null ? null
                : data.getJSONObject("start").getJSONObject("supersetting");
        if (memberCert.matches("[01]") && superSetting != null && !memberCert.equals(superSetting.getString("member_cert"))) {
            superSetting.put("member_cert", Integer.parseInt(memberCert));
            cachetime = cachetime + "c" + memberCert;
        }
        data.put("cachetime", cachetime);
        return unchangedOr(data, cachetime, request);
    }

    private Object shareMenu(CmsServer.Request request) throws CmsServer.CmsError {
        JSONObject data = read("share/menu.json");
        return unchangedOr(data, data.getString("cachetime"), request);
    }

    /** The short "use your saved copy" answer when the request already holds this cachetime. */
    private static Object unchangedOr(JSONObject data, String cachetime, CmsServer.Request request) {
        if (cachetime != null && cachetime.equals(request.param("cachetime"))) {
            JSONObject unchanged = new JSONObject(true);
            unchanged.put("localdata", true);
            unchanged.put("cachetime", cachetime);
            return unchanged;
        }
        data.put("localdata", false);
        return data;
    }

    private JSONObject read(String name) throws CmsServer.CmsError {
        File file = new File(server.dataDir(), name);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return (JSONObject) JSON.parse(text.replace("{base}", server.rootUrl()), Feature.OrderedField);
        } catch (IOException e) {
            throw new CmsServer.CmsError("cannot read " + file);
        }
    }
}
