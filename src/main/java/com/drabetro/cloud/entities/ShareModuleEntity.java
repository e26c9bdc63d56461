/*
 * Describes one entry of a share panel, where an integer type code picks the drawable and string
 * resources shown for it. The constructor holds the whole mapping in one switch. Codes one to ten
 * cover share targets and actions such as copying a link, collecting, posters, saving a picture
 * and reporting.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cnhubei.R;

public class ShareModuleEntity
{
    /**
     * Type codes passed to the constructor; each known code maps to exactly one drawable and one
     * text resource in the switch below.
     */
    public static final int WECHAT = 1;
    public static final int FRIEND_CIRCLE = 2;
    public static final int WEIBO = 3;
    public static final int QQ = 4;
    public static final int QZONE = 5;
    public static final int LINK = 6;
    public static final int COLLECT = 7;
    public static final int POSTER = 8;
    public static final int SAVE_PICTURE = 9;
    public static final int REPORT = 10;
    public int type;
    public int drawableId;
    public int textId;
    /**
     * Not set by the constructor, so it starts false until a caller marks the entry as collected.
     */
    public boolean isCollected;

    public ShareModuleEntity(int type)
    {
        this.type = type;
        switch (type)
        {
            case WECHAT:
                drawableId = R.drawable.five_wechat;
                textId = R.string.wechat;
                break;
            case FRIEND_CIRCLE:
                drawableId = R.drawable.five_friend_circle;
                textId = R.string.friend_circle;
                break;
            case WEIBO:
                drawableId = R.drawable.five_weibo;
                textId = R.string.weibo;
                break;
            case QQ:
                drawableId = R.drawable.five_qq;
                textId = R.string.qq;
                break;
            case QZONE:
                drawableId = R.drawable.five_qq_zone;
                textId = R.string.qzone;
                break;
            case LINK:
                drawableId = R.drawable.five_link;
                textId = R.string.copy_link;
                break;
            // COLLECT uses the plain bordered circle drawable rather than a dedicated icon, the
            // same drawable the default case falls back to.
            case COLLECT:
                drawableId = R.drawable.shape_share_circle_border;
                textId = R.string.collect;
                break;
            case REPORT:
                drawableId = R.drawable.icon_report;
                textId = R.string.tip_off;
                break;
            case POSTER:
                drawableId = R.drawable.icon_poster;
                textId = R.string.poster;
                break;
            case SAVE_PICTURE:
                drawableId = R.drawable.save_picture;
                textId = R.string.save_picture;
                break;
            // Unknown codes get the bordered circle drawable but leave textId at 0, which is not a
            // valid Android resource id, so callers cannot resolve text for such codes.
            default:
                drawableId = R.drawable.shape_share_circle_border;
                break;
        }
    }
}
