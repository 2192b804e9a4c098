package com.ixvonia.simbox.business.commonAdapter.interfaces;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Data operations an adapter exposes. Every item argument is marked non-null, and set and remove
 * each come in an item form and an index form.
 */
public interface IData<T> {

    /**MARK
     * 载入新数据
     * @param data 集合
     */
    void replaceAll(@NonNull List<T> data);

    /**MARK
     * 单条添加
     * @param item 单条数据
     */
    void add(@NonNull T item);

    /**MARK
     * 批量添加
     * @param items 集合
     */
    void addAll(@NonNull List<T> items);

    /**MARK
     * 替换一条数据
     * @param oldItem 老数据
     * @param newItem 新数据
     */
    void set(@NonNull T oldItem, @NonNull T newItem);

    /**MARK
     * 替换一条数据
     * @param index 位置
     * @param item 数据
     */
    void set(int index, @NonNull T item);

    /**MARK
     * 移除一条数据
     * @param item 数据
     */
    void remove(@NonNull T item);

    /**MARK
     * 移除一条数据
     * @param index 位置
     */
    void remove(int index);

    /**MARK
     * 清空
     */
    void clear();

    /**MARK
     * 是否存在
     * @param item 数据
     * @return 是否包含
     */
    boolean contains(@NonNull T item);

    /**MARK
     * 获取所有数据
     * @return 数据集合
     */
    List<T> getData();
}
