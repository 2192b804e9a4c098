/*
 * Holds the reason text and its container layout for one feedback row, looked up once when the row
 * view is created; the fields are package-visible so CallQualityFeedbackReasonAdapter sets their
 * text, color and background directly on each bind.
 */
package com.ixvonia.simbox.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;

public class CallQualityFeedbackViewHolder extends RecyclerView.ViewHolder {
    TextView tvCallQualityFeedbackResaon;
    LinearLayout llCallQualityFeedbackResaon;
    public CallQualityFeedbackViewHolder(View itemView) {
        super(itemView);
        tvCallQualityFeedbackResaon=itemView.findViewById(R.id.tvCallQualityFeedbackResaon);
        llCallQualityFeedbackResaon=itemView.findViewById(R.id.llCallQualityFeedbackResaon);
    }
}
