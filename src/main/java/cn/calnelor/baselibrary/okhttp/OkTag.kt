/*
 * Wraps an arbitrary tag value; the Handler argument is accepted but not stored.
 */
package cn.calnelor.baselibrary.okhttp

import android.os.Handler

class OkTag(var any: Any,handler: Handler) {

}
