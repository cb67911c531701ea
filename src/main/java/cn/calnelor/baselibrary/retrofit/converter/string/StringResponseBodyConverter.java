/*
 * Reads a Retrofit response body as one whole string, logs the runtime class of the result, and
 * returns it cast to the caller's type T.
 */
package cn.calnelor.baselibrary.retrofit.converter.string;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class StringResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public static final String TAG = "ResponseBodyConverter";

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            //noinspection unchecked
            T v = (T) value.string();

            Logger.t(TAG).i("convert: " + v.getClass());

            return v;

        } finally {
            // Closing in finally releases the body even when reading it fails.
            value.close();
        }
    }
}
