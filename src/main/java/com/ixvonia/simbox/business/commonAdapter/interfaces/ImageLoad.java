package com.ixvonia.simbox.business.commonAdapter.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * 加载图片接口
 */
public interface ImageLoad {

    /**
     * 加载资源中图片
     * @param context 上下文
     * @param imageView 控件
     * @param url 图片地址
     */
    void load(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url);
}
