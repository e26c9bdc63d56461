package cms.app.common.utils;

import java.util.regex.Pattern;

/** Link forms the web pages use besides plain web addresses. */
public class UrlPatterns {
    /** An address with a scheme and host, such as http://host/path or https://host:8080/?q=1. */
    public static final Pattern LINK_URL = Pattern.compile("^(?i)(https?|ftp)://[^\\s/$.?#][^\\s]*$");
}
