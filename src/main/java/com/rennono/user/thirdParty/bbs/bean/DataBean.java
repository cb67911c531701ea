/*
 * Holds a single public name string set through the constructor.
 */
package com.rennono.user.thirdParty.bbs.bean;

public class DataBean {
    public String name;

    public DataBean(String name) {
        this.name = name;
    }
}
