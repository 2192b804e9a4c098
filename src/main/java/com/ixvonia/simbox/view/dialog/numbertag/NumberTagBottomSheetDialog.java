/*
 * Builds and immediately shows a bottom sheet listing number tags, followed by one extra
 * custom-tag entry, so the user can pick, replace or delete a number's tag. Each constructor
 * stores the selected tag name, its custom flag and a count, then calls initView, which builds the
 * sheet and shows it; constructing the object is enough to display it. The type value picks the
 * title and whether the current-tag line and the delete row are visible. The inner adapter colours
 * the selected or custom entries, and routes taps to the OnItemClickListener according to the
 * type. The sheet then dismisses itself.
 */
package com.ixvonia.simbox.view.dialog.numbertag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.bean.NumTagModule;
import com.ixvonia.simbox.business.commonAdapter.BaseAdapterHelper;
import com.ixvonia.simbox.business.commonAdapter.CommonAdapter;
import com.ixvonia.simbox.business.language.SimboxLanguageManager;
import com.ixvonia.simbox.business.numbertag.bean.NumTag;
import com.ixvonia.simbox.util.Utils;
import com.ixvonia.simbox.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置备注名称（新）
 * 设置标签（旧）
 */
public class NumberTagBottomSheetDialog {
    /**
     * Only these three values have a branch in initView's switch. Any other value keeps the
     * layout's default title and visibility, and a tap on a non-custom entry reaches no callback.
     */
    public static final int TYPE_ADD_TAG = 1; //联系人没有备注，设置备注时的dialog
    public static final int TYPE_EDIT =2; //编辑已有备注的dialog
    public static final int TYPE_EDIT_WITH_DELETE =3;  //编辑已有备注的dialog，有删除操作
    private Context mContext;
    private BottomSheetDialog mDialog;
    private CustomListView listView;
    private NumberTagAdapter mAdapter;
    private TextView tvTitle;
    private Button btCancel;
    private List<NumTag> data;
    private OnItemClickListener mOnItemClickListener;
    private int type;
    private TextView tvTagName;
    private Button btDelete;
    private LinearLayout llDelete;
    private NumTagModule selectTagModule;
    /**
     * Compared case-insensitively with each entry's name, both to highlight the current tag and to
     * suppress taps on it in the edit types.
     */
    private String selectTag;
    /**
     * Shown only in TYPE_EDIT, appended after the tag name in the current-tag line.
     */
    private int selectTagNum;
    /**
     * A value of 1 marks the extra custom entry as custom, which gives it the highlight colour.
     */
    private int isCustom;
    public NumberTagBottomSheetDialog(Context mContext, List<NumTag> data,int type,String mSelectTag,int isCustom,int selectTagNums,OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.data = data;
        this.mOnItemClickListener=mOnItemClickListener;
        this.type=type;
        selectTag=mSelectTag;
        this.isCustom=isCustom;
        selectTagNum=selectTagNums;
        initView();
    }
    /**
     * Takes the name and custom flag from the module, so mSelectTag must not be null.
     */
    public NumberTagBottomSheetDialog(Context mContext, List<NumTag> data,int type,NumTagModule mSelectTag,int selectTagNums,OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.data = data;
        this.mOnItemClickListener=mOnItemClickListener;
        this.type=type;
        selectTagModule=mSelectTag;
        selectTag=mSelectTag.getTagName();
        isCustom=mSelectTag.isCustom();
        selectTagNum=selectTagNums;
        initView();
    }
    /**
     * Each call creates and shows a new BottomSheetDialog and replaces mDialog, so calling it
     * again leaves the earlier dialog unreachable through this object.
     */
    public void initView() {
        mDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.numbertagbottomsheetdialog, null);

        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        listView = view.findViewById(R.id.listview);
        tvTitle = view.findViewById(R.id.tvTitle);
        btCancel = view.findViewById(R.id.btnCancel);
        tvTagName=view.findViewById(R.id.tvTagName);
        //删除操作相关
        btDelete=view.findViewById(R.id.btDelete);
        llDelete=view.findViewById(R.id.llDelete);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("btDelete onClick");
                // With no listener the tap does nothing and the sheet stays open.
                if (mOnItemClickListener != null) {
                    // The deleted tag is built only from the selected name and the current
                    // language, not taken from the list.
                    NumTag numTag=new NumTag();
                    numTag.setTagName(selectTag);
                    numTag.setLanguage(SimboxLanguageManager.getLangTypeUpType());
                    mOnItemClickListener.onDelete(numTag);
                    mDialog.dismiss();
                }
            }
        });
        switch (type){
            case TYPE_EDIT:
            tvTagName.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.GONE);
            tvTitle.setText(mContext.getString(R.string.change_tag));
            // For example, selectTag "Work" and selectTagNum 12 pass "Work 12" as the single
            // format argument of person_tag.
            String tip = SimboxApp.instance
                    .getString(R.string.person_tag,selectTag+" "+selectTagNum);
            tvTagName.setText(tip);
                break;
            case TYPE_ADD_TAG:
                tvTagName.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                tvTitle.setText(mContext.getString(R.string.add_tag_and_update));
                break;
            case TYPE_EDIT_WITH_DELETE:
                tvTagName.setVisibility(View.VISIBLE);
                llDelete.setVisibility(View.VISIBLE);
                tvTitle.setText(mContext.getString(R.string.change_tag));
                // Plain concatenation rather than a format string, for example "Work" plus a space
                // and the user_added_tag text.
                String tipTag =selectTag+" "+mContext.getString(R.string.user_added_tag);
                tvTagName.setText(tipTag);
                break;
        }
        // The entries are copied so that appending the custom entry does not change the caller's
        // list. Null or empty data leaves a list holding only the custom entry.
        List<NumTag> mData = new ArrayList<>();
        if (data != null && data.size() != 0) {
            mData.addAll( data);
        }
        //添加自定义标签dialog
        NumTag numTag=new NumTag();
        numTag.setTagName(mContext.getString(R.string.tag_custom));
        numTag.setLanguage(SimboxLanguageManager.getLangTypeUpType());
        numTag.setCustom(isCustom==1);
        mData.add(numTag);
        mAdapter = new NumberTagAdapter(mContext, R.layout.numbertagbottomsheetdialog_item, mData, mOnItemClickListener);
        listView.setAdapter(mAdapter);
        mDialog.setContentView(view);
        // design_bottom_sheet is the container that the Material bottom sheet wraps around the
        // content. Making it transparent leaves only the inflated layout's own background visible.
        View bottomSheetInternal = mDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if(bottomSheetInternal != null){
                bottomSheetInternal.setBackgroundColor(Utils.getApp().getResources().getColor(R.color.transparent));//这句代码是关键
        }
        mDialog.show();
    }
    public boolean isShowing(){
        return mDialog != null && mDialog.isShowing();
    }
    /**
     * Guarded by isShowing, so calling it before the dialog exists or after it has closed does
     * nothing.
     */
    public void dismiss(){
        if(isShowing()){
            mDialog.dismiss();
        }
    }
    class NumberTagAdapter extends CommonAdapter<NumTag> {
        private OnItemClickListener onItemClickListener;

        public NumberTagAdapter(@NonNull Context context, int layoutId, List<NumTag> data,
                                OnItemClickListener onItemClickListener) {
            super(context, layoutId, data);
            this.onItemClickListener=onItemClickListener;
        }

        @Override
        public void onUpdate(BaseAdapterHelper helper, final NumTag item, final int position) {
            // Appending an empty string turns a null name into the text "null", so the
            // equalsIgnoreCase calls below cannot throw.
            final String tagName = item.getTagName() + "";
            helper.setText(R.id.tag_content, tagName);
            Timber.d("selectTag = " + selectTag + ",tagName = " + tagName+ ", position= " + position+", isCustom ="+item.isCustom());
            // A null selectTag never matches, so then only custom entries get the highlight
            // colour.
            if (tagName.equalsIgnoreCase(selectTag)) {
                helper.setTextColor(R.id.tag_content,  ContextCompat.getColor(mContext,R.color.color_ff3bc29b));
            } else {
                // If reading the custom flag throws NullPointerException, the entry falls back to
                // the normal colour.
                try {
                    if (item.isCustom()) {
                        helper.setTextColor(R.id.tag_content,  ContextCompat.getColor(mContext,R.color.color_ff3bc29b));
                    } else {
                        helper.setTextColor(R.id.tag_content, ContextCompat.getColor(mContext, R.color.color_f3));
                    }
                } catch (NullPointerException e) {
                    helper.setTextColor(R.id.tag_content, ContextCompat.getColor(mContext, R.color.color_f3));
                    e.printStackTrace();
                }
            }
            helper.setOnClickListener(R.id.tag_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener == null) {
                        return;
                    }
                    // The custom entry is recognised by its display text, so a regular tag with
                    // the same name, in any letter case, also triggers onCustomClick.
                    if (tagName.equalsIgnoreCase(mContext.getString(R.string.tag_custom))) {
                        onItemClickListener.onCustomClick();
                    } else {
                        // In the two edit types, tapping the already selected tag sends no
                        // callback, but the sheet still closes below.
                        switch (type){
                            case TYPE_ADD_TAG:
                                onItemClickListener.onClick(item);
                                break;
                            case TYPE_EDIT:
                                if(!tagName.equalsIgnoreCase(selectTag)) {
                                    onItemClickListener.onClick(item);
                                }
                                break;
                            case TYPE_EDIT_WITH_DELETE:
                                if(!tagName.equalsIgnoreCase(selectTag)) {
                                    onItemClickListener.onClick(item);
                                }
                                break;
                        }
                    }
                    // Reached after every tap when a listener is set. With no listener the early
                    // return leaves the sheet open.
                    dismiss();
                }
            });
        }
    }

    /**
     * Receives the tapped tag, the tag to delete, or a tap on the custom-tag entry.
     */
    public interface OnItemClickListener {
        void onClick(NumTag numTag);

        void onDelete(NumTag numTag);

        void onCustomClick();
    }

}
