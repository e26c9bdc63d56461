// Sets up the comment service stand-in (CyanCommentHandler on the "comment" API) from the data:
// the words a comment may not hold, data/comment/sensitive.json (a list of strings), and the titles
// of the site's contents, taken from every item with a contentid and a title in the data files.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentModules {

    static void install(CmsServer s) {
        File file = new File(s.dataDir(), "comment/sensitive.json");
        if (file.isFile()) {
            try {
                List<String> words = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), String.class);
                s.comments().setSensitiveWords(words);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        Map<String, String> titles = new HashMap<>();
        collectTitles(s.dataDir(), titles);
        s.comments().setTitles(titles::get);
    }

    private static void collectTitles(File dir, Map<String, String> titles) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collectTitles(f, titles);
            } else if (f.getName().endsWith(".json")) {
                try {
                    collectTitles(JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)), titles);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f, e);
                }
            }
        }
    }

    private static void collectTitles(Object value, Map<String, String> titles) {
        if (value instanceof JSONObject) {
            JSONObject item = (JSONObject) value;
            String contentId = item.getString("contentid");
            String title = item.getString("title");
            if (contentId != null && title != null && !title.isEmpty()) {
                titles.putIfAbsent(contentId, title);
            }
            for (Object child : item.values()) {
                collectTitles(child, titles);
            }
        } else if (value instanceof JSONArray) {
            for (Object child : (JSONArray) value) {
                collectTitles(child, titles);
            }
        }
    }
}
