package com.ixvonia.simbox.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.events.OnMessageCheckedChange;
import com.ixvonia.simbox.events.OnVoiceChecked;
import com.ixvonia.simbox.util.EventBusUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A message this user sent through the box. "status" 1 means the box (or the SIP layer) refused it:
 * the row then shows the resend tip; any other status shows the message as sent.
 */
public class SendMessageHolder extends BaseMixtureHolder {
    protected final TextView tvDate;
    protected final TextView tvContent;
    protected final TextView tvTime;
    protected final CheckBox ckSelected;
    protected final ImageView ivCollect;
    protected final ImageView imgTip;
    protected final TextView tvState;
    protected MessageAdapter adapter;
    protected final boolean isOffline;

    public SendMessageHolder(View itemView, MessageAdapter adapter, boolean isOffline) {
        super(itemView);
        this.adapter = adapter;
        this.isOffline = isOffline;
        tvDate = itemView.findViewById(R.id.tv_date);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvTime = itemView.findViewById(R.id.tv_time);
        ckSelected = itemView.findViewById(R.id.cb_selected);
        ivCollect = itemView.findViewById(R.id.ivCollect);
        imgTip = itemView.findViewById(R.id.img_tip);
        tvState = itemView.findViewById(R.id.tv_state);
    }

    @Override
    protected View getDateView() {
        return tvDate;
    }

    @Override
    public void bindMessage(Map<String, String> message) {
        tvContent.setText(message.get("text"));
        ckSelected.setVisibility("true".equals(message.get("showSelected")) ? View.VISIBLE : View.GONE);
        ckSelected.setChecked("true".equals(message.get("checked_true")));
        ivCollect.setVisibility("1".equals(message.get("isCollect")) ? View.VISIBLE : View.GONE);
        bindTime(message.get("time"));
        boolean failed = "1".equals(message.get("status"));
        if (imgTip != null) {
            imgTip.setVisibility(failed ? View.VISIBLE : View.GONE);
            imgTip.setOnClickListener(v -> {
                if ("true".equals(message.get("showSelected"))) {
                    ckSelected.performClick();
                } else if (adapter != null && !isOffline) {
                    adapter.onResendClick(v, message);
                }
            });
        }
        if (tvState != null) {
            tvState.setText(failed ? R.string.message_state_failed : R.string.message_state_sent);
        }
        bindSelection(message);
    }

    protected void bindTime(String time) {
        tvDate.setText("");
        tvTime.setText("");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(time));
            tvTime.setText(timeFormat2.format(calendar.getTime()));
            tvDate.setText(dateFormat.format(calendar.getTime()) + " " + getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Long press enters selection mode; in it a tap on the row or the box toggles this message. */
    protected void bindSelection(Map<String, String> message) {
        tvContent.setOnLongClickListener(v -> {
            if (adapter != null) {
                adapter.onLongClick(message);
                EventBusUtil.post(new OnMessageCheckedChange(true));
            }
            return true;
        });
        ckSelected.setOnClickListener(v -> {
            message.put("checked_true", "" + ckSelected.isChecked());
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
            adapter.onCheckBoxStateChange(message);
            List<Map<String, String>> checked = adapter.getCheckedMessage();
            boolean voice = false;
            for (Map<String, String> map : checked) {
                if ("2".equals(map.get("msgFrom"))) {
                    voice = true;
                }
            }
            EventBusUtil.post(new OnVoiceChecked(voice));
            EventBusUtil.post(new OnMessageCheckedChange(!checked.isEmpty()));
        });
        View.OnClickListener toggle = v -> {
            if ("true".equals(message.get("showSelected"))) {
                ckSelected.performClick();
            }
        };
        itemView.setOnClickListener(toggle);
        tvContent.setOnClickListener(toggle);
    }
}
