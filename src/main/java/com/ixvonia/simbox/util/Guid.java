/*
 * Lazily created singleton, built by the holder class, that produces string ids and random numbers
 * from one shared Random. generateId is synchronized around the shared SimpleDateFormat and
 * returns a timestamp with millisecond precision followed by six random digits.
 */
package com.ixvonia.simbox.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;

public class Guid {

    private Random random = new Random();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
    /**
     * Holds every value returned by randomSet; this class only adds to it.
     */
    HashSet<Integer> set = new HashSet<>();

    private static class SingletonInstance {
        private static final Guid INSTANCE = new Guid();
    }

    public static Guid getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private Guid() {
    }

    /**
     * timestamp + 6 random
     */
    public synchronized String generateId() {
        String time = simpleDateFormat.format(Calendar.getInstance().getTime());
        return time + getRandomNumberString(6);
    }

    /**
     * For length 3 and a drawn "457", returns a value from 0 to 456.
     */
    public int getRandomNumber(int length){
        String randomStr = getRandomNumberString(length);
        Integer ret = Integer.valueOf(randomStr);
        return randomSet(0,ret);
    }
    /**
     * Appends the absolute values of random longs until there are at least length characters, then
     * cuts to length; for length 6 and "881234…" it returns "881234".
     */
    public String getRandomNumberString(int length){
        String ret = String.valueOf(Math.abs(random.nextLong()));
        while(ret.length() < length){
            ret = ret + Math.abs(random.nextLong());
        }
        return ret.substring(0, length);
    }
    public int randomSet(int min, int max) {

        // max is exclusive, and when max equals min the result is min.
        int ret = (int)(Math.random() * (max - min)) + min;
        set.add(ret);
        return ret;
    }

}
