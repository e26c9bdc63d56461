// Stands in for DanmakuFlameMaster's IDanmakus: a set of danmaku.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();

    List<BaseDanmaku> getItems();
}
