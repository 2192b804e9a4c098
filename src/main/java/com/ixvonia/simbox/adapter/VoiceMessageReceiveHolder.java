/*
 * Binds one received voice message, held as a map of string fields, to a list row. It sizes the
 * voice bubble by duration, shows the unread, favourite, selection and download indicators, and
 * formats the timestamp. bindMessage wires click handlers only when cardStatus is "0". Those
 * handlers write back into the same map ("checked_true", "isListen") and call the owning
 * MessageAdapter, so the map is state shared by holder and adapter. Selection changes are
 * broadcast through EventBusUtil, and the first playback marks the message listened in the
 * database asynchronously.
 */
package com.ixvonia.simbox.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvonia.sdk.common.http.download.DownloadState;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.business.util.RxUtil;
import com.ixvonia.simbox.dbflow.manager.MessageManager;
import com.ixvonia.simbox.events.OnMessageCheckedChange;
import com.ixvonia.simbox.events.OnVoiceChecked;
import com.ixvonia.simbox.util.EventBusUtil;
import com.ixvonia.simbox.util.LogUtils;
import com.ixvonia.simbox.util.ScreenUtils;
import com.ixvonia.simbox.util.Utils;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class VoiceMessageReceiveHolder extends BaseMixtureHolder {
    private View itemView;
    private TextView tvDate;
    private LinearLayout voiceLength;//语音信息布局
    private View animaView;//动画
    /**
     * Bubble width bounds in pixels, 15% and 70% of the screen width, set by the view-finding
     * constructor.
     */
    private int mMinItemWidth;
    private int mMaxIItemWidth;
    private TextView tvName;
    private CheckBox ckSelected;
    private ImageView ivCollect;//收藏
    private ImageView img_tip;//重新下载
    private ProgressBar pb_download;//下载进度
    private TextView tvMsgLen;//语音长度
    private ImageView ivRedPoint;//是否显示小红点

    private MessageAdapter adapter;

    /**
     * Only calls the base constructor, so every view field stays null; bindMessage needs one of
     * the other constructors.
     */
    public VoiceMessageReceiveHolder(View itemView) {
        super(itemView);
    }

    /**
     * The adapter may stay null with the two-argument constructor, in which case the click
     * handlers only update the map.
     */
    public VoiceMessageReceiveHolder(View receivedVoiceView, MessageAdapter adapter, boolean isSelect) {
        this(receivedVoiceView,isSelect);
        this.adapter = adapter;
    }

    public VoiceMessageReceiveHolder(View receivedVoiceView, boolean isSelect) {
        this(receivedVoiceView);
        float screenWidth = ScreenUtils.getScreenWidth();
        mMaxIItemWidth = (int) (screenWidth * 0.7f);
        mMinItemWidth = (int) (screenWidth * 0.15f);

        this.itemView = receivedVoiceView;
        tvDate = receivedVoiceView.findViewById(R.id.tv_date);
        voiceLength = receivedVoiceView.findViewById(R.id.id_voice_length);
        animaView = receivedVoiceView.findViewById(R.id.id_recorder_anim);
        tvName = receivedVoiceView.findViewById(R.id.tv_name);
        ckSelected = receivedVoiceView.findViewById(R.id.cb_selected);
        ivCollect = receivedVoiceView.findViewById(R.id.ivCollect);
        pb_download = receivedVoiceView.findViewById(R.id.pb_download);
        img_tip = receivedVoiceView.findViewById(R.id.img_tip);
        tvMsgLen = receivedVoiceView.findViewById(R.id.tv_msg_len);
        ivRedPoint = receivedVoiceView.findViewById(R.id.iv_red_point);
    }

    @Override
    protected View getDateView() {
        return tvDate;
    }

    @Override
    public void bindMessage(Map<String, String> msgMap) {
        // Map values are strings, so flags are compared with literals and a missing key counts as
        // false.
        ckSelected.setVisibility("true".equals(msgMap.get("showSelected")) ? View.VISIBLE : View.GONE);
        ckSelected.setChecked("true".equals(msgMap.get("checked_true")));
        String extStr = msgMap.get("ext");
        // Falls back to an empty object, so a missing or broken ext leaves msgLen at 0.
        JSONObject extJson = getExtJson(extStr);

        int msgLen = 0;
        if (extJson.containsKey("msgLen")) {
            msgLen = extJson.getIntValue("msgLen");
        }

        tvMsgLen.setText(msgLen+"″");
        ViewGroup.LayoutParams layoutParams = voiceLength.getLayoutParams();
        // With a 1080 px screen, max is 756 and min is 162, so each second adds 594 / 60 = 9.9 px.
        // A 30 s message gets 162 + 297 = 459 px, 0 s gets 162, and anything from 60 s up gets
        // 756.
        if (msgLen > 60) {
            layoutParams.width = mMaxIItemWidth;
        } else {
            float widthPerSecond = (mMaxIItemWidth - mMinItemWidth) / 60f;
            layoutParams.width = (int) (mMinItemWidth + widthPerSecond * msgLen);
        }

        // Only "0" means unheard; the dot is made INVISIBLE rather than GONE, so the row keeps its
        // layout.
        if ("0".equals(msgMap.get("isListen"))) {
            ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            ivRedPoint.setVisibility(View.INVISIBLE);
        }

        // Cleared first so that a timestamp that fails to parse below does not leave a recycled
        // row showing the previous message's date.
        tvDate.setText("");

        String time = msgMap.get("time");
        String token = msgMap.get("token");
        // The token on the dot's tag lets the asynchronous listened-update check that this row
        // still shows the same message.
        getIvRedPoint().setTag(""+token);

        if ("1".equals(msgMap.get("isCollect"))) {
            ivCollect.setVisibility(View.VISIBLE);
        } else {
            ivCollect.setVisibility(View.GONE);
        }

        //卡的状态为正常才可以响应操作
        if ("0".equals(msgMap.get("cardStatus"))) {
            // Returning true consumes the long press, so the bubble's click handler does not also
            // fire.
            voiceLength.setOnLongClickListener(v -> {
                if (adapter != null) {
                    adapter.onLongClick(msgMap);
                    EventBusUtil.post(new OnVoiceChecked(true));
                    EventBusUtil.post(new OnMessageCheckedChange(true));
                }
                return true;
            });

            ckSelected.setOnClickListener(v -> {
                // Stored before notifyDataSetChanged so the rebind reads the new checked state.
                msgMap.put("checked_true", "" + ckSelected.isChecked());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (adapter != null) {
                    adapter.onCheckBoxStateChange(msgMap);
                }
                if (adapter == null) {
                    return;
                }
                List<Map<String, String>> checkedMessage = adapter.getCheckedMessage();
                boolean isChecked = false;
                boolean isSelectedReceiveMsg = false;
                // Trace for checked entries [received voice, other]: isSelectedReceiveMsg becomes
                // true on the first and stays true, while isChecked takes the state of the last
                // entry only.
                for (Map<String, String> map : checkedMessage) {
                    if ("true".equals(map.get("checked_true"))){
                        if (TYPE_VOICE_RECEVIE == Integer.valueOf(map.get("msgFrom"))) {
                            isSelectedReceiveMsg = true;
                        }
                        isChecked = true;
                    } else {
                        // an unchecked entry resets the checked state
                        isChecked = false;
                    }
                }

                LogUtils.d(isSelectedReceiveMsg);
                EventBusUtil.post(new OnVoiceChecked(isSelectedReceiveMsg));
                EventBusUtil.post(new OnMessageCheckedChange(isChecked));
            });

            // A row tap acts as a checkbox tap only in selection mode; otherwise it does nothing.
            itemView.setOnClickListener(v -> {
                if ("true".equals(msgMap.get("showSelected"))) {
                    ckSelected.performClick();
                }
            });

            getVoiceLength().setOnClickListener(v -> {
                String isListen = msgMap.get("isListen");
                LogUtils.d(msgMap);
                // Marks the message listened before forwarding the tap, so the red dot is cleared
                // on the first playback.
                if ("0".equals(isListen)) {
                    updateMessageIsListened(getIvRedPoint(), token, msgMap);
                }

                if (adapter != null && adapter.getOnItemClickListener() != null) {
                    // The position is read at click time, not bind time, so it follows later
                    // inserts or removals.
                    adapter.getOnItemClickListener().onItemClick(adapter, itemView, getAdapterPosition());
                }
            });

            showDownLoadInfo(msgMap.get("downloadState"));
            getImg_tip().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode the retry icon toggles selection instead of starting a new
                    // download.
                    if ("true".equals(msgMap.get("showSelected"))) {
                        ckSelected.performClick();
                    } else {
                        if (adapter != null) {
                            adapter.onReDownloadClick(v, msgMap);
                        }
                    }
                }
            });
        } else {
            // Handlers are removed because the holder is recycled; otherwise a row whose card is
            // not active would keep the previous message's actions.
            voiceLength.setOnLongClickListener(null);
            ckSelected.setOnClickListener(null);
            itemView.setOnClickListener(null);
            getVoiceLength().setOnClickListener(null);
            getImg_tip().setOnClickListener(null);
            showDownLoadInfo(msgMap.get("downloadState"));
        }

        try {
            Timber.d(time);
            // A null or non-numeric time throws here and is caught, leaving tvDate empty and
            // tvName with its earlier text.
            long timeStamp = Long.parseLong(time);
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(timeStamp);

            String substring = timeFormat.format(instance.getTime());
            tvName.setText(Utils.getApp().getString(R.string.voice_msg) + "  " + substring);

            String format = dateFormat.format(instance.getTime());
            // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) and is turned into a label
            // by the inherited getDayOfWeek.
            int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);

            if (!TextUtils.isEmpty(format)){
                tvDate.setText(format + " " + getDayOfWeek(dayOfWeek));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty string, a null string or a parse failure all yield a new empty JSONObject.
     */
    private JSONObject getExtJson(String extStr) {
        try {
            if (!TextUtils.isEmpty(extStr)) {
                return JSON.parseObject(extStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    public MessageAdapter getAdapter() {
        return adapter;
    }

    public View getItemView() {
        return itemView;
    }

    public TextView getTvDate() {
        return tvDate;
    }

    public LinearLayout getVoiceLength() {
        return voiceLength;
    }

    public View getAnimaView() {
        return animaView;
    }

    public int getmMinItemWidth() {
        return mMinItemWidth;
    }

    public int getmMaxIItemWidth() {
        return mMaxIItemWidth;
    }

    public TextView getTvName() {
        return tvName;
    }

    public CheckBox getCkSelected() {
        return ckSelected;
    }

    public ImageView getIvCollect() {
        return ivCollect;
    }

    public TextView getTvMsgLen() {
        return tvMsgLen;
    }

    public ImageView getIvRedPoint() {
        return ivRedPoint;
    }

    public ImageView getImg_tip() {
        return img_tip;
    }

    public ProgressBar getPb_download() {
        return pb_download;
    }

    private void showDownLoadInfo(String downloadState) {
        // States are compared as strings because the map stores them as text. COMPLETED enables
        // the bubble and ERROR shows the retry icon. Any other value, including null, counts as
        // still downloading: it shows the progress bar and keeps the bubble disabled.
        if ((""+DownloadState.COMPLETED.getState()).equals(downloadState)) {
            getVoiceLength().setEnabled(true);
            getImg_tip().setVisibility(View.GONE);
            getPb_download().setVisibility(View.GONE);
        } else if ((""+DownloadState.ERROR.getState()).equals(downloadState)) {
            getVoiceLength().setEnabled(false);
            getImg_tip().setVisibility(View.VISIBLE);
            getPb_download().setVisibility(View.GONE);
        } else {
            getVoiceLength().setEnabled(false);
            getImg_tip().setVisibility(View.GONE);
            getPb_download().setVisibility(View.VISIBLE);
        }
    }

    private void updateMessageIsListened(ImageView imgRedTip, String token, Map<String, String> msgMap) {
        // The database update runs on an I/O thread via RxUtil.ioMain, and the result is delivered
        // to the main thread, where touching views is allowed.
        MessageManager.INSTANCE.updateMessageIsListened(token)
                .compose(RxUtil.ioMain())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // If the row was rebound to another message before this callback, the tag
                        // no longer matches and neither the dot nor this map is changed. Errors
                        // are ignored, so the message stays marked unheard.
                        if (imgRedTip.getTag().toString().equals(token)) {
                            getIvRedPoint().setVisibility(View.INVISIBLE);
                            Timber.d("更新语音信箱小红点数据成功");
                            msgMap.put("isListen","1");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
