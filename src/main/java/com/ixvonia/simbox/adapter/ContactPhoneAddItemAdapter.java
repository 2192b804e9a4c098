/*
 * Binds a list of PhoneModel entries to editable rows, each with a type label, a number field and
 * a delete icon. The adapter never changes the list's size itself; it reports each user action to
 * a CallBackListener instead. Typing writes the number into the shared list item at the bound
 * position. The first non-empty text in a row not yet marked added asks for a new row after it,
 * and clearing a row asks for the last row to be removed.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.PhoneModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPhoneAddItemAdapter extends RecyclerView.Adapter<ContactPhoneAddItemAdapter.ViewHolder> {

    private final Context mContext;
    private List<PhoneModel> mList;
    private PhoneModel mPhotoEntity;
    public final static String ADD_ITEM ="ADD_ITEMPAY_ADD_ITEM";
    public final static String DETELE_ITEM ="DETELE_ITEM";
    public final static String ADD_ITEM_TYPE ="ADD_ITEM_TYPE";
    private final ContactPhoneAddItemAdapter.CallBackListener mCallBackListener;
    /**
     * Filled in the constructor: the key at index i of photocategorykey maps to the label at the
     * same index of photocategory, so the key array must be at least as long as the label array.
     */
    Map<String, String> mTypeNameKV = new HashMap<>();
    private String imsi;
    String[] categoryNamesValue;
    String[] categoryNamesKey;
    public ContactPhoneAddItemAdapter(Context context, List<PhoneModel> list,String imsi, CallBackListener callBackListener){
        mContext = context;
        mList = list;
        mCallBackListener = callBackListener;
        this.imsi = imsi;
        Resources resources = mContext.getResources();
        categoryNamesValue = resources.getStringArray(R.array.photocategory);
        categoryNamesKey = resources.getStringArray(R.array.photocategorykey);
        for (int i = 0; i < categoryNamesValue.length; i++) {
            mTypeNameKV.put(categoryNamesKey[i],categoryNamesValue[i]);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.contacts_addphone_item, parent, false);
        return new ContactPhoneAddItemAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        mPhotoEntity = mList.get(position);
        // A recycled holder still carries the previous row's watcher in its tag. It must be
        // removed before setText below, or setting this row's text would write it into the old
        // row's item and fire add or delete callbacks.
        if (holder.etPhone.getTag() instanceof TextWatcher) {
            TextWatcher textWatcher = (TextWatcher) holder.etPhone.getTag();
            holder.etPhone.removeTextChangedListener(textWatcher);
        }

        if (null != mPhotoEntity.getNumber() && !TextUtils.isEmpty(mPhotoEntity.getNumber())) {
            holder.etPhone.setText("" + mPhotoEntity.getNumber());
            holder.deleteImageView.setVisibility(View.VISIBLE);
        } else {
            holder.etPhone.setText("");
            holder.deleteImageView.setVisibility(View.INVISIBLE);
        }

        // A known key shows its label, and any other non-empty string is shown as-is. An empty
        // string leaves whatever label the holder already had. A null type is defaulted to the
        // first category, and that key is written back into the model.
        if (null != mPhotoEntity.getTypeName()) {
            if (!TextUtils.isEmpty(mPhotoEntity.getTypeName())) {
                if (mTypeNameKV.containsKey(mPhotoEntity.getTypeName())) {
                    holder.tvType.setText(mTypeNameKV.get(mPhotoEntity.getTypeName()));
                } else {
                    holder.tvType.setText(mPhotoEntity.getTypeName());
                }
            }
        } else {
            holder.tvType.setText(categoryNamesValue[0]);
            mPhotoEntity.setTypeName(categoryNamesKey[0]);

        }

        holder.deleteImageView.setOnClickListener(v -> {
            // Deletion is only requested while more than one row exists; with a single row, 1 - 1
            // = 0 and the click is ignored.
            if (getItemCount() - 1 > 0) {
                mCallBackListener.CallBack(DETELE_ITEM, position);
            }

        });

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                mList.get(position).setNumber(s);
                if (mCallBackListener != null)
                    mCallBackListener.TextChanged();
                try {
                    // Only the first non-empty text in a row requests a new row: the item is
                    // flagged added and ADD_ITEM goes out with the next index, so typing in row 2
                    // asks for a row at 3. Later keystrokes see isAdded and send nothing.
                    if (s.length() > 0) {
                        if (!mList.get(position).isAdded()) {
                            mList.get(position).setAdded(true);
                            mCallBackListener.CallBack(ADD_ITEM, position + 1);
                        }

                        holder.deleteImageView.setVisibility(View.VISIBLE);
                    } else {
                        if (s.length() == 0 || TextUtils.isEmpty(s)) {
                            // Clearing a row asks to delete the last row, index getItemCount() -
                            // 1, not this one, and only while more than one row exists. Resetting
                            // added lets the next typed character request a row again.
                            if (getItemCount() - 1 > 0) {
                                mCallBackListener.CallBack(DETELE_ITEM, getItemCount() - 1);
                            }
                            mList.get(position).setAdded(false);
                        }
                        holder.deleteImageView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        holder.etPhone.addTextChangedListener(textWatcher);
        // The tag keeps this watcher so the next bind of this holder can detach it.
        holder.etPhone.setTag(textWatcher);

        holder.tvType.setOnClickListener(v -> {
            mCallBackListener.CallBack(ADD_ITEM_TYPE, position);
        });
    }

    /**
     * CallBack receives ADD_ITEM, DETELE_ITEM or ADD_ITEM_TYPE with a position; TextChanged
     * follows every edit of a number field.
     */
    public interface CallBackListener {
        void CallBack(String name, int position);
        void TextChanged();

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position. onCreateViewHolder ignores the type and inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        EditText etPhone;
        private ImageView deleteImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            etPhone = itemView.findViewById(R.id.etPhone);
            deleteImageView = itemView.findViewById(R.id.deleteImageView);

        }
    }
}
