/*
 * Holds only the column-name strings of the blocked-number table, including its rowid key;
 * instances store nothing.
 */
package com.ixvonia.simbox.entity;

/**
 * Description: 拦截电话实体类
 */
public class BlockedNumbersEntity {

    public static final String COLUMN_ID = "rowid";//int
    public static final String COLUMN_ORIGINAL_NUMBER = "originalNumber";// 原始黑名单电话（String）
    public static final String COLUMN_ORIGINAL_NUMBER_COUNTRYCODE = "originalNumberCode";// 原始黑名单电话归属地Code（String）
    public static final String COLUMN_E164_NUMBER = "e164Number";// 带国家号的黑名单电话（String）
}
