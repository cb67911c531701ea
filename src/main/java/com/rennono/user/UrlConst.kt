/*
 * Builds the full endpoint URLs for the user module. The scheme, host, port and path prefix come
 * from the global Const.HOST_TYPE. host adds a per-environment port and protocol picks the scheme.
 * hostPrefix joins them with an app path segment, and every endpoint getter except activity
 * appends its own path to it. All members are computed getters on the companion object, so each
 * read checks Const.HOST_TYPE again and nothing is cached. imgUrlPrefix uses the same protocol and
 * host but ends in its own path suffix.
 */
package com.rennono.user

import cn.calnelor.baselibrary.Const
import cn.calnelor.baselibrary.Const.HostType

/**
 * All members live in the companion object, so callers read them as UrlConst.register without
 * creating an instance.
 */
class UrlConst {
    companion object {

        /**
         * host returns the host name plus a port, with no scheme and no trailing slash, so callers
         * must put protocol in front and add a path starting with "/". Both imgUrlPrefix and
         * hostPrefix read this getter, so if a type has no branch here, every URL getter throws.
         */
        private val host: String
            get() = when (Const.HOST_TYPE) {
                HostType.DEBUG -> HostType.DEBUG.host + ":8080"
                // REAL is the only branch with no explicit port, so the scheme's default port
                // applies. The host value is only converted with toString, not joined to a port.
                HostType.REAL -> HostType.REAL.host.toString()
                // PREPARE uses port 9090 and, through protocol, is also the one type served over
                // https.
                HostType.PREPARE -> HostType.PREPARE.host + ":9090"
                HostType.USER_A -> HostType.USER_A.host + ":8080"
                HostType.USER_B -> HostType.USER_B.host + ":8080"
                HostType.USER_C -> HostType.USER_C.host + ":8080"
                // USER_D differs from the other USER_ types only in its port, 8081 instead of
                // 8080.
                HostType.USER_D -> HostType.USER_D.host + ":8081"
                HostType.USER_E -> HostType.USER_E.host + ":8080"
                HostType.USER_F -> HostType.USER_F.host + ":8080"
                HostType.USER_G -> HostType.USER_G.host + ":8080"
                else -> {
                    // Any HostType value not matched above lands here and throws
                    // NoWhenBranchMatchedException when the getter is read. A new host type needs
                    // a branch both here and in imgUrlPrefix, or every URL getter fails.
                    throw kotlin.NoWhenBranchMatchedException()
                }
            }
    

        /**
         * protocol includes the "://" separator, so host and paths are appended directly with
         * nothing in between.
         */
        private val protocol: String
                get() = when (Const.HOST_TYPE) {
                    // PREPARE is the only type that gets https; all others, REAL included, fall to
                    // the http branch.
                    HostType.PREPARE -> { "https://" }
                    else -> { "http://" }
                }

        /**
         * imgUrlPrefix is built separately from hostPrefix: it has the same scheme and host but
         * not the app path segment. It has no trailing slash. Because it matches on
         * Const.HOST_TYPE itself, it needs its own branch for every type.
         */
        val imgUrlPrefix: String
                get() = when (Const.HOST_TYPE) {
                    HostType.DEBUG -> {
                        protocol + host + "/backend"
                    }
                    HostType.PREPARE -> {
                        protocol + host + "/backend"
                    }
                    HostType.USER_A -> {
                        protocol + host + "/backend"
                    }
                    HostType.USER_B -> {
                        protocol + host + "/backend"
                    }
                    HostType.USER_C -> {
                        protocol + host + "/backend"
                    }
                    HostType.USER_D -> {
                        protocol + host + "/backend"
                    }
                    HostType.USER_E -> {
                        protocol + host + "/backend"
                    }
                    HostType.USER_F -> {
                        protocol + host + "/backend"
                    }
                    HostType.USER_G -> {
                        protocol + host + "/backend"
                    }
                    HostType.REAL -> {
                        protocol + host
                    }
                    else -> {
                        // This is the same fallback as in host: a HostType with no branch throws
                        // as soon as imgUrlPrefix is read.
                        throw kotlin.NoWhenBranchMatchedException()
                    }
                }



        /**
         * hostPrefix is the common base for the endpoint getters: scheme, host with port, then an
         * app path segment with no trailing slash. Each endpoint path therefore starts with "/".
         */
        val hostPrefix: String get(){
            return when (Const.HOST_TYPE) {
                HostType.REAL -> protocol + host +"/app_owner_1.1.3"
                else -> protocol + host +"/app_owner"
            }
        }

        /**
         * The html_ getters return web page addresses under the same base as the API calls, so
         * they follow the same environment switch.
         */
        val html_service_agreement: String
            get() = hostPrefix + "/html/service_agreement.html"

        val html_ticket_rule: String
            get() = hostPrefix + "/html/ticket_rule.html"

        val sendsms: String
            get() = hostPrefix + "/sms/sendsms"

        val register: String
            get() = hostPrefix + "/register"

        val mobilelogin: String
            get() = hostPrefix + "/mobilelogin"

        /**
         * 忘记密码
         */
        val forgetpwd: String
            get() = hostPrefix + "/forgetpwd"

        /**
         * 更新密码
         */
        val user_pwd_update: String
            get() = hostPrefix + "/user/pwd/update"

        /**
         * 初始化密码
         */
        val user_pwd_init: String
            get() = hostPrefix + "/user/pwd/init"

        /**
         * This sits beside user_pwd_init. The two differ only by the "/personal/userinfo" prefix,
         * so they resolve to different paths.
         */
        val personal_userinfo_pwd_init: String
            get() = hostPrefix + "/personal/userinfo/pwd/init"

        /**
         * 查看用户详情
         */
        val user_detail: String
            get() = hostPrefix + "/user/detail"

        /**
         * 更新用户详情
         */
        val user_update: String
            get() = hostPrefix + "/user/update"

        /**
         * 添加收货地址
         */
        val user_address_add: String
            get() = hostPrefix + "/user/address/add"

        /**
         * 修改收货地址
         */
        val user_address_update: String
            get() = hostPrefix + "/user/address/update"

        /**
         * 收货地址列表
         */
        val user_address_list: String
            get() = hostPrefix + "/user/address/list"

        /**
         * 修改手机号
         */
        val user_update_mobile: String
            get() = hostPrefix + "/user/update_mobile"

        /**
         * 消息未读数量
         */
        val message_unread_count: String
            get() = hostPrefix + "/message/unread_count"

        /**
         * This getter resolves to "/message/hasunread", a different path from message_unread_count
         * above.
         */
        val message_huasnread: String
            get() = hostPrefix + "/message/hasunread"

        /**
         * 查看用户订单列表
         */
        val user_order_list: String
            get() = hostPrefix + "/user/order/list"

        /**
         * 删除用户订单
         */
        val user_order_delete: String
            get() = hostPrefix + "/user/order/delete"

        /**
         * 提交订单
         */
        val order_add_order: String
            get() = hostPrefix + "/order/add_order"

        /**
         * 取消订单接口
         */
        val user_order_cancel: String
            get() = hostPrefix + "/user/order/cancel"

        /**
         * 投诉和建议接口
         */
        val user_feedback: String
            get() = hostPrefix + "/user/feedback"

        /**
         * Each read builds a new string. A value stored in a field keeps the environment chosen
         * when it was read, even if Const.HOST_TYPE changes later.
         */
        val user_hotline: String
            get() = hostPrefix + "/user/hotline"

        /**
         * 保存留言
         *
         */
        val user_leavewords_add: String
            get() = hostPrefix + "/user/leavewords/add"

        /**
         * user_ticket_list, pticket_detail and the uticket_ getters use three different path
         * roots: "/user/ticket", "/pticket" and "/uticket".
         */
        val user_ticket_list: String
            get() = hostPrefix + "/user/ticket/list"

        /**
         * 卡券详情
         *
         */
        val pticket_detail: String
            get() = hostPrefix + "/pticket/detail"

        val uticket_status: String
            get() = hostPrefix + "/uticket/status"

        val uticket_add_comment: String
            get() = hostPrefix + "/uticket/add_comment"

        val uticket_detail: String
            get() = hostPrefix + "/uticket/detail"

        /**
         * 留言列表
         *
         */
        val user_leavewords_list: String
            get() = hostPrefix + "/user/leavewords/list"

        val user_leavewords_reply: String
            get() = hostPrefix + "/user/leavewords/reply"

        /**
         * Region and community lookups sit directly under hostPrefix, outside
         * "/personal/userinfo", unlike personal_userinfo_community_list above.
         */
        val region_list_type: String
            get() = hostPrefix + "/region/list_type"

        val community_list: String
            get() = hostPrefix + "/community/list"

        /**
         * 附近的小区列表
         */
        val community_nearby: String
            get() = hostPrefix + "/community/nearby"

        val service_list: String
            get() = hostPrefix + "/service/list"

        /**
         * 微信授权登陆
         */
        val wxlogin: String
            get() = hostPrefix + "/wxlogin"

        /**
         * 微信绑定手机号
         *
         */
        val wxlogin_bindmobile: String
            get() = hostPrefix + "/wxlogin/bindmobile"

        /**
         * 用户详细信息接口
         *
         */
        val personal_userinfo_detail: String
            get() = hostPrefix + "/personal/userinfo/detail"

        /**
         * 更新用户详细信息
         *
         */
        val personal_userinfo_update: String
            get() = hostPrefix + "/personal/userinfo/update"

        /**
         * 用户手机号更新接口
         *
         */
        val personal_userinfo_mobile_update: String
            get() = hostPrefix + "/personal/userinfo/mobile/update"

        /**
         * 用户修改密码接口
         *
         */
        val personal_userinfo_pwd_update: String
            get() = hostPrefix + "/personal/userinfo/pwd/update"

        /**
         * 收货地址列表接口
         *
         */
        val personal_userinfo_receiveAddr_list: String
            get() = hostPrefix + "/personal/userinfo/receiveAddr/list"

        /**
         * 添加收货地址接口
         *
         */
        val personal_userinfo_receiveAddr_add: String
            get() = hostPrefix + "/personal/userinfo/receiveAddr/add"

        /**
         * 删除收货地址接口
         *
         */
        val personal_userinfo_receiveAddr_delete: String
            get() = hostPrefix + "/personal/userinfo/receiveAddr/delete"

        /**
         * 更新收货地址接口
         *
         */
        val personal_userinfo_receiveAddr_update: String
            get() = hostPrefix + "/personal/userinfo/receiveAddr/update"

        /**
         * 设置默认收货地址接口
         *
         */
        val personal_userinfo_receiveAddr_setdefault: String
            get() = hostPrefix + "/personal/userinfo/receiveAddr/setdefault"

        /**
         * 小区列表接口
         *
         */
        val personal_userinfo_community_list: String
            get() = hostPrefix + "/personal/userinfo/community/list"

        /**
         * 添加小区
         *
         */
        val personal_userinfo_community_add: String
            get() = hostPrefix + "/personal/userinfo/community/add"

        /**
         * 更新小区地址接口
         *
         */
        val personal_userinfo_community_update: String
            get() = hostPrefix + "/personal/userinfo/community/update"

        /**
         * 删除小区地址接口
         *
         */
        val personal_userinfo_community_delete: String
            get() = hostPrefix + "/personal/userinfo/community/delete"

        /**
         * 设置默认小区地址接口
         *
         */
        val personal_userinfo_community_setdefault: String
            get() = hostPrefix + "/personal/userinfo/community/setdefault"

        /**
         * 投诉和建议接口
         *
         */
        val personal_feedback_add: String
            get() = hostPrefix + "/personal/feedback/add"

        /**
         * 电子会员卡列表接口
         *
         */
        val personal_giftorder_list: String
            get() = hostPrefix + "/personal/giftorder/list"

        /**
         * 电子会员详情接口
         *
         */
        val personal_giftorder_detail: String
            get() = hostPrefix + "/personal/giftorder/detail"

        /**
         * 防重复提交gift
         *
         */
        val personal_giftorder_addPaydata: String
            get() = hostPrefix + "/personal/giftorder/addPaydata"

        /**
         * 取消电子会员卡订单
         *
         */
        val personal_giftorder_cancel: String
            get() = hostPrefix + "/personal/giftorder/cancel"

        /**
         * These giftorder getters share the "/personal/giftorder" root with the ones above.
         */
        val personal_giftorder_delete: String
            get() = hostPrefix + "/personal/giftorder/delete"

        val personal_giftorder_gifthtml: String
            get() = hostPrefix + "/personal/giftorder/gifthtml"

        val personal_giftorder_usertickets: String
            get() = hostPrefix + "/personal/giftorder/usertickets"

        /**
         * Some paths, like this one, end in an extra "/V1.1.2" segment after the action name. That
         * segment is part of the literal path, not derived from HOST_TYPE, so it is the same in
         * every environment. Under REAL the URL also carries the segment that hostPrefix adds.
         */
        val personal_giftorder_checkBillCode: String
            get() = hostPrefix + "/personal/giftorder/checkBillCode/V1.1.2"

        /**
         * 获取广告列表接口
         */
        val adv_list: String
            get() = hostPrefix + "/adv/list"

        /**
         * The gift_ getters use the top-level "/gift" root, separate from "/personal/giftorder".
         */
        val gift_home: String
            get() = hostPrefix + "/gift/home"

        val gift_detail: String
            get() = hostPrefix + "/gift/detail"

        val gift_html: String
            get() = hostPrefix + "/gift/html"

        /**
         * gift_add_giftorder resolves to "/gift/order_underline". The path, not the property name,
         * decides where the request goes.
         */
        val gift_add_giftorder: String
            get() = hostPrefix + "/gift/order_underline"

        /**
         * 获取产品列表
         */
        val product_list: String
            get() = hostPrefix + "/product/list"

        /**
         * 获取产品详情
         */
        val product_detail: String
            get() = hostPrefix + "/product/detail"

        val category_list: String
            get() = hostPrefix + "/category/list"

        /**
         * 获取产品详情网页地址
         */
        val product_html: String
            get() = hostPrefix + "/product/html"

        /**
         * message_list and message_delete share the "/message" root with the unread getters above.
         */
        val message_list: String
            get() = hostPrefix + "/message/list"

        val message_delete: String
            get() = hostPrefix + "/message/delete"

        /**
         * 附近商铺列表
         */
        val product_shop_list: String
            get() = hostPrefix + "/product_shop/list"

        /**
         * 商铺详情
         */
        val product_shop_detail: String
            get() = hostPrefix + "/product_shop/detail"

        /**
         * 摇一摇获取优惠
         */
        val product_activity_shake: String
            get() = hostPrefix + "/product_activity/shake"

        /**
         * product_discount is under "/product", while the shake endpoint above is under
         * "/product_activity".
         */
        val product_discount: String
            get() = hostPrefix + "/product/discount"

        /**
         * This resolves to "/personal/mybeans/comment/taglist", so the words in the path come in a
         * different order from the property name.
         */
        val personal_mybeans_list_commenttag: String
            get() = hostPrefix + "/personal/mybeans/comment/taglist"

        /**
         * The comment commit, update and list paths end in "/V1.1.2", while the tag list path
         * above does not.
         */
        val personal_mybeans_comment_commit: String
            get() = hostPrefix + "/personal/mybeans/comment/commit/V1.1.2"

        val personal_mybeans_comment_update: String
            get() = hostPrefix + "/personal/mybeans/comment/update/V1.1.2"

        val personal_mybeans_comment_list: String
            get() = hostPrefix + "/personal/mybeans/comment/list/V1.1.2"

        val personal_mybeans_list: String
            get() = hostPrefix + "/personal/mybeans/list"

        val personal_mybeans_detail: String
            get() = hostPrefix + "/personal/mybeans/detail/V1.1.2"

        val personal_mybeans_check_parking: String
            get() = hostPrefix + "/personal/mybeans/check_parking/V1.1.2"

        val personal_mybeans_yearcard_use_history: String
            get() = hostPrefix + "/personal/mybeans/yearcard/use_history/V1.1.2"

        val personal_mybeans_yearcard_refreshCode: String
            get() = hostPrefix + "/personal/mybeans/yearcard/refreshCode/V1.1.2"

        /**
         * commit_parking and commit_install have no "/V1.1.2" suffix, unlike check_parking, detail
         * and the yearcard paths above.
         */
        val personal_mybeans_commit_parking: String
            get() = hostPrefix + "/personal/mybeans/commit_parking"

        val personal_mybeans_commit_install: String
            get() = hostPrefix + "/personal/mybeans/commit_install"

        val personal_mybeans_hasscan: String
            get() = hostPrefix + "/personal/mybeans/hasscan"

        /**
         * The refund getters share "/personal/mybeans/refund", and none of them carries the
         * "/V1.1.2" suffix.
         */
        val personal_mybeans_refund_apply: String
            get() = hostPrefix + "/personal/mybeans/refund/apply"

        val personal_mybeans_refund_cancel: String
            get() = hostPrefix + "/personal/mybeans/refund/cancel"

        val personal_mybeans_refund_complete: String
            get() = hostPrefix + "/personal/mybeans/refund/complete"

        val personal_mybeans_refund_commit_express: String
            get() = hostPrefix + "/personal/mybeans/refund/commit_express"

        val personal_mybeans_refund_get_expresslist: String
            get() = hostPrefix + "/personal/mybeans/refund/get_expresslist"

        val personal_mybeans_refund_commit_money: String
            get() = hostPrefix + "/personal/mybeans/refund/commit_money"

        val personal_mybeans_confirm_install: String
            get() = hostPrefix + "/personal/mybeans/confirm_install"

        val personal_mybeans_confirm_receive: String
            get() = hostPrefix + "/personal/mybeans/confirm_receive"

        val personal_mybeans_logistics: String
            get() = hostPrefix + "/personal/mybeans/logistics"

        /**
         * The collect_ getters share "/collect" directly under hostPrefix and differ only in the
         * last segment.
         */
        val collect_save: String
            get() = hostPrefix + "/collect/save"

        val collect_cancel: String
            get() = hostPrefix + "/collect/cancel"

        val collect_list: String
            get() = hostPrefix + "/collect/list"

        val activity: String
            get() = protocol + host + "/app_owner/html/game/zhuanpan/index.html"

        /**
         * Despite the "personal_" prefix in their names, the four publish getters resolve under
         * "/rental/publish", not under "/personal".
         */
        val personal_rental_publish_lease: String
            get() = hostPrefix + "/rental/publish/lease"

        val personal_rental_publish_sell: String
            get() = hostPrefix + "/rental/publish/sell"

        val personal_rental_publish_rent: String
            get() = hostPrefix + "/rental/publish/rent"

        val personal_rental_publish_buy: String
            get() = hostPrefix + "/rental/publish/buy"

        val rental_list: String
            get() = hostPrefix + "/rental/list"

        /**
         * retal_detail resolves to "/rental/detail", beside rental_list and
         * rental_getcommunityname.
         */
        val retal_detail: String
            get() = hostPrefix + "/rental/detail"

        val rental_getcommunityname: String
            get() = hostPrefix + "/rental/getcommunityname"

        /**
         * personal_myrental_list, personal_myretal_retime and personal_myretal_updatestatus all
         * resolve under "/personal/myrental", whatever the spelling of their names.
         */
        val personal_myrental_list: String
            get() = hostPrefix + "/personal/myrental/list"

        val personal_myretal_retime: String
            get() = hostPrefix + "/personal/myrental/retime"

        val personal_myretal_updatestatus: String
            get() = hostPrefix + "/personal/myrental/updatestatus"

        /**
         * getdefault sits apart from the other receiveAddr getters but shares their
         * "/personal/userinfo/receiveAddr" root.
         */
        val personal_userinfo_receiveAddr_getdefault: String
            get() = hostPrefix + "/personal/userinfo/receiveAddr/getdefault"

        val personal_exchange: String
            get() = hostPrefix + "/personal/exchange"

        /**
         * activity_get_restriction is built from hostPrefix, unlike the activity getter above, so
         * under REAL it does get the versioned segment.
         */
        val activity_get_restriction: String
            get() = hostPrefix + "/activity/get_restriction"

        /**
         * 充值金额接口
         *
         */
        val payment_wxpay_ordermake: String
            get() = hostPrefix + "/payment/wxpay/ordermake"

        /**
         * 预支付请求dispatcher
         *
         */
        val payment_wxpay_prepay_gift: String
            get() = hostPrefix + "/payment/wxpay/prepay/gift"

        /**
         * 支付宝预支付
         *
         */
        val payment_alipay_prepay_gift: String
            get() = hostPrefix + "/payment/alipay/prepay/gift"

        /**
         * 商品交易微信预支付
         *
         */
        val payment_wxpay_prepay_product: String
            get() = hostPrefix + "/payment/wxpay/prepay/product/V1.1.2"

        /**
         * 商品交易调用支付宝支付接口
         *
         */
        val payment_alipay_prepay_product: String
            get() = hostPrefix + "/payment/alipay/prepay/product/V1.1.2"

        /**
         * 微信预支付尾款接口
         *
         */
        val payment_wxpay_prepay_gift_tail: String
            get() = hostPrefix + "/payment/wxpay/prepay/gift/tail/V1.1.2"

        /**
         * The gift tail and product prepay paths end in "/V1.1.2", while the plain gift prepay
         * paths and ordermake do not. Each wxpay/alipay pair differs only in that payment-method
         * path segment.
         */
        val payment_alipay_prepay_gift_tail: String
            get() = hostPrefix + "/payment/alipay/prepay/gift/tail/V1.1.2"

        /**
         * 根据订单号获取支付查询微信
         *
         */
        val payment_wxpay_orderinfo: String
            get() = hostPrefix + "/payment/wxpay/orderinfo"

        /**
         * 商家的评论列表
         *
         */
        val product_shop_comment_list: String
            get() = hostPrefix + "/product_shop/comment/list"
    }

}
