/*
 * Holds the shake activity's reply: a result code, a message and the ticket data. The ticket is
 * Parcelable with one string field, money, which is written and read back as the parcel's only
 * value.
 */
package com.rennono.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the shake activity; data is null when nothing was won.
 */
public class product_activity_shake {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The ticket won; Parcelable because it goes to the dialog in its arguments.
     */
    public static class DataBean implements Parcelable {
        private String money;

        public String getMoney() {
            return money;
        }

        /**
         * The no-argument constructor leaves money null until something fills it.
         */
        public DataBean() {
        }

        /**
         * Reads money in the same position writeToParcel wrote it. Any added field must be written
         * and read in the same order in both methods.
         */
        protected DataBean(Parcel in) {
            money = in.readString();
        }

        @Override
        public int describeContents() {
            // The parcel carries no file descriptors, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(money);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
