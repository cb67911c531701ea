package com.rennono.user.bean;

/**
 * Region list; only the entries' section letters are read.
 */
public class RegionListType {

    /**
     * Only the section is mapped; the other region fields are not read.
     */
    public static class DataBean {
        /**
         * Index letter the region is grouped under.
         */
        private String section;

        public String getSection() {
            return section;
        }
    }
}
