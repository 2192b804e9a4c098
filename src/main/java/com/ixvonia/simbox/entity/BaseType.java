/*
 * Serializable base that carries one integer item type, read and set through its accessors.
 */
package com.ixvonia.simbox.entity;

import java.io.Serializable;

public class BaseType implements Serializable {
    int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
