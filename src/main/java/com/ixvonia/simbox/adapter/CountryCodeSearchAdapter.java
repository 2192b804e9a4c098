/*
 * Shows flat country search results as rows of dialing code and name, reusing the country row
 * layout with its letter header always hidden. Names keep their first character and lowercase the
 * rest unless the locale language is Chinese. Clicks and long clicks are forwarded to an optional
 * listener with the bound position.
 */
package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.bean.Country;

import java.util.List;
import java.util.Locale;

public class CountryCodeSearchAdapter extends RecyclerView.Adapter<CountryCodeSearchAdapter.ViewHolder> {
    private List<Country> mObjects;
    private LayoutInflater mInflater;
    /**
     * Used both for the inflater and for the locale check on each bind.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }



    /**
     * Returns false only when the locale language is Chinese ("zh"). A null
     * context or locale counts as English.
     */
    private boolean isDisplayEnglish() {
        boolean shouldDisplayEn = true;
        if (mContext != null) {
            Locale locale = mContext.getResources().getConfiguration().locale;
            if (locale != null) {
                String lang = locale.getLanguage();
                //desc:增加繁体英文判断
                if ("zh".equals(lang)) {
                    shouldDisplayEn = false;
                }
            }
        }
        return shouldDisplayEn;
    }

    public CountryCodeSearchAdapter(List<Country> objects, Context context) {
        mObjects = objects;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type is used, so every holder is built the same way.
        return new ViewHolder(mInflater.inflate(R.layout.item_list_countrycode, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Country countryCode = mObjects.get(position);
        if (countryCode != null) {
            holder.tvConuntryCode.setText("+" + countryCode.getCode());
            if (isDisplayEnglish()) {
                // Unlike CountryCodeAdapter, only the first character is kept as a capital, so
                // "UNITED KINGDOM" becomes "United kingdom". An empty name makes substring(1)
                // throw.
                String after = countryCode.getName().substring(1).toLowerCase();   // 字符串除第一个字符串其他改小写
                String first = countryCode.getName().substring(0, 1);   // 取第一个字符，保持原样
                String get = first + after;
                holder.tvConuntryName.setText(get);
            } else {
                holder.tvConuntryName.setText(countryCode.getName());
            }
            // Handlers are attached only when a listener was set before binding; they report the
            // position captured at bind time.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvConuntryName;
        private TextView tvHead;
        private TextView tvConuntryCode;

        public ViewHolder(View view) {
            super(view);
            tvConuntryName = view.findViewById(R.id.tvConuntryName);
            tvHead = view.findViewById(R.id.tvHead);
            tvConuntryCode = view.findViewById(R.id.tvConuntryCode);
            // Search results are not grouped, so the header is hidden for every holder.
            tvHead.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mObjects == null || mObjects.isEmpty()) {
            return 0;
        } else {
            return mObjects.size();
        }

    }

    /**
     * Receives the adapter position of a tapped or long-pressed row.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

}
