// Part of the CMS stand-in server (see CmsServer): the details of the items its lists serve, and
// their pages. A detail (article, video, link, audio, gallery, special or live "common", by
// contentid) is data/<api>/common/contentid=<id>.json where there is one; else it is made from the
// item as a list, slide, related list or account page of the data files lists it (the first one
// found): its title, source and time, its summary as the body and its media (video, audio,
// pictures, live stream). An id that nothing lists is refused. An article's and a video's body
// carries the page's actions (like, collect, comments, share) as app:// links. The pages that the
// items and details name (m-api/v2/detail/<id>.html, news/<id>.html, special/<id>.html) show the
// content's title, source, time and body.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailModules {

    private static final List<String> DETAIL_APIS = Arrays.asList("article", "video", "link", "audio", "gallery", "special", "live");

    private final CmsServer server;

    private DetailModules(CmsServer server) {
        this.server = server;
    }

    static void install(CmsServer s) {
        DetailModules m = new DetailModules(s);
        for (String api : DETAIL_APIS) {
            s.module(api + "/common", r -> m.detail(api, r));
        }
        for (String path : new String[]{CmsServer.API_PATH + "detail/", "/news/", "/special/"}) {
            s.route(path, m::page);
        }
    }

    private Object detail(String api, CmsServer.Request r) throws CmsServer.CmsError {
        Object file = server.fileData(api, "common", r);
        if (file != null) {
            return file;
        }
        JSONObject item = listed(r.param("contentid"));
        if (item == null) {
            throw new CmsServer.CmsError("no data for " + api + " common");
        }
        return build(api, item);
    }

    /** The first item of the data files' lists with this content id, or null. */
    private JSONObject listed(String contentId) throws CmsServer.CmsError {
        List<File> files = new ArrayList<>();
        AccountModules.collectFiles(server.dataDir(), files);
        for (File file : files) {
            if (DETAIL_APIS.contains(server.dataDir().toPath().relativize(file.toPath()).getName(0).toString())) {
                continue;
            }
            List<JSONObject> items = new ArrayList<>();
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                AccountModules.collectNews(JSON.parse(text.replace("{base}", server.rootUrl()), Feature.OrderedField), items);
            } catch (IOException e) {
                throw new CmsServer.CmsError("cannot read " + file);
            }
            for (JSONObject item : items) {
                if (contentId.equals(item.getString("contentid"))) {
                    return item;
                }
            }
        }
        return null;
    }

    private JSONObject build(String api, JSONObject item) {
        String id = item.getString("contentid");
        String thumb = item.getString("thumb");
        String summary = item.getString("summary") == null ? "" : item.getString("summary");
        JSONObject d = new JSONObject(true);
        d.put("contentid", id);
        d.put("title", item.getString("title"));
        d.put("summary", summary);
        d.put("share_image", thumb);
        d.put("digg", server.diggCount(id));
        d.put("stat_url", "");
        if ("gallery".equals(api)) {
            d.put("description", summary);
            JSONArray images = new JSONArray();
            List<Object> thumbs = item.getJSONArray("thumbs") == null ? Arrays.asList((Object) thumb) : item.getJSONArray("thumbs");
            for (Object image : thumbs) {
                JSONObject picture = new JSONObject(true);
                picture.put("image", image);
                picture.put("note", summary);
                images.add(picture);
            }
            d.put("images", images);
            d.put("commends", new JSONArray());
        } else if ("live".equals(api)) {
            d.put("liveid", item.getIntValue("contentid"));
            d.put("status", item.getIntValue("live_stat"));
            JSONObject stream = new JSONObject(true);
            stream.put("id", "1");
            stream.put("title", item.getString("title"));
            stream.put("thumb", thumb);
            stream.put("m3u8", server.rootUrl() + "files/live/" + id + ".m3u8");
            d.put("stream", new JSONArray(Arrays.asList((Object) stream)));
            d.put("video", new JSONArray());
        }
        String page = item.getString("url") != null ? item.getString("url") : server.rootUrl() + "news/" + id + ".html";
        d.put("appId", item.getIntValue("appid"));
        d.put("type", api);
        d.put("published", item.getString("published"));
        d.put("thumb", thumb);
        d.put("url", page);
        d.put("resource_url", page);
        d.put("share_url", item.getString("share_url") != null ? item.getString("share_url") : page);
        d.put("comment_on", true);
        d.put("comments", item.getIntValue("comments"));
        d.put("pv", item.getIntValue("pv"));
        d.put("sharesiteId", item.getString("siteid"));
        String actions = "<p><a href=\"app://praise?contentid=" + id + "\">点赞</a> <a href=\"app://collect?contentid=" + id
                + "\">收藏</a> <a href=\"app://comment?contentid=" + id + "\">评论</a> <a href=\"app://share?contentid=" + id + "\">分享</a></p>";
        if ("article".equals(api)) {
            d.put("content", header(item) + "<p>" + summary + "</p>" + actions);
        } else if ("video".equals(api)) {
            d.put("type", "upload");
            d.put("infoType", "video");
            d.put("video", item.getString("video"));
            JSONObject file = new JSONObject(true);
            file.put("sd", item.getString("video"));
            file.put("hd", "");
            file.put("ed", "");
            d.put("file", file);
            d.put("content", "<p>" + summary + "</p>" + actions);
        } else if ("audio".equals(api)) {
            d.put("audio", item.getString("audio_url"));
            d.put("album_thumb", thumb);
            d.put("content", header(item) + "<p>" + summary + "</p>");
        }
        return d;
    }

    /** The content's title, then its source and time. */
    private static String header(JSONObject content) {
        String source = content.getString("source") == null ? "" : content.getString("source") + " ";
        String time = content.getString("published") == null ? "" : content.getString("published");
        return "<h3>" + content.getString("title") + "</h3><p>" + source + time + "</p>";
    }

    /** The page of a content: its detail file's body, else its title, source, time and summary. */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JSONObject content = null;
        try {
            synchronized (server) {
                for (String api : DETAIL_APIS) {
                    CmsServer.Request asked = new CmsServer.Request("GET", path);
                    asked.query.put("contentid", id);
                    Object file = server.fileData(api, "common", asked);
                    if (file instanceof JSONObject && ((JSONObject) file).getString("title") != null) {
                        content = (JSONObject) file;
                        break;
                    }
                }
                if (content == null) {
                    content = listed(id);
                }
            }
        } catch (CmsServer.CmsError e) {
            content = null;
        }
        if (content == null) {
            CmsServer.send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = content.getString("content") != null ? content.getString("content")
                : header(content) + "<p>" + (content.getString("summary") == null ? "" : content.getString("summary")) + "</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + content.getString("title")
                + "</title></head><body>" + body + "</body></html>";
        CmsServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
