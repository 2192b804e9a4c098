/*
 * Pairs a notification id with the phone number it was raised for and a count. The two
 * cancelNotification overloads each compare one key, the phone or the id, against this entry and,
 * on a match, cancel the stored id through the shared SimboxNotificationManager instance and
 * report true.
 */
package com.ixvonia.simbox.bean;

import android.text.TextUtils;

import com.ixvonia.simbox.util.notification.SimboxNotificationManager;

public class NotificationId {
    public final static String DEFAULT_MESSAGE_NUM = "-1";

    public final static String DEFAULT_DIALING_NUM = "-2";


    private int id;
    private String phone;
    private int count = 0;
    public NotificationId(int id, String phone) {
        this.id = id;
        this.phone = phone;
        this.count = 0;
    }

    public NotificationId(int id, String phone, int count) {
        this.id = id;
        this.phone = phone;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Equality and hash both use id, phone and count, so calling setCount on an instance already
     * in a HashSet or used as a HashMap key changes its hash and strands it; remove it, change it
     * and add it back.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationId that = (NotificationId) o;

        if (id != that.id) return false;
        if (count != that.count) return false;
        return phone != null ? phone.equals(that.phone) : that.phone == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + count;
        return result;
    }

    @Override
    public String toString() {
        return "NotificationId{" +
                "id=" + id +
                ", phone='" + phone + '\'' +
                ", count=" + count +
                '}';
    }

    /**
     * A null or empty target never matches, even if this entry's phone is also empty. Otherwise
     * the comparison is an exact string match, so differently formatted copies of the same number
     * do not match.
     */
    public boolean cancelNotification(String targetNum) {
        if (!TextUtils.isEmpty(targetNum) && targetNum.equals(this.phone)) {
            SimboxNotificationManager.INSTANCE.cancelNotification(this.id);
            return true;
        }
        return false;
    }

    /**
     * The id passed in and the stored id are equal whenever this returns true, so which one is
     * handed to the manager makes no difference.
     */
    public boolean cancelNotification(int notifyId) {
        if (id == notifyId) {
            SimboxNotificationManager.INSTANCE.cancelNotification(this.id);
            return true;
        }
        return false;
    }
}
