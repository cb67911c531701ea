package com.rennono.user.bean.personal_mybeans_list;

/**
 * Bean list (service); its entries carry the shared fields.
 */
public class personal_mybeans_list_service {

    /**
     * Has no fields of its own; all of them come from the shared parent.
     */
    public static class DataBean extends personal_mybeans_list_data_bean_parent {
    }
}
