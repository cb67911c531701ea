/*
 * Holds a time-quantum bean's detail with no int result code of its own. It has the bean's string
 * code, its times, the refresh interval, shop and product ids and the process list, all read
 * through getters only.
 */
package com.rennono.user.bean.personal_mybeans_detail;

import java.util.List;

/**
 * Detail of a time-quantum bean (the data of a BaseV3 reply).
 */
public class personal_mybeans_detail_other_time_quantum {
    private String utid;
    private String rule;
    private int status;
    /**
     * This is the bean's own code string, not a reply status; the int result code sits in the
     * wrapping reply.
     */
    private String code;
    private int acquisition;
    private long stime;
    private long etime;
    /**
     * Seconds between two refreshes of the code.
     */
    private long refreshTime;
    private String shopid;
    private String yuseid;
    /**
     * Milliseconds.
     */
    private long useTime;
    private List<String> process;
    private String productid;

    public String getUtid() {
        return utid;
    }

    public String getRule() {
        return rule;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public int getAcquisition() {
        return acquisition;
    }

    public long getStime() {
        return stime;
    }

    public long getEtime() {
        return etime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public String getShopid() {
        return shopid;
    }

    public String getYuseid() {
        return yuseid;
    }

    public long getUseTime() {
        return useTime;
    }

    public List<String> getProcess() {
        return process;
    }

    public String getProductid() {
        return productid;
    }
}
