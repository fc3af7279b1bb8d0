/*
 * Stand-in for the RxHttp library (not served): parses a JSON body with Gson into the parser's
 * type. A subclass names its type as the type argument (class P : SimpleParser<Model>()); the
 * request's asClass() passes the class in. A non-2xx response is an error.
 */
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.Gson;

import okhttp3.Response;

public class SimpleParser<T> implements Parser<T> {

    private static final Gson GSON = new Gson();

    protected final Type mType;

    /** Reads the type from the subclass's type argument. */
    protected SimpleParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass().getName() + " does not name its type argument");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        mType = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T onParse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + response.request().url());
        }
        String body = response.body().string();
        if (mType == String.class) {
            return (T) body;
        }
        return GSON.fromJson(body, mType);
    }
}
