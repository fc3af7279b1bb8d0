/*
 * Stand-in for the RxHttp library (not served): the second request factory the app calls under
 * its short name. t() is a POST form request, o() a GET request, as in RxHttp.
 */
package rxhttp.wrapper.param;

public final class s {

    private s() {
    }

    /** A POST request with a form body. */
    public static u t(String url) {
        return RxHttp.t(url);
    }

    /** A GET request; the params go into the query. */
    public static u o(String url) {
        return RxHttp.get(url);
    }
}
