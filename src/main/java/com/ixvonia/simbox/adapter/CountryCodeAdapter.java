/*
 * Shows countries with their dialing codes, putting a letter header above the first row of each
 * first-character group and title-casing names unless the locale language is Chinese.
 * getItemViewType marks a row as type 1 when the scan in getPositionForSection finds it is the
 * first row with its first character. onCreateViewHolder turns that type into a holder whose
 * header is visible. Clicks and long clicks go to an optional listener with the bound position.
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

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> {
    private List<Country> mObjects;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Rows get click handlers only if this is set when they are bound; rows bound earlier stay
     * without them.
     */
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

    public CountryCodeAdapter(List<Country> objects, Context context) {
        mObjects = objects;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Uppercases an ASCII letter a to z (codes 97 to 122, minus 32) at index 0 and after each
     * space, copying every other character unchanged, so "united states" becomes "United States".
     * An empty string gives "".
     */
    public String getLetterCapitalize(String str) {
        String lastStr = "";
        boolean nextCp = false;
        for (int i = 0; i < str.length(); i++) {
            char cp = str.charAt(i);
            if (i == 0 || nextCp) {
                nextCp = false;
                if (cp >= 97 && cp <= 122) {
                    cp = (char) (cp - 32);
                    lastStr += cp;
                } else {
                    lastStr += cp;
                }
            } else {
                if (cp == 32) {
                    lastStr += " ";
                    nextCp = true;
                } else {
                    lastStr += cp;
                }

            }
        }
        return lastStr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // 1: first item of a letter group, shows the header
        switch (viewType) {
            case 1: {
                // Both types inflate the same layout; the flag only sets header visibility, which
                // stays fixed because RecyclerView reuses a holder only for its own view type.
                return holder = new ViewHolder(mInflater.inflate(R.layout.item_list_countrycode, parent, false), true);
            }
            case 0:
                holder = new ViewHolder(mInflater.inflate(R.layout.item_list_countrycode, parent, false), false);
                break;
            // getItemViewType only returns 0 or 1, so no other type reaches this switch.
            default:
                holder = null;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Country countryCode = mObjects.get(position);
        if (countryCode != null) {
            holder.tvConuntryCode.setText("+" + countryCode.getCode());
            if (isDisplayEnglish()) {
                // The name is lowercased first so that only word starts are capitals, e.g. "UNITED
                // KINGDOM" becomes "United Kingdom".
                String s = countryCode.getName().toLowerCase();
                holder.tvConuntryName.setText(getLetterCapitalize(s));

            } else {
                holder.tvConuntryName.setText(countryCode.getName());
            }
            // The header text is set on every row but is visible only in type-1 holders.
            holder.tvHead.setText(countryCode.getFirstChar());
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

        public ViewHolder(View view, boolean isItemHead) {
            super(view);
            tvConuntryName = view.findViewById(R.id.tvConuntryName);
            tvHead = view.findViewById(R.id.tvHead);
            tvConuntryCode = view.findViewById(R.id.tvConuntryCode);
            if (!isItemHead) {
                tvHead.setVisibility(View.GONE);
            } else {
                tvHead.setVisibility(View.VISIBLE);
            }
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

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }


    public int getSectionForPosition(int position) {//字符转换成int，用作分组
        // For example, a first char of "B" gives section 66.
        return mObjects.get(position).getFirstChar().charAt(0);
    }

    public int getPositionForSection(int section) {  //根据首字母查找它的位置
        // A linear scan from index 0, so each call may take a full pass and the first matching row
        // wins. It returns -1 when no row's uppercased first character equals section, and an
        // empty first-char string throws.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mObjects.get(i).getFirstChar().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {          //上方的getSectionForPosition把字符串转了int，现在又转回来，是方便比较才需要转回来
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // With Bahamas at 3 and Bahrain at 4, both map to 66 and the scan returns 3, so row 3 is
        // type 1 and row 4 is type 0.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            return 1;
        }
        return 0;
    }
}
