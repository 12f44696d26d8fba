/*
 * Splits an RxJava stream's outcome into onSuccess and onFailure. Exceptions thrown by either
 * callback are handled here and never passed back to RxJava.
 */
package cn.ralsavo.android.http;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/** Observer of one API answer: onSuccess with the value, or onFailure telling whether the network (not the answer) failed. */
public abstract class BaseObserver<T> implements Observer<T> {

    protected abstract void onSuccess(T t) throws Exception;

    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            // An exception from onSuccess is reported as a non-network failure.
            onSuccess(t);
        } catch (Exception e) {
            fail(e, false);
        }
    }

    @Override
    public void onError(Throwable e) {
        // IOException (no connection, timeout) and Retrofit's HttpException (non-2xx status) count
        // as network errors; others, such as parse errors, do not.
        fail(e, e instanceof IOException || e instanceof HttpException);
    }

    @Override
    public void onComplete() {
    }

    private void fail(Throwable e, boolean isNetWorkError) {
        try {
            // Exceptions thrown by onFailure are printed and dropped.
            onFailure(e, isNetWorkError);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
