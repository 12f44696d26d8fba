/*
 * Ignores values, logs errors and disposes its subscription on either terminal event.
 */
package cn.ralsavo.android.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Observer that does nothing with the values and lets go of its subscription once the stream ends. */
public class RecycleObserver<T> implements Observer<T> {
    private Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        recycle();
    }

    @Override
    public void onComplete() {
        recycle();
    }

    /**
     * Clears the reference afterwards, so a second call does nothing and the disposable is not
     * kept.
     */
    private void recycle() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }
}
