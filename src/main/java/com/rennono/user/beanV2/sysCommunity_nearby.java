package com.rennono.user.beanV2;

/**
 * One community.
 */
public class sysCommunity_nearby {
    private String id;
    private String name;
    /**
     * Index letter the community is grouped under.
     */
    private String section;
    /**
     * True for an empty entry that only keeps a place in the list.
     */
    private boolean isPlaceHolder;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        return section;
    }

    /**
     * Check this before using id or name, since a placeholder entry only keeps a place.
     */
    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }
}
