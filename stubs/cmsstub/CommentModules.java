// Sets up the comment service stand-in (CyanCommentHandler on the "comment" API) from the data:
// the words a comment may not hold, data/comment/sensitive.json (a list of strings).
package cmsstub;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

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
    }
}
