package com.ixvonia.simbox.business.synccontact.action;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ixvonia.simbox.dbflow.models.PhoneModel;
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table;

//异步读取联系人电话号码
public class ContactPhoneInfo {
    /**
     * Looks up the contact's number off the main thread and shows it in view. The caller must set
     * the view's tag to contactKey, otherwise the result is dropped.
     */
    public static final void setShowContactItemPhoneInfo(TextView view, final String contactKey){
        TextWatcherLoadAsyncTask mAsyncLoader = new TextWatcherLoadAsyncTask(view, contactKey);
        // The thread pool lets many list rows load at once instead of queuing on the serial
        // executor.
        mAsyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private static class TextWatcherLoadAsyncTask extends AsyncTask<Void, Void, String> {
        private final TextView mTextView;
        private String contactKey;

        public TextWatcherLoadAsyncTask(TextView view, String contactKey) {
            mTextView = view;
            this.contactKey = contactKey;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected String doInBackground(Void... args) {
            PhoneModel phoneModel = SQLite.select().from(PhoneModel.class)
                    .where(PhoneModel_Table.contactKey.eq(contactKey))
                    .querySingle();
            if(phoneModel!=null){
                return phoneModel.getNumber();
            }else{
                // Empty string when no phone row exists, so a reused view is cleared instead of
                // keeping another contact's number.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String  number) {
            if (mTextView != null) {
                Object tagObject = mTextView.getTag();
                String tag = tagObject != null ? tagObject.toString() : null;
                // Check to see if this view is still supposed to have this text
                if (tag != null && contactKey.equals(tag)) {
                    mTextView.forceLayout();
                    mTextView.setText(number);
                }
            }
        }
    }
}
