/*
 * Immutable pair of a bound count and a total count, fixed at construction with no setters.
 */
package com.ixvonia.simbox.entity;

public class BindDeviceInfoEntity {
    private int boundCount;
    private int totalCount;

    public BindDeviceInfoEntity(int boundCount, int totalCount) {
        this.boundCount = boundCount;
        this.totalCount = totalCount;
    }

    public int getBoundCount() {
        return boundCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
