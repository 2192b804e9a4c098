/*
 * Adds an item name to the inherited item type, both read and set through accessors.
 */
package com.ixvonia.simbox.entity;

public class CommonType extends BaseType {
    String itemName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
