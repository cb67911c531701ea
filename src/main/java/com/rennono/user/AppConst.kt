/*
 * Holds service name constants and H5 page URLs, where each URL joins a fixed host prefix,
 * BaseConst.getUrlAppendStr() and a page path.
 */
package com.rennono.user

import cn.calnelor.baselibrary.BaseConst

object AppConst {
    const val EATBEAN_LIFE_USER = "rennono-life-user"
    const val RENNONO_LIFT_PRODUCT = "rennono-life-product"
    const val RENNONO_LIFT_ORDER = "rennono-life-order"
    const val RENNONO_LIFE_ACTIVITY = "rennono-life-activity"
    const val RENNONO_LIFT_STORE = "rennono-life-store"
    const val RENNONO_LIFT_PAY = "rennono-life-pay"
    const val RENNONO_LIFE_MESSAGE = "rennono-life-message"



    /**
     * These are plain vals rather than const because they call BaseConst.getUrlAppendStr(). They
     * are computed once, when AppConst is first initialised, so a later change to that value would
     * not show up in them.
     */
    val PRODUCT_HTML =
        ("https://h5.app.example/app/" + BaseConst.getUrlAppendStr()
                + "rennono/detail/product_detail.html")

    val GIFT_PACKS_HTML =
        ("https://h5.app.example/app/" + BaseConst.getUrlAppendStr()
                + "rennono/detail/gift_detail.html")
    val REGISTRATION_AGREEMENT =
        ("https://h5.app.example/app/" + BaseConst.getUrlAppendStr()
                + "rennono/agreement/service_agreement.html")
    val NOTICEURL =
        ("https://h5.app.example/app/" + BaseConst.getUrlAppendStr()
                + "rennono/message/list.html")
    val NOTICEDetaisUrl =
        "https://h5.app.example/app/" + BaseConst.getUrlAppendStr() + "rennono/message/detailed.html"
}
