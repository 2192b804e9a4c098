/*
 * Deprecated multi-type adapter for the conversation list that reports view type 0 for every
 * message and registers no item providers, so it supplies no row views of its own.
 */
package com.ixvonia.simbox.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.ixvonia.simbox.bean.Message;

import java.util.List;

/**
 * 用于消息会话列表的多功能适配器
 */
@Deprecated
public class MessageChatAdapter extends MultipleItemRvAdapter<Message, BaseViewHolder> {

    public MessageChatAdapter(@Nullable List<Message> data) {
        super(data);
    }

    @Override
    protected int getViewType(Message message) {
        return 0;
    }

    @Override
    public void registerItemProvider() {

    }
}
