/*
 * Holds one content entry as a serializable view entity: identifiers, titles, media links,
 * counters and display flags, mostly exposed through plain getters and setters. Identity comes
 * from equals and hashCode, which both use the same eight fields (contentid, appid, siteid, title,
 * url, type, poster_id and row_area), so two items that differ only in other fields are equal.
 * Image data is kept in two linked forms: a "$"-joined string in images and a list in thumbs.
 * getImages and getThumbs each rebuild their own form from the other when theirs is empty.
 * setPageSource normalizes empty input before passing it to the base class.
 */
package com.drabetro.cloud.entities;

import android.text.TextUtils;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewItem extends BaseViewDataEntity {

    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * items serialized before the change unreadable.
     */
    protected static final long serialVersionUID = 1L;
    public String account_name;
    /**
     * Java serialization skips both transient fields, so a deserialized item has highlightWord
     * null and position 0 until they are set again.
     */
    public transient String highlightWord;//搜索高亮关键字
    public transient int position;//搜索第几个item
    public String savedFileName;//存储下来的原文件名称
    /** Whether a comment on this item shows a link to it; comments listed under the item itself set false. */
    public boolean isVisible = true;
    protected String commonid;
    protected int rootMenuId; //根栏目
    protected String contentid;
    protected String name;
    protected int appid;
    protected String title;
    protected String summary;
    /**
     * Starts as "" rather than null only for the no-argument and two-argument constructors; the
     * twelve-argument constructor replaces it with whatever it is given, null included.
     */
    protected String thumb = "";
    protected int comments;
    protected String images;
    protected String url;
    protected String palytime;
    protected String slide;
    protected String audio_url;
    protected String created;
    protected boolean show_read_label;
    protected String slide_id;
    protected String addr_url;
    protected String published;
    protected String video;
    protected String wapurl;
    protected String source;
    protected int pv;
    protected int menuid;
    protected String sort;
    protected int poster_id;
    /**
     * Default site id; because siteid takes part in equals and hashCode, items that never set it
     * still match on this field, while the twelve-argument constructor may overwrite it with null.
     */
    protected String siteid = "10001";
    private int ishuaxiyun;
    protected int account_type;
    protected int live_stat;//cloudlive类型
    protected String timepoint;
    protected int type;
    protected String infotype;
    protected String recId;//推荐算法的id
    protected String algInfo;//推荐算法所需的字段
    /**
     * Starts at -1 rather than 0, so an item whose value was never set can be told apart from one
     * explicitly set to 0.
     */
    protected int live_is_start = -1;//直播状态
    protected int thumb_ratio = 1;
    protected int row_area;
    /**
     * List form of images; getThumbs fills it from images on demand and thumbsToImages writes it
     * back, so the two should describe the same pictures.
     */
    protected List<String> thumbs;
    protected boolean has_ident = true;
    protected String live_starttime;
    protected int is_verify;
    protected boolean is_hot_content;
    /**
     * Like live_is_start, begins at -1 so an unset value differs from any explicitly set 0.
     */
    protected int vote_status = -1;
    protected boolean isExplosured;
    protected long explosureTime;
    protected int thumbs_view_count;
    protected int isReaded;
    private String avatar;
    protected int is_subscribed;
    private boolean is_digg;
    private int digg;
    private PropertyEntity property;
    private String hot_num;
    private String share_url;
    private int newsid;
    private int ontop;

    /**
     * Builds a minimal item; every other field keeps its declared default (siteid "10001", thumb
     * "", live_is_start and vote_status -1, thumb_ratio 1, has_ident true).
     */
    public NewItem(String contentid, int appid) {
        this.contentid = contentid;
        this.appid = appid;
    }

    /**
     * thumb and siteid take the given values even when null, replacing their declared defaults;
     * fields not listed keep theirs.
     */
    public NewItem(String contentid, String title, String summary, String thumb,
                   int appid, int comments, int menuid, String images,
                   String url, String palytime, List<String> thumbs, String siteid) {
        super();
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuid = menuid;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.thumbs = thumbs;
        this.siteid = siteid;
    }

    public NewItem() {
        super();
    }

    /**
     * Compares only contentid, url, title, appid, poster_id, siteid, type and row_area, the same
     * fields hashCode uses; url and siteid also match when both sides are null. Any field added
     * here must also be added to hashCode, or equal items could hash differently.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof NewItem)) {
            return false;
        }
        boolean equal = false;
        NewItem newItem = (NewItem) object;
        if (newItem != null && newItem.getContentid() != null
                && newItem.getContentid().equals(contentid) && ((newItem.getUrl() == null && url == null)
                || (newItem.getUrl() != null && newItem.getUrl().equals(url)))
                && (newItem.getTitle() != null && newItem.getTitle().equals(title))
                && newItem.getAppid() == appid
                && newItem.getPoster_id() == poster_id
                && ((newItem.getSiteid() == null && siteid == null)
                || (newItem.getSiteid() != null && newItem.getSiteid().equals(siteid)))
                && newItem.getType() == type
                && newItem.getRow_area() == row_area) {
            equal = true;
        }
        return equal;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getAddr_url() {
        return addr_url;
    }

    public void setAddr_url(String addr_url) {
        this.addr_url = addr_url;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public long getExplosureTime() {
        return explosureTime;
    }

    public void setExplosureTime(long explosureTime) {
        this.explosureTime = explosureTime;
    }

    /**
     * Derives images from thumbs when images is null or empty, so this getter can change state;
     * e.g. thumbs ["a.jpg", "b.jpg"] makes images "a.jpg$b.jpg". With both forms empty it returns
     * images unchanged, null or "".
     */
    public String getImages() {
        if (TextUtils.isEmpty(images)) {
            thumbsToImages();
        }
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getIshuaxiyun() {
        return ishuaxiyun;
    }

    public void setIshuaxiyun(int ishuaxiyun) {
        this.ishuaxiyun = ishuaxiyun;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getLive_stat() {
        return live_stat;
    }

    public void setLive_stat(int live_stat) {
        this.live_stat = live_stat;
    }

    public int getMenuId() {
        return menuid;
    }

    public void setMenuId(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String type) {
        this.palytime = type;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    public int getRow_area() {
        return row_area;
    }

    public void setRow_area(int row_area) {
        this.row_area = row_area;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public boolean isShow_read_label() {
        return show_read_label;
    }

    public void setShow_read_label(boolean show_read_label) {
        this.show_read_label = show_read_label;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;

    }

    public String getSlide() {
        return slide;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHot_num() {
        return hot_num;
    }

    public void setHot_num(String hot_num) {
        this.hot_num = hot_num;
    }

    public boolean isIs_digg() {
        return is_digg;
    }

    public void setIs_digg(boolean is_digg) {
        this.is_digg = is_digg;
    }

    public int is_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(int is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    /**
     * Rebuilds thumbs from images when the list is null or empty; with images also empty the list
     * is returned as it was, which may be null, so callers must handle a null result.
     */
    public List<String> getThumbs() {
        if (thumbs == null || thumbs.size() == 0) {
            imagesToThumbs();
        }
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public int getThumbs_view_count() {
        return thumbs_view_count;
    }

    public void setThumbs_view_count(int thumbs_view_count) {
        this.thumbs_view_count = thumbs_view_count;
    }


    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public PropertyEntity getProperty() {
        return property;
    }

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }


    public boolean isHas_ident() {
        return has_ident;
    }

    public void setHas_ident(boolean has_ident) {
        this.has_ident = has_ident;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public String getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(String live_starttime) {
        this.live_starttime = live_starttime;
    }

    public int is_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public boolean is_hot_content() {
        return is_hot_content;
    }

    public void setIs_hot_content(boolean is_hot_content) {
        this.is_hot_content = is_hot_content;
    }

    public int getVote_status() {
        return vote_status;
    }

    public void setVote_status(int vote_status) {
        this.vote_status = vote_status;
    }

    public boolean isExplosured() {
        return isExplosured;
    }

    public void setExplosured(boolean explosured) {
        isExplosured = explosured;
    }

    public int getLive_is_start() {
        return live_is_start;
    }

    public void setLive_is_start(int live_is_start) {
        this.live_is_start = live_is_start;
    }

    /**
     * Concatenates the eight fields equals compares, writing null as "null", and hashes the
     * string. For example, contentid "12", appid 1, siteid "10001", title "T", url null and zero
     * ints give "12110001Tnull000". Equal items build identical strings, so the hash agrees with
     * equals.
     */
    @Override
    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(contentid).append(appid)
                .append(siteid).append(title).append(url)
                .append(type).append(poster_id).append(row_area);
        return sb.toString().hashCode();
    }

    /**
     * Replaces thumbs with a fresh list every time images is non-empty, discarding the previous
     * list; with null or empty images, thumbs is left untouched.
     */
    public void imagesToThumbs() {
        if (!TextUtils.isEmpty(images)) {
            thumbs = new ArrayList<String>();
            // The separator is escaped because split takes a regular expression, where a bare $
            // matches end of input. split also drops trailing empty pieces, so "a$b$" yields [a,
            // b] while "$a" yields ["", a].
            String[] strs = images.split("\\$");
            for (int i = 0; i < strs.length; i++) {
                thumbs.add(strs[i]);
            }
        }
    }

    /**
     * Overwrites images only when the list has entries; a null or empty list leaves images as it
     * was.
     */
    public void thumbsToImages() {
        if (thumbs != null && thumbs.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < thumbs.size(); j++) {
                sb.append(thumbs.get(j));
                // No separator follows the last element, so imagesToThumbs splits the result back
                // into the same list, provided no entry contains "$" and the last entry is not
                // empty.
                if (j != thumbs.size() - 1) {
                    sb.append("$");
                }
            }
            images = sb.toString();

        }

    }

    public int getOntop() {
        return ontop;
    }

    public void setOntop(int ontop) {
        this.ontop = ontop;
    }

    /**
     * The base class gets "" in place of any input that StringUtils.isEmpty reports as empty.
     */
    @Override
    public void setPageSource(String pageSource) {
        super.setPageSource(StringUtils.isEmpty(pageSource) ? "" : pageSource);
    }
}
