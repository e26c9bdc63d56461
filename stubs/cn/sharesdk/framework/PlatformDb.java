// Stands in for ShareSDK's PlatformDb: the signed-in user a platform holds.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;
    private String token;
    private long expiresTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * Only this stub has fill and clear: the library's PlatformDb keeps its user data as stored
     * key-value entries, while here it changes only through these two calls.
     */
    void fill(String userId, String userName, String userIcon, String userGender, String token, long expiresTime) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    void clear() {
        fill(null, null, null, null, null, 0);
    }
}
