package cn.calnelor.basemodule;

import cn.calnelor.baselibrary.Code;
import cn.calnelor.baselibrary.beanV2.BaseV4;
import cn.calnelor.baselibrary.util.RetrofitUtil;

import io.reactivex.observers.DisposableObserver;

/**
 * The app's observer of server answers. The base onNext handles an answer that is not a success:
 * its message is shown and a "not logged in" code asks for a log in; onError shows the failure.
 */
public class CustomDisposableObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        // Only BaseV4 answers with a non-success code are handled here. Subclasses call super
        // first and then check the code themselves.
        if (t instanceof BaseV4 && ((BaseV4<?>) t).getCode() != Code.SUCCESS.getCode()) {
            RetrofitUtil.INSTANCE.onSuccessToast(((BaseV4<?>) t).getMsg());
            RetrofitUtil.INSTANCE.checkLogin(((BaseV4<?>) t).getCode());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        RetrofitUtil.INSTANCE.onErrorToast(e);
    }

    @Override
    public void onComplete() {
    }
}
