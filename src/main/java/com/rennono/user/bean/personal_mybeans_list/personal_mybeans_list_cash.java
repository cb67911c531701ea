package com.rennono.user.bean.personal_mybeans_list;

/**
 * Bean list (cash); its entries carry the shared fields.
 */
public class personal_mybeans_list_cash {

    /**
     * Has no fields of its own, so a field added to the parent reaches all four lists.
     */
    public static class DataBean extends personal_mybeans_list_data_bean_parent {
    }
}
