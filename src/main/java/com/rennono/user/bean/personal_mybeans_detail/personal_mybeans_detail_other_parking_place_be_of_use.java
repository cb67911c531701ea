/*
 * Holds the reply for a parking-place bean's detail: a result code and a data part. The data part
 * has the consumption flag and code, a start and an end time, the utid and the process list.
 */
package com.rennono.user.bean.personal_mybeans_detail;

import java.util.List;

/**
 * Detail of a parking-place bean.
 */
public class personal_mybeans_detail_other_parking_place_be_of_use {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int consumption;
        private String consumptionCode;
        /**
         * stime and etime are longs that form a start and an end, like the paired times of the
         * other bean details.
         */
        private long stime;
        private long etime;
        private String utid;
        private List<String> process;

        public int getConsumption() {
            return consumption;
        }

        public String getConsumptionCode() {
            return consumptionCode;
        }

        public long getStime() {
            return stime;
        }

        public long getEtime() {
            return etime;
        }

        public String getUtid() {
            return utid;
        }

        public List<String> getProcess() {
            return process;
        }
    }
}
