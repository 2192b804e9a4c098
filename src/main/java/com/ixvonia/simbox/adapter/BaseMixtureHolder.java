/*
 * Base view holder for rows of a mixed message list, with type codes for received, sent and
 * received-voice entries and shared date and time formatters. Subclasses fill rows through
 * bindMessage and may override getDateView to return a date header view. setLastTimeStamp compares
 * a row's timestamp with the previous row's and shows that header only when the calendar day
 * changes, through showDateView, which does nothing while getDateView returns null.
 */
package com.ixvonia.simbox.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public abstract class BaseMixtureHolder extends RecyclerView.ViewHolder {
    /** 收到的报文 */
    public static final int TYPE_RECEIVE = 0;
    /** 送出的报文 */
    public static final int TYPE_SEND = 1;
    /** 收到的电话录音*/
    public static final int TYPE_VOICE_RECEVIE = 2;

    /**
     * Each holder has its own formatters; the day string from dateFormat is what setLastTimeStamp
     * compares.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    protected SimpleDateFormat timeFormat2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    public BaseMixtureHolder(View itemView) {
        super(itemView);
    }
    public abstract void bindMessage(Map<String, String> message);
    /**
     * Returning null means the holder has no date header, so showDateView leaves the row
     * unchanged.
     */
    protected View getDateView() {
        return null;
    }
    /**
     * Expects Calendar.DAY_OF_WEEK values, where 1 is Sunday and 6 is Friday; 7 and any other
     * value fall to the default and give Saturday.
     */
    protected String getDayOfWeek(int dayForWeek){
        String week;
        switch (dayForWeek) {
            case 1:
                week = SimboxApp.instance.getString(R.string.Sunday);
                break;
            case 2:
                week = SimboxApp.instance.getString(R.string.Monday);
                break;
            case 3:
                week = SimboxApp.instance.getString(R.string.Tuesday);
                break;
            case 4:
                week = SimboxApp.instance.getString(R.string.Wednesday);
                break;
            case 5:
                week = SimboxApp.instance.getString(R.string.Thursday);
                break;
            case 6:
                week = SimboxApp.instance.getString(R.string.Friday);
                break;
            default:
                week = SimboxApp.instance.getString(R.string.Saturday);
                break;
        }
        return week;
    }
    /**
     * Both strings must parse as epoch milliseconds; any failure hides the header. A current stamp
     * of 0 forces the header on. Otherwise the stamps are formatted as yyyy/MM/dd in the default
     * time zone: 08:00 and 23:59 on one day give equal strings and hide it, while 23:59 and 00:01
     * the next day differ and show it.
     */
    public void setLastTimeStamp(String lastTimeStamp, String currTimeStamp) {
        try {
            long lastStamp = Long.parseLong(lastTimeStamp);
            long currStamp = Long.parseLong(currTimeStamp);
            if (currStamp == 0){
                showDateView(true);
            }
            else {
                Calendar lastCalendar = Calendar.getInstance();
                lastCalendar.setTimeInMillis(lastStamp);
                String lastDate = dateFormat.format(lastCalendar.getTime());
                Calendar currCalendar = Calendar.getInstance();
                currCalendar.setTimeInMillis(currStamp);
                String currDate = dateFormat.format(currCalendar.getTime());

                if (lastDate.equals(currDate)) {
                    showDateView(false);
                } else {
                    showDateView(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showDateView(false);
        }
    }
    private void showDateView(boolean show) {
        if (getDateView() != null) {
            getDateView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
