/*
 * Shows or hides a tag view depending on whether a contact key has a row in the temporary contact
 * table. The lookup runs off the main thread in doInBackground, and onPostExecute applies the
 * result to the view on the main thread.
 */
package com.ixvonia.simbox.business.tempContact.action;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel;
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table;

@Deprecated
public class TempContactTextChange {
    /**
     * 根据联系人ID判断在时效性表中有没有这个联系人来设置Name后面是否显示tag
     */
    public static final void setShowTempContactTag(final TextView textView, String contactPrimKey) {
        // The thread-pool executor lets several lookups, such as one per list row, run in parallel
        // instead of queuing one after another.
        new TextWatcherLoadAsyncTask(textView, contactPrimKey).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
    private static class TextWatcherLoadAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final TextView mTextView;
        private  String mcontactKey;

        public TextWatcherLoadAsyncTask(TextView textView, String contactKey) {
            mTextView = textView;
            mcontactKey = contactKey;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected Boolean doInBackground(Void... params) {
            // Any matching row means the tag is shown; querySingle yields null when no row
            // matches.
            TemporaryContactModel contactModel = SQLite.select().from(TemporaryContactModel.class)
                    .where(TemporaryContactModel_Table.contactKey.eq(mcontactKey)).querySingle();
            if (contactModel != null){
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isShow) {
            // The view is marked for a new layout pass before its visibility changes; GONE also
            // removes the space it takes up.
            mTextView.forceLayout();
            if (isShow) {
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        }
    }
}
