package com.drabetro.cloud.entities;

/**
 * A collected (bookmarked) news item as the local "collects" table keeps it.
 */
public class CollectData extends NewItem {

    private static final long serialVersionUID = 1L;

    public CollectData() {
        super();
    }

    public CollectData(String contentid, String title, String summary, String thumb, int appid, int comments,
                       int menuid, String images, String url, String palytime, String siteid) {
        super(contentid, title, summary, thumb, appid, comments, menuid, images, url, palytime, null, siteid);
    }
}
