/*
 * Holds the details of one gift order. These are contact data, image references, agreement text,
 * the audit type, a bill code, the nested order, tail payment data and parking data. Apart from
 * reason, every field has a plain getter and setter, and the nested objects stay null until they
 * are set. TailBean groups the three tail payment values.
 */
package com.rennono.user.beanV2;

public class order_gift_detail {

    private String address;
    private String contactMobile;
    private String contactUser;
    /**
     * Image values are stored as given; this class does not load or check them.
     */
    private String payImg;
    private String invoiceImg;
    private String agreement;
    /**
     * A plain int that defaults to zero until set; this class gives its values no meaning.
     */
    private int auditType;
    private String billCode;
    /**
     * Nested order object, returned as the same reference that was set.
     */
    private order_gift_list order;
    /**
     * Null until setTail is called, so callers must check it before reading the tail payment
     * values.
     */
    private TailBean tail;
    /**
     * Null until setParking is called.
     */
    private ParkingBean parking;
    /**
     * Why the review did not pass.
     */
    private String reason;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactUser() {
        return contactUser;
    }

    public void setContactUser(String contactUser) {
        this.contactUser = contactUser;
    }

    public String getPayImg() {
        return payImg;
    }

    public void setPayImg(String payImg) {
        this.payImg = payImg;
    }

    public String getInvoiceImg() {
        return invoiceImg;
    }

    public void setInvoiceImg(String invoiceImg) {
        this.invoiceImg = invoiceImg;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public order_gift_list getOrder() {
        return order;
    }

    public void setOrder(order_gift_list order) {
        this.order = order;
    }

    public TailBean getTail() {
        return tail;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setTail(TailBean tail) {
        this.tail = tail;
    }

    public ParkingBean getParking() {
        return parking;
    }

    public void setParking(ParkingBean parking) {
        this.parking = parking;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Tail payment data. The amount is kept as text such as the sample above, the time as a long
     * and the type as an int.
     */
    public static class TailBean {
        /**
         * tailPayAmount : 9.00
         * tailPayTime : 0
         * tailPayType : 0
         */

        private String tailPayAmount;
        /**
         * A long; the sample's zero is also the value left when it is never set.
         */
        private long tailPayTime;
        private int tailPayType;

        public String getTailPayAmount() {
            return tailPayAmount;
        }

        public void setTailPayAmount(String tailPayAmount) {
            this.tailPayAmount = tailPayAmount;
        }

        public long getTailPayTime() {
            return tailPayTime;
        }

        public void setTailPayTime(long tailPayTime) {
            this.tailPayTime = tailPayTime;
        }

        public int getTailPayType() {
            return tailPayType;
        }

        public void setTailPayType(int tailPayType) {
            this.tailPayType = tailPayType;
        }
    }

}
