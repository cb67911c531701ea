/*
 * Turns a stream of BaseV4 envelopes into a stream of their data payloads. Upstream errors first
 * pass through ErrorResumeFunction, which may show an error toast and then re-emits the same
 * error. Each envelope then goes to ResponseFunction, which unwraps a successful one or turns any
 * other into a ServerException after a login check. One isToastHint value is shared by both steps
 * and switches the success and error toasts on or off.
 */
package cn.calnelor.baselibrary.retrofit;

import cn.calnelor.baselibrary.Code;
import cn.calnelor.baselibrary.beanV2.BaseV4;
import cn.calnelor.baselibrary.util.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class ResponseTransformer {

    private static final String TAG = "ResponseTransformer";

    public static <T> ObservableTransformer<BaseV4<T>, T> handleResult(final boolean isToastHint) {

        // Order matters here: onErrorResumeNext sits before flatMap, so only errors from upstream
        // reach ErrorResumeFunction, and a ServerException from ResponseFunction goes on
        // downstream without that error toast.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction(isToastHint)).flatMap(new ResponseFunction(isToastHint));
    }

    public static <T> ObservableTransformer<BaseV4<T>, T> handleResult() {
        return handleResult(true);
    }

    private static class ResponseFunction<T> implements Function<BaseV4<T>, ObservableSource<T>> {

        private boolean isToastHint;

        public ResponseFunction(boolean isToastHint) {
            this.isToastHint = isToastHint;
        }

        @Override
        public ObservableSource<T> apply(BaseV4<T> tBaseV4) throws Exception {

            if (tBaseV4.getCode() == Code.SUCCESS.getCode()) {
                if (isToastHint) {
                    RetrofitUtil.INSTANCE.onSuccessToast(tBaseV4.getMsg());
                }
                return Observable.just(tBaseV4.getData());
            } else {
                // A non-success code is passed to checkLogin before the error is emitted, so login
                // handling runs before any downstream error handler.
                RetrofitUtil.INSTANCE.checkLogin(tBaseV4.getCode());
                return Observable.error(new ServerException(tBaseV4.getCode(), tBaseV4.getMsg()));

            }

        }
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<T>> {

        private boolean isToastHint;

        public ErrorResumeFunction(boolean isToastHint) {
            this.isToastHint = isToastHint;
        }

        @Override
        public ObservableSource<T> apply(Throwable throwable) throws Exception {
            //异常捕获处理之后，抛出异常
            Observable<T> observable = Observable.error(throwable);
            // The toast is a side effect only; the same throwable is re-emitted, so subscribers
            // still see the failure.
            if (isToastHint) {
                RetrofitUtil.INSTANCE.onErrorToast(throwable);
            }
            return observable;
        }
    }


}
