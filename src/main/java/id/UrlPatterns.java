/*
 * The dots are escaped so they match only a literal dot, and each prefix ends in "/", which keeps
 * openurl/ from matching inside openurl2/ or openurlexternally/. The patterns are unanchored, so
 * the prefix may sit anywhere in a link.
 */
package id;

import java.util.regex.Pattern;

/** The deep-link prefixes; split(link)[1] is the part of the link after the prefix. */
public class UrlPatterns {
    public static final Pattern referralUrlPattern = Pattern.compile("app\\.example/referralurl/");
    public static final Pattern sharePattern = Pattern.compile("app\\.example/share/");
    public static final Pattern categoryPattern = Pattern.compile("app\\.example/category/");
    public static final Pattern articlePattern = Pattern.compile("app\\.example/article/");
    public static final Pattern openUrlPattern = Pattern.compile("app\\.example/openurl/");
    public static final Pattern openUrl2Pattern = Pattern.compile("app\\.example/openurl2/");
    public static final Pattern openUrlExternallyPattern = Pattern.compile("app\\.example/openurlexternally/");
}
