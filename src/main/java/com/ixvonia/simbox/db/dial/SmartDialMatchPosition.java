package com.ixvonia.simbox.db.dial;

import android.util.Log;

import java.util.ArrayList;

/**
 * Data structure used to hold information about a matched portion of text
 */
public class SmartDialMatchPosition {
    private final static String TAG = "SmartDialMatchPosition";
    /**
     * Starting position of the matched text
     **/
    public int start;

    /**
     * End position of the matched text
     **/
    public int end;

    public SmartDialMatchPosition(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Increment the starting and end match position by the specified value
     *
     */
    public static void advanceMatchPositions(ArrayList<SmartDialMatchPosition> matchPositions,
                                             int increment) {

        // Shifts every entry in place by the same amount, e.g. [2,5] advanced by 3 becomes [5,8];
        // negative values shift left and nothing is bounds-checked.
        final int size = matchPositions.size();
        for (int i = 0; i < size; i++) {
            matchPositions.get(i).advance(increment);
        }
    }

    /**
     * Print out the matched positions
     *
     */
    public static void print(ArrayList<SmartDialMatchPosition> matchPositions) {
        for (int index = 0; index < matchPositions.size(); index++) {
            SmartDialMatchPosition matchPosition = matchPositions.get(index);
            // Logs at debug level, one [start,end] line per entry.
            Log.d(TAG,"[" + matchPosition.start + "," + matchPosition.end + "]");
        }
    }

    /**
     * Increment the starting and end match position by the specified value
     *
     */
    private void advance(int increment) {
        // Both ends move together, so end minus start never changes.
        start += increment;
        end += increment;
    }
}
