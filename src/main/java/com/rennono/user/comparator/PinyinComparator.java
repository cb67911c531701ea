/*
 * Orders region entries by calling compareTo on their letter values. The first argument's letter
 * must not be null.
 */
package com.rennono.user.comparator;

import com.rennono.user.beanV2.sysRegion_listByType;

import java.util.Comparator;

public class PinyinComparator implements Comparator<sysRegion_listByType> {

    @Override
    public int compare(sysRegion_listByType o1, sysRegion_listByType o2) {
        // 按首字母排序
        return (o1.getLetter()).compareTo(o2.getLetter());
    }
}
