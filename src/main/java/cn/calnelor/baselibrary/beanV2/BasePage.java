package cn.calnelor.baselibrary.beanV2;

import java.util.List;

/**
 * One page of a paged list (the data of BaseV4): the page's rows.
 */
public class BasePage<T> {
    /**
     * Set by Gson from the page's "list" field; null when the field is absent.
     */
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
