package com.rennono.user.beanV2;

import java.io.Serializable;

/**
 * One receiving address; Serializable because it is passed between screens as an extra.
 */
public class app_user_listUserReceiveAddr implements Serializable {
    /**
     * Only Strings and an int, so the object stays Serializable. A field that is not Serializable
     * would make putting it in an extra throw.
     */
    private String id;
    /**
     * 1 for the default address.
     */
    private int isDefault;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;

    public String getId() {
        return id;
    }

    /**
     * Compare this with 1; a missing field also reads as 0, so it counts as not default.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }
}
