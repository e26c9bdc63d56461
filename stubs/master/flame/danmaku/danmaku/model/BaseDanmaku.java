// Stands in for DanmakuFlameMaster's BaseDanmaku: one comment flying over the video.
package master.flame.danmaku.danmaku.model;

/**
 * Concrete here, unlike the library's abstract BaseDanmaku.
 */
public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    public int borderColor;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
