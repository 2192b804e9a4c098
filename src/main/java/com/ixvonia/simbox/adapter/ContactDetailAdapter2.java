/*
 * Shows a contact's details as one list of mixed rows: phone numbers, a default SIM row, a call
 * history row, home card rows and temporary contact rows with their end date. Each BaseType in
 * mLists reports its item type, which picks the layout and holder in onCreateViewHolder, and
 * onBindViewHolder then branches on the item's runtime class and type to fill it. Clicks on
 * number, default SIM and history rows go with the bind-time position to the OnItemClickListener,
 * which must be set before a row is tapped. Temporary contact dates are formatted on a single
 * background thread and posted back to their row.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.dbflow.entity.PhoneEntity;
import com.ixvonia.simbox.dbflow.entity.TemporaryContact;
import com.ixvonia.simbox.entity.BaseType;
import com.ixvonia.simbox.entity.CommonType;
import com.ixvonia.simbox.util.GeoUtil;
import com.ixvonia.simbox.util.PhoneNumberInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ContactDetailAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * These must match the values BaseType.getItemType returns.
     */
    public final static int TYPE_PHONE_DETAIL = 0;
    public final static int TYPE_DEFAULT_NUM = 1;
    public final static int TYPE_HISTORY = 2;
    public final static int TYPE_HOMECARD_TIP = 3;
    public final static int TYPE_HOMECARD_ITEM = 4;
    public final static int TYPE_TEMPORARY_CONTACT = 5;

    private String imsi;
    /**
     * Number drawn in the highlight color on its phone row; it stays null with the three-argument
     * constructor, so then no row is highlighted.
     */
    private String dialNumber;
    private List<BaseType> mLists;
    /**
     * Maps each key of the photocategorykey array to the name at the same index of photocategory,
     * so the key array must be at least as long as the name array. Phone type names found here are
     * shown translated, others as stored.
     */
    Map<String,String> mTypeNameKV=new HashMap<String,String>();
    private OnItemClickListener mItemClickListener;

    /**
     * Static, so one worker thread is shared by all instances and date formatting tasks run one at
     * a time in submission order, off the main thread.
     */
    static final Executor executor = Executors.newFixedThreadPool(1);

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int type,int position);

        void onItemClickMessage(int position);

        boolean onItemLongClickMessage(int position);
    }

    public ContactDetailAdapter2(Context context, List<BaseType> lists,String imsi) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.imsi=imsi;
        mLists = lists;
        Resources res = mContext.getResources();
        String[] typeName = res.getStringArray(R.array.photocategory);
        String[] typeKey = res.getStringArray(R.array.photocategorykey);

        for (int i = 0; i < typeName.length; i++) {
            mTypeNameKV.put(typeKey[i],typeName[i]);
        }
    }
    public ContactDetailAdapter2(Context context, List<BaseType> lists, String imsi,String dialNumber) {
        this(context,lists,imsi);
        this.dialNumber=dialNumber;
    }

    @Override
    public int getItemViewType(int position) {
        return mLists.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case TYPE_PHONE_DETAIL:
                holder = new PhoneDetailViewHolder(mInflater.inflate(R.layout.item_detail_contact, parent, false));
                break;
            case TYPE_DEFAULT_NUM:
                holder = new SelectDefaultSimCardViewHolder(mInflater.inflate(R.layout.item_detail_contact_selectsimcard, parent, false));
                break;
            case TYPE_HISTORY:
                holder = new DialHistoryViewHolder(mInflater.inflate(R.layout.item_detail_contact_dialhistory, parent, false));
                break;
            case TYPE_HOMECARD_TIP:
                holder = new HomeCardViewHolder(mInflater.inflate(R.layout.item_homecard_tip, parent, false));
                break;
            case TYPE_HOMECARD_ITEM:
                holder = new HomeCardItemViewHolder(mInflater.inflate(R.layout.item_homecard_item, parent, false));
                break;
            case TYPE_TEMPORARY_CONTACT:
                holder = new TemporaryContactViewHolder(mInflater.inflate(R.layout.item_temporary_contact_outer_day, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BaseType baseType = mLists.get(position);
        // Dispatch is by runtime class first, then by item type: a PhoneEntity may be a number,
        // default SIM or history row, a CommonType is filled only when it is a home card tip, and
        // TemporaryContact rows are filled whatever their type.
        if(baseType instanceof PhoneEntity) {
            PhoneEntity entity = (PhoneEntity) baseType;
            switch (entity.getItemType()) {
                case TYPE_PHONE_DETAIL:
                    final PhoneDetailViewHolder viewHolder = (PhoneDetailViewHolder) holder;
                    // The country calling code is worked out once and stored on the entity, so
                    // later binds skip parsing. For example, a number that passes
                    // GeoUtil.checkPhoneNumber and parses to country code 44 stores "44"; a failed
                    // check or parse leaves it empty and the row takes the unknown-address branch
                    // below.
                    if (entity.getCountryCode() == null || TextUtils.isEmpty(entity.getCountryCode())) {
                        try {
                            if (GeoUtil.checkPhoneNumber(SimboxApp.instance, entity.getNumber(), imsi)) {
                                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                                PhoneNumber pn = phoneUtil.parse(entity.getNumber(), GeoUtil.getCurrentCountryIso(SimboxApp.instance, imsi));
                                entity.setCountryCode(String.valueOf(pn.getCountryCode()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The color captured when the holder was created is restored first, because
                    // holders are reused and a row bound earlier with the highlight would
                    // otherwise keep it.
                    viewHolder.tvNumber.setTextColor(viewHolder.defaultNumberColors);
                    if(mLists.size()>0){
                        if(!TextUtils.isEmpty(entity.getNumber())){
                            // Exact string match only: a number written differently from
                            // dialNumber is not highlighted.
                            if(TextUtils.equals(entity.getNumber(),dialNumber)){
                                viewHolder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.blue_text_color));
                            }
                        }
                    }
                    if (entity.getCountryCode() != null && !TextUtils.isEmpty(entity.getCountryCode())) {
                        String phone = entity.getNumber();
                        // The two-argument formatNumber uses the SIM's country ISO, and older
                        // releases use the one-argument form; either way a null or empty result
                        // falls back to the raw number.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String number = PhoneNumberUtils.formatNumber("" + phone, GeoUtil.getCurrentCountryIso(SimboxApp.instance, imsi));
                            if (number != null && !TextUtils.isEmpty(number)) {
                                viewHolder.tvNumber.setText(number);
                            } else {
                                viewHolder.tvNumber.setText(phone);
                            }
                        } else {
                            String number = PhoneNumberUtils.formatNumber("" + phone);
                            if (number != null && !TextUtils.isEmpty(number)) {
                                viewHolder.tvNumber.setText(number);
                            } else {
                                viewHolder.tvNumber.setText(phone);
                            }
                        }
                        viewHolder.tvAddress.setTag(phone+imsi);
                        PhoneNumberInfo.setPhoneNumberFormattingTextWatcher(mContext, viewHolder.tvAddress, phone, imsi);
                    }else {
                        // Without a country code the number is shown unformatted and the address
                        // shows the unknow string resource instead of a looked-up location.
                        viewHolder.tvNumber.setText(entity.getNumber());
                        viewHolder.tvAddress.setText(mContext.getString(R.string.unknow));
                    }
                    if(entity.getTypeName()!=null){

                        // Known keys are shown through mTypeNameKV and any other name as stored; a
                        // null type name leaves whatever text the reused holder already had.
                        if(mTypeNameKV.containsKey(entity.getTypeName())){
                            viewHolder.tvTypeName.setText(mTypeNameKV.get(entity.getTypeName()));
                        }else {
                            viewHolder.tvTypeName.setText(entity.getTypeName());
                        }

                    }
                    // Listeners capture the bind-time position and are replaced on every bind, so
                    // a reused holder reports the row it now shows; the type argument lets the
                    // listener tell a number row from the default SIM and history rows.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onItemClick(TYPE_PHONE_DETAIL,position);
                        }
                    });
                    viewHolder.rlMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onItemClickMessage(position);
                        }
                    });
                    viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return  mItemClickListener.onItemLongClickMessage(position);
                        }
                    });
                    if (position == 0) {
                        viewHolder.ivCall.setVisibility(View.GONE);
                    } else {
                        viewHolder.ivCall.setVisibility(View.GONE);
                    }
                    // The divider shows only when the next row is also a phone number row; it
                    // stays hidden on the last row and before rows of any other kind. For example,
                    // rows number, number, default SIM show it on the first number only.
                    viewHolder.view.setVisibility(View.GONE);
                    if(position+1<mLists.size()){
                        BaseType baseTypeNext=mLists.get(position+1);
                        if(baseTypeNext instanceof PhoneEntity){
                            PhoneEntity entityNext=(PhoneEntity) baseTypeNext;
                            if(entityNext.getItemType()==TYPE_PHONE_DETAIL){
                                viewHolder.view.setVisibility(View.VISIBLE);
                            }else {
                                viewHolder.view.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        viewHolder.view.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_DEFAULT_NUM:
                    SelectDefaultSimCardViewHolder selectHolder = (SelectDefaultSimCardViewHolder) holder;
                    selectHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onItemClick(TYPE_DEFAULT_NUM,position);
                        }
                    });
                    selectHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return  mItemClickListener.onItemLongClickMessage(position);
                        }
                    });
                    // The default SIM row shows the entity's type name as the card name.
                    selectHolder.tvSimCardName.setText(entity.getTypeName());
                    break;
                case TYPE_HISTORY:
                    DialHistoryViewHolder callHolder = (DialHistoryViewHolder) holder;
                    callHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onItemClick(TYPE_HISTORY,position);
                        }
                    });
                    break;
            }
        }
        if(baseType instanceof CommonType){
            CommonType commonType=(CommonType) baseType;
            if(commonType.getItemType()==TYPE_HOMECARD_TIP){
                HomeCardViewHolder homeCardHolder = (HomeCardViewHolder) holder;
                homeCardHolder.tvHomeCardTip.setText(commonType.getItemName());
            }
        }
        if(baseType instanceof TemporaryContact){
            TemporaryContact temporaryContact=(TemporaryContact) baseType;
            TemporaryContactViewHolder calHolder=(TemporaryContactViewHolder) holder;
            // The text metrics are read on the main thread before the task starts, since
            // PrecomputedTextCompat needs them to lay out the text on the worker.
            PrecomputedTextCompat.Params params = calHolder.tvExpiredDays.getTextMetricsParamsCompat();
            // The tag marks which contact this view is bound to now; the posted update compares it
            // by identity, so a holder rebound to another contact while the task ran keeps that
            // contact's date.
            calHolder.tvExpiredDays.setTag(temporaryContact);
            // A weak reference lets the view be collected if the row goes away before the task
            // finishes; the task then skips the update.
            WeakReference<AppCompatTextView> textRef = new WeakReference<>(calHolder.tvExpiredDays);
            executor.execute(() -> {
                // The end time is read as epoch milliseconds and formatted as yyyy/MM/dd in the
                // default time zone and locale; for example 0 gives 1970/01/01 in a UTC zone.
                Date endTime=new Date(Long.valueOf(temporaryContact.getEndTime().longValue()));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endTime);
                final int month = calendar.get(Calendar.MONTH)+1;
                final PrecomputedTextCompat precomputedText =
                        PrecomputedTextCompat.create(new SimpleDateFormat("yyyy/MM/dd").format(new Date(calendar.getTimeInMillis())), params);

                AppCompatTextView textView = textRef.get();
                if (textView != null) {
                    // setText must run on the main thread, so the result is posted to the view.
                    textView.post(() -> {
                        if (textView.getTag() == temporaryContact) {
                            textView.setText(precomputedText);
                        }
                    });
                }

            });

        }
    }


    @Override
    public int getItemCount() {
        return mLists.size();
    }

    public class PhoneDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;
        ColorStateList defaultNumberColors;
        TextView tvTypeName;
        TextView tvAddress;
        ImageView ivCall;
        ImageView ivMessage;
        RelativeLayout rlMessage;
        View view;

        public PhoneDetailViewHolder(View view) {
            super(view);
            tvNumber =  view.findViewById(R.id.tvNumber);
            // The number's original colors are captured here so onBindViewHolder can undo the
            // dial-number highlight when the holder is reused.
            defaultNumberColors = tvNumber.getTextColors();
            tvTypeName = view.findViewById(R.id.tvTypeName);
            tvAddress = view.findViewById(R.id.tvAddress);
            ivCall =  view.findViewById(R.id.ivCall);
            ivMessage = view.findViewById(R.id.ivMessage);
            rlMessage = view.findViewById(R.id.rlMessage);
            this.view = view.findViewById(R.id.view);
        }

    }

    public class SelectDefaultSimCardViewHolder extends RecyclerView.ViewHolder {
        TextView tvSimCardName;
        LinearLayout LLSelectDefaultSimCard;

        public SelectDefaultSimCardViewHolder(View view) {
            super(view);
            tvSimCardName =  view.findViewById(R.id.tvSimCardName);
            LLSelectDefaultSimCard =  view.findViewById(R.id.LLSelectDefaultSimCard);
        }

    }

    public class DialHistoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout LLDailHistory;

        public DialHistoryViewHolder(View view) {
            super(view);
            LLDailHistory =  view.findViewById(R.id.LLDailHistory);
        }

    }

    public class HomeCardViewHolder extends RecyclerView.ViewHolder {
        TextView tvHomeCardTip;
        public HomeCardViewHolder(View view) {
            super(view);
            tvHomeCardTip =  view.findViewById(R.id.tvHomeCardTip);
        }
    }
    public class HomeCardItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvCradInfo;
        public HomeCardItemViewHolder(View view) {
            super(view);
            tvCradInfo =  view.findViewById(R.id.tvCradInfo);
        }
    }
    /**
     * AppCompatTextView supplies the text metrics params and accepts the precomputed end-date text
     * built in onBindViewHolder.
     */
    public class TemporaryContactViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvExpiredDays;
        public TemporaryContactViewHolder(View view) {
            super(view);
            tvExpiredDays=view.findViewById(R.id.tvExpiredDays);
        }
    }


}
