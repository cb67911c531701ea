package com.rennono.user.fragment.oderForm;

/**
 * Order list filters: all, self-drive, gift bag, search.
 */
public enum ItemType {
    ALL,    // 全部
    CAR,    // 自驾
    GIFTBAG,    // 礼包
    SEARCH  // 搜索
}
