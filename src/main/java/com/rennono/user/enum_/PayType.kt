/*
 * Groups payment endpoints by purchase kind: each PayType holds two Type constants, the WX_PAY one
 * first and the ALI_PAY one second, so type[0] and type[1] select the matching UrlConst endpoint.
 */
package com.rennono.user.enum_

import com.rennono.user.UrlConst

enum class PayType(vararg val type: Type) {

    GIFT_ON_LINE(Type.GIFT_ON_LINE_WX_PAY, Type.GIFT_ON_LINE_ALI_PAY),

    GOODS(Type.GOODS_WX_PAY, Type.GOODS_ALI_PAY),

    ACTIVITY_TAIL(Type.ACTIVITY_TAIL_WX_PAY, Type.ACTIVITY_TAIL_ALI_PAY);

    /**
     * Each Type keeps one endpoint URL, copied from UrlConst.
     */
    enum class Type(val url: String) {

        GIFT_ON_LINE_WX_PAY(UrlConst.payment_wxpay_prepay_gift),
        GIFT_ON_LINE_ALI_PAY(UrlConst.payment_alipay_prepay_gift),

        GOODS_WX_PAY(UrlConst.payment_wxpay_prepay_product),
        GOODS_ALI_PAY(UrlConst.payment_alipay_prepay_product),

        ACTIVITY_TAIL_WX_PAY(UrlConst.payment_wxpay_prepay_gift_tail),
        ACTIVITY_TAIL_ALI_PAY(UrlConst.payment_alipay_prepay_gift_tail)
    }
}
