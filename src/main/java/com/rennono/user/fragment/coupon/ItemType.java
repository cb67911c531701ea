package com.rennono.user.fragment.coupon;

/**
 * Coupon states: usable, used, expired.
 */
public enum ItemType {
    CAN_USE,// 可使用
    ALREADY_USE,// 已使用
    OVERDUE, // 已过期
}
