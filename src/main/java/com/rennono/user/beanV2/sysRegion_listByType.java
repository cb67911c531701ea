package com.rennono.user.beanV2;

import java.io.Serializable;

/**
 * One region (city); Serializable because the picked one is returned as an extra.
 */
public class sysRegion_listByType implements Serializable {
    /**
     * Fields must stay Serializable (String is) so the picked region can go back as an extra.
     */
    private String id;
    private String name;
    /**
     * Index letter the region is grouped under.
     */
    private String section;
    /**
     * Pinyin, for sorting.
     */
    private String letter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        return section;
    }

    public String getLetter() {
        return letter;
    }
}
