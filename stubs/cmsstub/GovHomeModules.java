// Part of the CMS stand-in server (see CmsServer): the government accounts' home (govmedia common)
// from data/govmedia/home.json. Its slide names news items of data/govmedia/news.json by
// contentid, each with its picture; each of its sections has a title, a banner and how many rows
// it shows of one kind: politics the newest consults kept on the accounts (see PlatformModules),
// information the accounts' news, service the services of data/govmedia/servicelist.json.
package cmsstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

final class GovHomeModules {

    private GovHomeModules() {
    }

    static void install(CmsServer s) {
        s.module("govmedia/common", r -> home(s, r));
    }

    private static Object home(CmsServer s, CmsServer.Request r) throws CmsServer.CmsError {
        JSONObject home = (JSONObject) s.fileData("govmedia", "home", r);
        JSONArray news = (JSONArray) s.fileData("govmedia", "news", r);
        JSONArray slides = home.getJSONObject("slide").getJSONArray("lists");
        for (int i = 0; i < slides.size(); i++) {
            for (Object item : news) {
                if (((JSONObject) item).getString("contentid").equals(slides.getJSONObject(i).getString("contentid"))) {
                    JSONObject slide = new JSONObject(new LinkedHashMap<String, Object>((JSONObject) item));
                    slide.putAll(slides.getJSONObject(i));
                    slides.set(i, slide);
                }
            }
        }
        JSONArray services = new JSONArray();
        for (Object type : ((JSONObject) s.fileData("govmedia", "servicelist", r)).getJSONArray("lists")) {
            services.addAll(((JSONObject) type).getJSONArray("lists"));
        }
        List<JSONObject> consults = PlatformModules.of(s, "govmedia").consults();
        for (Object o : home.getJSONArray("lists")) {
            JSONObject section = (JSONObject) o;
            JSONArray rows = new JSONArray();
            if (section.containsKey("politics")) {
                for (int i = consults.size() - 1; i >= 0 && rows.size() < section.getIntValue("politics"); i--) {
                    rows.add(PlatformModules.consultItem(consults.get(i)));
                }
                section.put("politics", rows);
            } else if (section.containsKey("information")) {
                rows.addAll(news.subList(0, Math.min(news.size(), section.getIntValue("information"))));
                section.put("information", rows);
            } else {
                rows.addAll(services.subList(0, Math.min(services.size(), section.getIntValue("service"))));
                section.put("service", rows);
            }
        }
        return home;
    }
}
