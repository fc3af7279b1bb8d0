/*
 * Stand-in for the RxHttp library (not served): the request factories the app calls. POST form
 * and GET requests go out through OkHttp; relative urls are joined to the domain set once by the
 * App.
 */
package rxhttp.wrapper.param;

public class RxHttp {

    private static volatile String domain = "";

    /** Base address that relative urls ("api/x" or "/api/x") are joined to. */
    public static void setDomain(String baseUrl) {
        domain = baseUrl;
    }

    /** A POST request with a form body. */
    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(resolve(url), true);
    }

    /** A GET request; the params go into the query. */
    public static RxHttpFormParam get(String url) {
        return new RxHttpFormParam(resolve(url), false);
    }

    /** Absolute urls stay as they are; others are joined to the domain with one slash. */
    static String resolve(String url) {
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url;
        }
        String base = domain == null ? "" : domain;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String path = url;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + "/" + path;
    }
}
