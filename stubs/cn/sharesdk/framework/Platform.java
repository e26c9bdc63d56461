// Stands in for ShareSDK's Platform. No sharing or sign-in service is reachable here: a share is kept
// (ShareSDK.getSharedRecords) and reported to the listener as not available; a sign-in answers with the
// user that the System properties sharesdk.<Name>.userId / .userName / .userIcon / .gender give (or
// sharesdk.userId ... for every platform), and reports not available when none is set.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stored: nothing here reads ssoDisabled, whereas ShareSDK's SSOSetting(true) stops
     * sign-in through the platform's installed app and uses its web authorization page instead.
     */
    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null && db.getToken() != null
                && (db.getExpiresTime() == 0 || db.getExpiresTime() > System.currentTimeMillis());
    }

    /**
     * removeCookie is ignored and only the stored user and token are cleared, whereas ShareSDK's
     * removeAccount(true) also clears the web sign-in cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void share(ShareParams params) {
        ShareSDK.record(this, params);
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " is not available here"));
        }
    }

    /**
     * The account argument is ignored and no authorization step is reported, whereas ShareSDK's
     * showUser asks the platform for that account's details (the signed-in user's when it is
     * null).
     */
    public void showUser(String account) {
        String userId = setting("userId");
        if (userId == null || userId.isEmpty()) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(getName() + " sign-in is not available here"));
            }
            return;
        }
        String name = setting("userName");
        String icon = setting("userIcon");
        String gender = setting("gender");
        db.fill(userId, name, icon, gender, getName() + "-" + userId, System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", userId);
        res.put("nickname", name);
        res.put("icon", icon);
        res.put("gender", gender);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    private String setting(String key) {
        String value = System.getProperty("sharesdk." + getName() + "." + key);
        return value != null ? value : System.getProperty("sharesdk." + key);
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public HashMap<String, Object> toMap() {
            return values;
        }

        private String str(String key) {
            return (String) values.get(key);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public String getTitle() {
            return str("title");
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public String getText() {
            return str("text");
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public String getUrl() {
            return str("url");
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return str("imageUrl");
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public String getImagePath() {
            return str("imagePath");
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setComment(String comment) {
            values.put("comment", comment);
        }

        public void setVenueName(String venueName) {
            values.put("venueName", venueName);
        }

        public void setVenueDescription(String venueDescription) {
            values.put("venueDescription", venueDescription);
        }
    }
}
