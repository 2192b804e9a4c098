/*
 * Feeds a RecyclerView of chat messages, each a string map, and picks one of three holder layouts
 * from the map's "msgFrom" value, passing each holder the previous row's time as well. Selection
 * mode lives as string flags inside the maps themselves: "showSelected" toggles checkboxes for
 * every row and "checked_true" marks a picked row. Holders, getCheckedMessage and
 * deleteEndAndResultEmpty all read these same shared maps. Resend and re-download taps come back
 * through the adapter, which checks overlay permission and then pops a floating bubble next to the
 * tapped view; tapping the bubble hides it and forwards the message to the OnItemClickListener.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.util.PermissionManager;
import com.ixvonia.simbox.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends RecyclerView.Adapter<BaseMixtureHolder> {

    /**
     * The adapter owns this list, but the maps in it are the caller's, so the flag writes below
     * change the caller's data too.
     */
    private List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
    private LayoutInflater inflater;
    private Context context;
    boolean isOffline = false;
    private OnItemClickListener listener;
    /**
     * The bubble now attached to windowManager, or null when none is shown; showWindow removes the
     * old one first, so there is never more than one.
     */
    private View windowView;
    private LayoutParams params;
    /**
     * windowManager and params are created together on the first bubble and reused for later ones.
     */
    private WindowManager windowManager;
    private OnClickListener mItemClickListener;

    public MessageAdapter(List<Map<String, String>> messages, boolean isOffline, Context context) {
        this.messages.addAll(messages);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.isOffline = isOffline;
    }

    public void notifyData(List<Map<String, String>> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        MessageAdapter.this.notifyDataSetChanged();


    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Writes "true" or "false" into every map's "showSelected" entry; leaving selection mode also
     * sets every "checked_true" to "false", so no earlier picks carry into the next session.
     */
    public void setShowSelected(boolean isShowSelected) {
        for (Map<String, String> message : messages) {
            message.put("showSelected", isShowSelected + "");
        }
        if (isShowSelected == false) {
            resetChecked();
        }
        notifyDataSetChanged();
    }

    public List<Map<String, String>> getMessages() {
        return messages;
    }

    public void updateData(int position, Map<String, String> map) {
        // List.set throws IndexOutOfBoundsException for a position outside 0..size-1; only this
        // one row is rebound.
        messages.set(position, map);
        notifyItemChanged(position);
        Timber.d("notifiData Success, position = " + position + "map = " + map);
    }

    /**
     * Returns a new list of the maps whose "checked_true" value is exactly the string "true"; a
     * missing key counts as unchecked.
     */
    public List<Map<String, String>> getCheckedMessage() {
        List<Map<String, String>> checkedMessages = new ArrayList<>();
        for (Map<String, String> messages : messages) {
            if ("true".equals(messages.get("checked_true"))) {
                checkedMessages.add(messages);
            }
        }
        return checkedMessages;
    }

    /**
     * For each given message, removes the first stored map with an equal "token", then reports
     * whether nothing is left; items with no match are ignored.
     */
    public boolean deleteEndAndResultEmpty(List<Map<String, String>> messageOrMessages) {
        for (Map<String, String> item : messageOrMessages) {
            String token = item.get("token");
            for (Map<String, String> mapSource : messages) {
                if (token.equals(mapSource.get("token"))) {
                    // The break is needed: going on with the for-each after remove would throw
                    // ConcurrentModificationException on the next step.
                    messages.remove(mapSource);
                    break;
                }
            }
        }
        notifyDataSetChanged();
        return messages.isEmpty();
    }

    public void resetChecked() {
        for (Map<String, String> messages : messages) {
            messages.put("checked_true", "false");
        }
    }

    @Override
    @NonNull
    public BaseMixtureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only these two view types get their own layouts; any other "msgFrom" number falls
        // through to the receive layout.
        if (viewType == BaseMixtureHolder.TYPE_SEND) {
            view = inflater.inflate(R.layout.message_send,
                    parent, false);
            return new SendMessageHolder(view, this, this.isOffline);
        }
        if (viewType == BaseMixtureHolder.TYPE_VOICE_RECEVIE) {
            view = inflater.inflate(R.layout.adapter_voice_message_receive,
                    parent, false);

            return new VoiceMessageReceiveHolder(view, this, this.isOffline);
        }

        view = inflater.inflate(R.layout.message_receive,
                parent, false);
        return new ReceiveMessageHolder(view, this, this.isOffline, this.context);

    }

    @Override
    public void onBindViewHolder(BaseMixtureHolder holder, int position) {
        holder.bindMessage(messages.get(position));
        //SET TIME
        if (position == 0) {
            // The first row has no row above it and gets "0" as its previous time; every other row
            // is compared against the row above.
            holder.setLastTimeStamp(messages.get(position).get("time"), "0");
        } else {
            holder.setLastTimeStamp(messages.get(position).get("time"), messages.get(position - 1).get("time"));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The view type is "msgFrom" parsed as an int, so a missing or non-numeric value makes
        // parseInt throw during layout.
        return Integer.parseInt(messages.get(position).get("msgFrom"));
    }

    public void onLongClick(Map<String, String> data) {

        setShowSelected(true);
        if (listener != null) {
            listener.onLongClick(data);
        }
    }

    public void onCheckBoxStateChange(Map<String, String> data) {
        if (listener != null) {
            listener.onCheckBoxStateChange(data);
        }
    }

    public void onResendClick(View anchorView, Map<String, String> message) {
        // If the overlay-permission check returns false, no bubble is shown; otherwise the
        // anchor's on-screen rectangle places it.
        boolean status = PermissionManager.INSTANCE.askFloatPermissionWithDialog(context, null, null);
        if (!status) {
            return;
        }
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        showResendWindow(rect, message);
    }

    public void onReDownloadClick(View anchorView, Map<String, String> message) {
        boolean status = PermissionManager.INSTANCE.askFloatPermissionWithDialog(context, null, null);
        if (!status) {
            return;
        }
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        showReDownloadWindow(rect, message);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        mItemClickListener = listener;
    }

    public OnClickListener getOnItemClickListener() {
        return this.mItemClickListener;
    }

    /**
     * Returns true only when a bubble was attached and has now been removed.
     */
    public boolean hideWindow() {
        if (windowView != null && windowManager != null) {
            windowManager.removeViewImmediate(windowView);
            windowView = null;
            return true;
        }
        return false;
    }

    private void showResendWindow(Rect rect, Map<String, String> message) {
        // Inside this handler, listener is the adapter's OnItemClickListener field, since the
        // anonymous class has no parameter of that name.
        showWindow(rect, context.getString(R.string.message_resend), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick(message);
                }
            }
        });
    }

    private void showReDownloadWindow(Rect rect, Map<String, String> message) {
        showWindow(rect, context.getString(R.string.call_secretary_download_request), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReDownloadClick(message);
                }
            }
        });
    }

    /**
     * Here the parameter listener shadows the adapter's field, so the bubble's tap calls the given
     * View.OnClickListener, which in turn reaches the field.
     */
    private void showWindow(Rect rect, String detail, View.OnClickListener listener) {
        try {
            /**-------1.动态计算各种参数----------*/
            //状态栏高度
            int statusBarHeight = ViewUtil.getSystemUiHeightForPx(context);
            float density = context.getResources().getDisplayMetrics().density;
            int left = rect.left;
            int top = rect.top;

            /**-------2.根据以上参数，动态创建需要显示的view----------*/
            if (windowView != null && windowManager != null) {
                windowManager.removeViewImmediate(windowView);//先移除悬浮窗口
                windowView = null;
            }
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//赋值WindowManager&LayoutParam.
                params = new LayoutParams();
            }

            windowView = LayoutInflater.from(context).inflate(R.layout.message_resend, null);
            TextView tvDetails = windowView.findViewById(R.id.tvDetails);
            tvDetails.setText(detail);
            windowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideWindow();
                    if (listener != null) {
                        listener.onClick(v);
                    }

                }
            });
            //测量悬浮窗口尺寸
            windowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The bubble is measured unconstrained before it is attached, which gives its natural
            // size for both the window params and the placement maths.
            int popWidth = windowView.getMeasuredWidth();
            int popHeight = windowView.getMeasuredHeight();

            /**-------3.设置好悬浮窗口的参数----------*/
            params.width = popWidth;
            params.height = popHeight;
            params.gravity = Gravity.TOP | Gravity.LEFT;//调整悬浮窗口至左上角
            //以屏幕左上角为原点，设置x、y初始值
            float offset = 10 * density;

            int x;
            int y;
            // With density 2 the gap is 20 px; for a 60 px bubble and a 50 px bar height, an
            // anchor spanning 100 to 140 is below 130, so the bubble goes under it at y = 140 - 50
            // + 20 = 110, while an anchor at top 500 gets it above at y = 500 - 60 - 50 - 20 =
            // 370.
            if (top < popHeight + statusBarHeight + offset) {//如果较少，说明在上面，气泡需要在最下方
                y = rect.bottom - statusBarHeight + (int) offset;
                windowView.setBackgroundResource(R.mipmap.resend_bottom);
            } else {//如果较大，说明在下面，气泡需要在最上方
                windowView.setBackgroundResource(R.mipmap.resend_top);
                y = top - popHeight - statusBarHeight - (int) offset;
            }

            // Centres the bubble on the anchor: an anchor from 300 to 400 with a 100 px bubble
            // gives x = 300, while one from 10 to 50 gives 10 + (40 - 100) / 2 = -20, which is
            // clamped to 0.
            x = left + (rect.right - rect.left - popWidth) / 2;
            x = x < 0 ? 0 : x;
            params.x = x;//x坐标
            params.y = y;//y坐标

            //設置窗口的類別
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // TYPE_SYSTEM_ALERT is deprecated from API 26, where overlay windows must use
                // TYPE_APPLICATION_OVERLAY.
                params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }
            //不获取焦点，窗口外的触摸事件交给下层处理
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //設置圖片格式,效果爲背景透明
            params.format = PixelFormat.RGBA_8888;
            /**-------4.显示悬浮窗口----------*/
            windowManager.addView(windowView, params);
        } catch (Exception e) {
            // Any failure while inflating or adding the window is only logged, so the caller gets
            // no bubble and no error.
            e.printStackTrace();
        }

    }

    /**
     * Item-click callback that the adapter only stores and hands back through
     * getOnItemClickListener.
     */
    public interface OnClickListener {
        public void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }

    public interface OnItemClickListener {
        void onLongClick(Map<String, String> message);

        void onResendClick(Map<String, String> message);

        void onReDownloadClick(Map<String, String> message);

        void onCheckBoxStateChange(Map<String, String> message);
    }

}
