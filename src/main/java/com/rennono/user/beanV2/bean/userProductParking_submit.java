/*
 * Holds the result of one parking transaction: its id, the action mode, the amount, a gift name
 * and nested parking detail. The field comments list the meanings of the mode codes and say which
 * fields are filled in for which modes.
 */
package com.rennono.user.beanV2.bean;

public class userProductParking_submit {

    // 交易订单ID
    private String id;
    // 交易方式 0：停车费；1：赠送；2：提现；3：消费；4：停车赠送消费
    private int actionMode;
    // 交易金额，停车费
    private String actionMoney;
    // 礼品名称，赠送时返回
    private String giftName;
    // 停车信息，赠送和消费时返回
    private userProductParking_parkingDetail useParkingDto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getActionMode() {
        return actionMode;
    }

    /**
     * Takes any int without checking it against the codes listed at the field.
     */
    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public String getActionMoney() {
        return actionMoney;
    }

    /**
     * Kept as text, so any number format is passed through unchanged.
     */
    public void setActionMoney(String actionMoney) {
        this.actionMoney = actionMoney;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public userProductParking_parkingDetail getUseParkingDto() {
        return useParkingDto;
    }

    public void setUseParkingDto(userProductParking_parkingDetail useParkingDto) {
        this.useParkingDto = useParkingDto;
    }

}
