/*
 * Stand-in for the RxHttp library (not served): one request, a POST form or (from RxHttp.get) a
 * GET. Params are added with add(); asClass(), asParser() and asDownload() give an ObservableCall
 * that runs the request through OkHttp on the io scheduler and delivers on the Android main thread.
 */
package rxhttp.wrapper.param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public class RxHttpFormParam {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final boolean post;
    private final List<String[]> params = new ArrayList<>();

    RxHttpFormParam(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    /** Adds a param; the value is sent as its text, null as an empty text. */
    public RxHttpFormParam add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        return this;
    }

    /** The response body parsed by the parser. */
    public <T> ObservableCall<T> asParser(Parser<T> parser) {
        return new ObservableCall<>(this::newCall, parser::onParse);
    }

    /** The JSON response body parsed with Gson into the class. */
    public <T> ObservableCall<T> asClass(Class<T> type) {
        return asParser(new SimpleParser<T>(type));
    }

    /** Writes the response body to destPath (parent folders are made) and delivers destPath. */
    public ObservableCall<String> asDownload(String destPath) {
        return new ObservableCall<>(this::newCall, response -> {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + response.request().url());
            }
            File file = new File(destPath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return destPath;
        });
    }

    private Call newCall() {
        return CLIENT.newCall(buildRequest());
    }

    Request buildRequest() {
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) {
                form.add(p[0], p[1]);
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (String[] p : params) {
            query.addQueryParameter(p[0], p[1]);
        }
        return new Request.Builder().url(query.build()).get().build();
    }
}
