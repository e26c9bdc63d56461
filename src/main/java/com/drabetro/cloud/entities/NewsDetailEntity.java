/*
 * Carries the data of one content detail: text, share data, media links, counters, sizes and a
 * video quality object. These sit in private fields behind plain getters and setters, plus a
 * public appId that has no accessors. No method derives or validates anything: each getter returns
 * its field unchanged and each setter stores its argument as given. toString renders a fixed
 * subset of the fields as a bracketed name=value list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Default Java serialization writes every field, file included, so serializing fails with
 * NotSerializableException whenever file holds an object whose class is not Serializable.
 */
public class NewsDetailEntity implements Serializable {
    /**
     * Instances serialized earlier stay readable only while this value stays the same and field
     * changes remain compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Written and read directly; it has no getter or setter and is left out of toString.
     */
    public int appId;
    /**
     * The only long field; its getter and setter also use long, so the full 64-bit range survives.
     */
    private long topicid;// 公共标识ID,话题模块
    private int comments;// 评论数
    private int digg;// 点赞或者踩的数量
    private String title;
    private String summary;
    private String share_url;
    private String content;
    private String share_image;
    private String published;
    private String version;
    private String url;
    private String resource_url;// 原文地址
    private String type;// 表示类型
    private String video;
    private int pv;
    /**
     * Both constructors leave it false, so it reads false until set explicitly.
     */
    private boolean comment_on;// 是否允许评论
    private String audio;// 音频地址
    private String album_thumb;// 音频缩略图
    private String thumb;
    private int share;
    private boolean finished;
    private String next;
    private String prev;
    private String itemID;
    private String stat_url;
    private String jsonContent;// json内容
    private int width;
    private int height;
    private int poster_id;// 贡献者id
    private String contentid;

    private String videotitle;
    private String videourl;
    private String videothumb;
    private String wapurl;// 评论用的URL
    private String sharesiteId;// 站点信息

    private String content_url;//图易封面
    private String infoType;
    private int shareType;//微信分享的类型
    private VideoQualityEntity file; //单条新闻视频的清晰度


    /**
     * Sets only video and title; every other field keeps its Java default of 0, false or null.
     */
    public NewsDetailEntity(String video, String title) {
        super();
        this.video = video;
        this.title = title;
    }

    /**
     * Lets the bean be created empty and filled afterwards through its setters.
     */
    public NewsDetailEntity() {
    }

    public String getAlbum_thumb() {
        return album_thumb;
    }

    public String getAudio() {
        return audio;
    }

    public int getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getContentid() {
        return contentid;
    }

    public int getDigg() {
        return digg;
    }

    public VideoQualityEntity getFile() {
        return file;
    }

    public int getHeight() {
        return height;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getItemID() {
        return itemID;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public String getNext() {
        return next;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public String getPrev() {
        return prev;
    }

    public String getPublished() {
        return published;
    }

    public int getPv() {
        return pv;
    }

    public String getResource_url() {
        return resource_url;
    }

    public int getShare() {
        return share;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShare_image() {
        return share_image;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSharesiteId() {
        return sharesiteId;
    }

    public String getStat_url() {
        return stat_url;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public long getTopicid() {
        return topicid;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVideo() {
        return video;
    }

    public String getVideothumb() {
        return videothumb;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getWapurl() {
        return wapurl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isComment_on() {
        return comment_on;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setAlbum_thumb(String album_thumb) {
        this.album_thumb = album_thumb;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setComment_on(boolean comment_on) {
        this.comment_on = comment_on;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public void setFile(VideoQualityEntity file) {
        this.file = file;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setShare(int share) {
        this.share = share;
    }

    /**
     * The argument goes into shareType; despite its name, the parameter has nothing to do with the
     * String type field.
     */
    public void setShareType(int type) {
        this.shareType = type;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSharesiteId(String sharesiteId) {
        this.sharesiteId = sharesiteId;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }


    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Lists the fields from contentid to height in a fixed order but omits appId, comment_on,
     * poster_id, videotitle, videourl, videothumb, wapurl, sharesiteId, content_url, infoType,
     * shareType and file. content and jsonContent are included in full, so the output can be long.
     */
    @Override
    public String toString() {
        return "NewsDetailEntity [contentid=" + contentid + ", topicid="
                + topicid + ", comments=" + comments + ", digg=" + digg
                + ", title=" + title + ", summary=" + summary
                + ", share_url=" + share_url + ", content=" + content
                + ", share_image=" + share_image + ", published=" + published
                + ", version=" + version + ", url=" + url + ", type=" + type
                + ", video=" + video + ", pv=" + pv + ", audio=" + audio
                + ", album_thumb=" + album_thumb
                + ", thumb=" + thumb + ", share=" + share + ", finished="
                + finished + ", next=" + next + ", prev=" + prev + ", itemID="
                + itemID + ", resource_url=" + resource_url
                + ", jsonContent=" + jsonContent + ", stat_url=" + stat_url
                + ", width=" + width + ", height=" + height + "]";
    }


}
