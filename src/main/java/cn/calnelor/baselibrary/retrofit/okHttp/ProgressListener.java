/*
 * Callback that receives a ProgressInfo value on each update call.
 */
package cn.calnelor.baselibrary.retrofit.okHttp;

import cn.calnelor.baselibrary.bean.ProgressInfo;

public interface ProgressListener {
    void update(ProgressInfo progressInfo);
}
