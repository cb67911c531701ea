package com.rennono.user.beanV2.bean;

import com.rennono.user.beanV2.ParkingBean;

/**
 * Parking certificate filled in: the parking place and who uses it.
 */
public class userProductParking_parkingDetail extends ParkingBean {
    /**
     * These fields only add to the ones inherited from ParkingBean.
     */
    private String communityName;
    private String contactNumber;
    private String remark;

    public String getCommunityName() {
        return communityName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getRemark() {
        return remark;
    }
}
