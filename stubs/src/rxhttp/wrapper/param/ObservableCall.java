/*
 * Stand-in for the RxHttp library (not served): the Observable a request gives. It runs the OkHttp
 * call on the io scheduler and delivers on the Android main thread; disposing cancels the call,
 * and a failure after that is dropped.
 */
package rxhttp.wrapper.param;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Response;

public final class ObservableCall<T> extends Observable<T> {

    /** Turns the response into the value delivered. */
    interface ResponseHandler<T> {
        T handle(Response response) throws Exception;
    }

    private final Observable<T> source;

    ObservableCall(Supplier<Call> callFactory, ResponseHandler<T> handler) {
        this.source = Observable.<T>create(emitter -> {
            try {
                Call call = callFactory.get();
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    T value = handler.handle(response);
                    emitter.onNext(value);
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
