/*
 * A process-wide singleton holding a single NewsItemEntity; each store replaces the last.
 */
package app.news.share;

import com.drabetro.cloud.entities.NewsItemEntity;

/**
 * Holds the list a detail page pages through: the list screen puts the entity (items and the
 * tapped position) here before it opens the detail, and the detail reads it back.
 */
public class NewsCacheManager {
    private static NewsCacheManager instance;
    private NewsItemEntity newsItemEntity;

    /**
     * Created lazily; synchronized so two threads cannot create two instances.
     */
    public static synchronized NewsCacheManager getInstance() {
        if (instance == null) {
            instance = new NewsCacheManager();
        }
        return instance;
    }

    /**
     * Returns null until an entity has been stored.
     */
    public NewsItemEntity getNewsItemEntity() {
        return newsItemEntity;
    }

    public void setNewsItemEntity(NewsItemEntity newsItemEntity) {
        this.newsItemEntity = newsItemEntity;
    }

    /**
     * setNewsItem and put are aliases of setNewsItemEntity.
     */
    public void setNewsItem(NewsItemEntity newsItemEntity) {
        setNewsItemEntity(newsItemEntity);
    }

    public void put(NewsItemEntity newsItemEntity) {
        setNewsItemEntity(newsItemEntity);
    }
}
