package com.rennono.user.bean.personal_mybeans_list;

/**
 * Bean list (other); its entries carry the shared fields.
 */
public class personal_mybeans_list_other {

    /**
     * Has no fields of its own; category separates its kinds.
     */
    public static class DataBean extends personal_mybeans_list_data_bean_parent {
    }
}
