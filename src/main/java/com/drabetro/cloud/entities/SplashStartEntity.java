/*
 * Models the start settings as a tree of static nested serializable classes. The parts are the
 * launch posters, the home display with its style and theme, config keys and domains, agreement
 * texts, and feature switches. Every field is plain data with a getter and setter and no checks. A
 * missing part is null, and a missing number or flag is 0 or false. Callers must therefore test
 * each level before going deeper, as in getDisplay(), then getStyle(), then getTheme(), then
 * getColor().
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The start settings of the app: the launch posters, how the home page looks (display), the
 * keys and addresses it uses (config), the agreement texts (about) and switches (supersetting).
 */
public class SplashStartEntity implements Serializable {

    /**
     * Fixed at 1L. Changing the fields without changing this value lets serialized copies of an
     * older shape be read into the new one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null when the start data carries no launch part, so posters and the ad must not be read
     * without a check.
     */
    private Launch launch;
    private Display display;
    private Config config;
    private About about;
    private Supersetting supersetting;

    public Launch getLaunch() {
        return launch;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public Supersetting getSupersetting() {
        return supersetting;
    }

    public void setSupersetting(Supersetting supersetting) {
        this.supersetting = supersetting;
    }

    /**
     * Launch posters: one is picked at random from poster; ad carries the show time.
     */
    public static class Launch implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Candidates for the launch screen. A null or empty list leaves nothing to pick from.
         */
        private List<Ad> poster;
        /**
         * A single Ad beside the list, of the same type as each poster.
         */
        private Ad ad;

        public List<Ad> getPoster() {
            return poster;
        }

        public void setPoster(List<Ad> poster) {
            this.poster = poster;
        }

        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        /**
         * A launch poster: state true when it may show, image, seconds shown (time), has_ident to show the
         * ad mark, is_skip 1 to allow skipping, and what it opens (url, or contentid and appid).
         */
        public static class Ad implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * False when never set, so a poster without state is treated as one that may not show.
             */
            private boolean state;
            private String image;
            /**
             * Whole seconds as an int. It is 0 when absent.
             */
            private int time;
            /**
             * The poster's own id, as opposed to contentid and appid, which name what it opens.
             */
            private int poster_id;
            private boolean has_ident;
            /**
             * An int flag, unlike the boolean has_ident, so it is read by comparing it with 1.
             */
            private int is_skip;
            private String url;
            /**
             * contentid and appid are ints that default to 0, so a 0 cannot be told apart from a
             * missing target.
             */
            private int contentid;
            private int appid;
            private String title;

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getPoster_id() {
                return poster_id;
            }

            public void setPoster_id(int poster_id) {
                this.poster_id = poster_id;
            }

            public boolean isHas_ident() {
                return has_ident;
            }

            public void setHas_ident(boolean has_ident) {
                this.has_ident = has_ident;
            }

            public int getIs_skip() {
                return is_skip;
            }

            public void setIs_skip(int is_skip) {
                this.is_skip = is_skip;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getContentid() {
                return contentid;
            }

            public void setContentid(int contentid) {
                this.contentid = contentid;
            }

            public int getAppid() {
                return appid;
            }

            public void setAppid(int appid) {
                this.appid = appid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * How the home page looks: templates picks the home layout, navtype the detail navigation;
     * title, title_type and logo the header; style the colours; kit the extra menu entries.
     */
    public static class Display implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * An int code that is 0 when absent. Whatever reads it has to decide what a 0 means.
         */
        private int templates;
        private int navtype;
        private String title;
        /**
         * A String, unlike the int codes templates and navtype, so it is compared as text.
         */
        private String title_type;
        private String logo;
        private Style style;
        /**
         * Entries of the same MenuEntity type as the home menus in SplashMenuEntity.
         */
        private List<MenuEntity> kit;

        public int getTemplates() {
            return templates;
        }

        public void setTemplates(int templates) {
            this.templates = templates;
        }

        public int getNavtype() {
            return navtype;
        }

        public void setNavtype(int navtype) {
            this.navtype = navtype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_type() {
            return title_type;
        }

        public void setTitle_type(String title_type) {
            this.title_type = title_type;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public List<MenuEntity> getKit() {
            return kit;
        }

        public void setKit(List<MenuEntity> kit) {
            this.kit = kit;
        }
    }

    /**
     * Colours and images of the theme and the weather page.
     */
    public static class Style implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Theme and weather are separate objects, and either can be null on its own.
         */
        private Theme theme;
        /**
         * Carries only a background picture. It is null when the start data has none.
         */
        private WeatherStyle weather;

        public Theme getTheme() {
            return theme;
        }

        public void setTheme(Theme theme) {
            this.theme = theme;
        }

        public WeatherStyle getWeather() {
            return weather;
        }

        public void setWeather(WeatherStyle weather) {
            this.weather = weather;
        }
    }

    /**
     * Theme colours ("#rrggbb" text) and the top bar background (top_nav_bg_type 1 for colour, 2 for
     * the picture at top_nav_bg_url).
     */
    public static class Theme implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Colours are "#rrggbb" text, so each one must be parsed before use. A malformed or null
         * value fails only where it is parsed.
         */
        private String color;
        /**
         * start_color and end_color are a pair, but nothing checks that both are set.
         */
        private String start_color;
        private String end_color;
        /**
         * Defaults to 0, which is neither 1 nor 2, so whatever reads it needs its own fallback for
         * that case.
         */
        private int top_nav_bg_type;
        /**
         * Used with type 2. The class keeps it whatever the type is, so a value can be present
         * while the type is 1.
         */
        private String top_nav_bg_url;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getStart_color() {
            return start_color;
        }

        public void setStart_color(String start_color) {
            this.start_color = start_color;
        }

        public String getEnd_color() {
            return end_color;
        }

        public void setEnd_color(String end_color) {
            this.end_color = end_color;
        }

        public int getTop_nav_bg_type() {
            return top_nav_bg_type;
        }

        public void setTop_nav_bg_type(int top_nav_bg_type) {
            this.top_nav_bg_type = top_nav_bg_type;
        }

        public String getTop_nav_bg_url() {
            return top_nav_bg_url;
        }

        public void setTop_nav_bg_url(String top_nav_bg_url) {
            this.top_nav_bg_url = top_nav_bg_url;
        }
    }

    /**
     * Background picture of the weather page.
     */
    public static class WeatherStyle implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Picture as text; null when absent.
         */
        private String bgimage;

        public String getBgimage() {
            return bgimage;
        }

        public void setBgimage(String bgimage) {
            this.bgimage = bgimage;
        }
    }

    /**
     * Keys and addresses: third-party app keys, the web domains, the upload API version and the back icon.
     */
    public static class Config implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * One entry per third-party platform. Finding a key means scanning the list by name, and
         * duplicate names are not prevented.
         */
        private List<Appkey> appkey;
        private Domain domain;
        /**
         * An int that is 0 when absent, so a missing version cannot be told apart from version 0.
         */
        private int api_version;
        /**
         * Back icon as a String; null when absent.
         */
        private String backicon;

        public List<Appkey> getAppkey() {
            return appkey;
        }

        public void setAppkey(List<Appkey> appkey) {
            this.appkey = appkey;
        }

        public Domain getDomain() {
            return domain;
        }

        public void setDomain(Domain domain) {
            this.domain = domain;
        }

        public int getApi_version() {
            return api_version;
        }

        public void setApi_version(int api_version) {
            this.api_version = api_version;
        }

        public String getBackicon() {
            return backicon;
        }

        public void setBackicon(String backicon) {
            this.backicon = backicon;
        }

        /**
         * A third-party platform key: platform name and app id.
         */
        public static class Appkey implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * A String; it identifies the platform whose app id is in appid.
             */
            private String name;
            /**
             * A String here, unlike the int appid of a launch poster.
             */
            private String appid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }
        }
    }

    /**
     * Web addresses: the site (wapurl) and the content network (cdnurl).
     */
    public static class Domain implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Both addresses may be null, and nothing here supplies a default.
         */
        private String wapurl;
        private String cdnurl;

        public String getWapurl() {
            return wapurl;
        }

        public void setWapurl(String wapurl) {
            this.wapurl = wapurl;
        }

        public String getCdnurl() {
            return cdnurl;
        }

        public void setCdnurl(String cdnurl) {
            this.cdnurl = cdnurl;
        }
    }

    /**
     * The agreement texts as HTML.
     */
    public static class About implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Each text is HTML held in a String and is null when none is sent.
         */
        private String agreement;
        private String privacy;
        private String destroy_notice;
        /**
         * Camel case, while the other fields use underscores, so anything that maps by name must
         * match this spelling exactly.
         */
        private String thirdPrivacyPolicy;

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public String getDestroy_notice() {
            return destroy_notice;
        }

        public void setDestroy_notice(String destroy_notice) {
            this.destroy_notice = destroy_notice;
        }

        public String getThirdPrivacyPolicy() {
            return thirdPrivacyPolicy;
        }

        public void setThirdPrivacyPolicy(String thirdPrivacyPolicy) {
            this.thirdPrivacyPolicy = thirdPrivacyPolicy;
        }
    }

    /**
     * Switches: is_comment 0 turns comments off, comment_type 2 reviews them first, member_cert
     * and member_mobile 1 ask for a real-name check and a bound mobile; shortname is the app's short name.
     */
    public static class Supersetting implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Short name as text; null when absent.
         */
        private String shortname;
        /**
         * Defaults to 0, so a missing is_comment reads the same as comments turned off.
         */
        private int is_comment;
        /**
         * Defaults to 0, not 2, so when the value is missing comments are not held for review.
         */
        private int comment_type;
        /**
         * member_cert and member_mobile default to 0, so when they are missing neither a real-name
         * check nor a bound mobile is required.
         */
        private int member_cert;
        private int member_mobile;

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public int getIs_comment() {
            return is_comment;
        }

        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }

        public int getComment_type() {
            return comment_type;
        }

        public void setComment_type(int comment_type) {
            this.comment_type = comment_type;
        }

        public int getMember_cert() {
            return member_cert;
        }

        public void setMember_cert(int member_cert) {
            this.member_cert = member_cert;
        }

        public int getMember_mobile() {
            return member_mobile;
        }

        public void setMember_mobile(int member_mobile) {
            this.member_mobile = member_mobile;
        }
    }
}
