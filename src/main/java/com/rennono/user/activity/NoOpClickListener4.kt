/*
 * A shared, stateless click listener that ignores every click, even a null view.
 */
package com.rennono.user.activity

import android.view.View

internal object NoOpClickListener4 : View.OnClickListener {

    override fun onClick(view: View?) {

    }

}
