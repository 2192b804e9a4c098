/*
 * Looks up contact names for phone numbers in the vCard table reached through WCDBRoomORMManager,
 * and shows them in Android views. The synchronous lookups query by number plus country code when
 * both are given, and otherwise by normalized number. The IMSI variants derive a dialing code from
 * the IMSI's first three digits through MccTable and the country picker's master list. Each
 * setPhone... method queues a Runnable on one shared fixed-size pool. The Runnable queries off the
 * UI thread, then posts back and writes to the view only if its tag still equals the key the task
 * was started with; two tasks also keep names in a shared StringCache of weak references.
 */
package com.ixvonia.simbox.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.imagepicker.BitmapTools;
import com.ixvonia.simbox.util.strcache.Cache;
import com.ixvonia.simbox.util.strcache.StringCache;
import com.ixvonia.simbox.wcdb.WCDBRoomORMManager;
import com.ixvonia.simbox.wcdb.entity.Result;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stateless apart from the lazily built thread pool and the string cache, so one shared instance
 * from getInstance serves every caller.
 */
public class YellowPageInfo {
    /**
     * Private so that ourInstance, built when the class loads, is the only instance.
     */
    private YellowPageInfo() {
    }

    /**
     * 返回指定电话号码的名字
     */
    public String getPhoneNumberName(String phoneNumber, String countryCode, String normalizedNumber) {
        // The number-plus-country-code query wins whenever both are non-null, and normalizedNumber
        // is consulted only when one of them is null. If all three are null, no query runs and the
        // method returns null.
        try {
            Result result = null;
            if (phoneNumber != null && countryCode != null) {
                result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNumberAndCountryCode(phoneNumber, countryCode);
            } else if (normalizedNumber != null) {
                result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNormalizedNumber(normalizedNumber);
            }
            // A matching row with no contact name is treated the same as no match.
            if (result != null && result.getContactName() != null) {
                return result.getContactName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 返回指定电话号码的名字
     */
    public Result getPhoneNumberNameExt(String phoneNumber, String countryCode, String normalizedNumber) {
        // Uses the same query precedence as getPhoneNumberName, but hands back the whole Result,
        // including rows whose contact name is null. It returns null on a miss, on all-null input
        // or on an exception.
        Result result = null;
        try {
            if (phoneNumber != null && countryCode != null) {
                result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNumberAndCountryCode(phoneNumber, countryCode);
            } else if (normalizedNumber != null) {
                result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNormalizedNumber(normalizedNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据IMSI的MCC确定国家区号，返回号码对应的联系人（若无则返回null）
     */
    public Result getPhoneNumberName(String imsi, String phoneNumber) {
        // Rejects an IMSI shorter than three characters or an empty number before any parsing, so
        // those cases return null without touching the database.
        if (TextUtils.isEmpty(imsi) || imsi.length() < 3 || TextUtils.isEmpty(phoneNumber)) return null;
        try {
            // The MCC is the first three characters of the IMSI; for example, an IMSI starting
            // "310" gives "310" and then the int 310.
            String mcc = imsi.substring(0, 3);
            // A non-numeric prefix throws NumberFormatException here, which the catch turns into a
            // null result.
            int mccInt = Integer.valueOf(mcc);
            String countryIso = MccTable.isoForMcc(mccInt);
            // Resolves the ISO code to a CCPCountry from the library's built-in list, so the
            // country's dialing code can be used as the lookup key.
            CCPCountry c = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.app, CountryCodePicker.Language.CHINESE_SIMPLIFIED, countryIso);
            Result result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNumberAndCountryCode(c.getPhoneCode(), phoneNumber);
            // Returns the Result even when its contact name is null; only a missing row falls
            // through to null.
            if (result != null) return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Has no length or null guard. A null or too-short IMSI throws inside the try, and like a miss
     * it falls through to returning the phone number unchanged, so a caller can put the result
     * straight into a view.
     */
    public String getPhoneName(String imsi, String phoneNumber) {
        try {
            String mcc = imsi.substring(0, 3);
            int mccInt = Integer.valueOf(mcc);
            String countryIso = MccTable.isoForMcc(mccInt);
            CCPCountry c = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.app, CountryCodePicker.Language.CHINESE_SIMPLIFIED, countryIso);
            Result result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNumberAndCountryCode(c.getPhoneCode(), phoneNumber);
            if (result != null && result.getContactName() != null) {
                return result.getContactName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//返回电话号码本身
        return phoneNumber;
    }

    /**
     * Follows the same lookup path as getPhoneName, but returns null on a miss or failure. This
     * lets the caller tell "no contact" apart from a name that happens to equal the number.
     */
    public String getPhoneNameExt(String imsi, String phoneNumber) {
        try {
            String mcc = imsi.substring(0, 3);
            int mccInt = Integer.valueOf(mcc);
            String countryIso = MccTable.isoForMcc(mccInt);
            CCPCountry c = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.app, CountryCodePicker.Language.CHINESE_SIMPLIFIED, countryIso);
            Result result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNumberAndCountryCode(c.getPhoneCode(), phoneNumber);
            if (result != null && result.getContactName() != null) {
                return result.getContactName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the single executor that every setPhone... method submits to.
     */
    static class PhoneNumberInfoThreadPool {
        private ExecutorService executor;
        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        /**
         * Clamps the pool between two and four threads; with 8 CPUs this is max(2, min(7, 4)) = 4,
         * and with 2 CPUs it is max(2, min(1, 4)) = 2.
         */
        private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
        private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

        private static PhoneNumberInfoThreadPool instance;

        private PhoneNumberInfoThreadPool() {
            // A fixed pool keeps exactly CORE_POOL_SIZE threads, so extra tasks wait in its queue
            // rather than starting new threads.
            executor = Executors.newFixedThreadPool(CORE_POOL_SIZE);
        }

        /**
         * Builds the pool on the first call; later calls return that same pool.
         */
        public static PhoneNumberInfoThreadPool getInstance() {
            if (instance == null) {
                instance = new PhoneNumberInfoThreadPool();
            }
            return instance;
        }

        public ExecutorService getExecutorService() {
            return executor;
        }
    }

    /**
     * countryCode is stored as the task's countryIso. For a result to appear, the view's tag must
     * equal countryCode + normalizedNumber + phoneNum + imsi concatenated as strings. A count
     * above 1 is shown as a "(count)" suffix.
     */
    public final void setPhoneNumberFormattingTextWatcher(TextView textView, String countryCode, String phoneNum,
                                                          String normalizedNumber, String imsi, int count) {
        PhoneNumberInfoThreadPool.getInstance().getExecutorService()
                .execute(new TextWatcherLoadAsyncTask(countryCode, phoneNum, normalizedNumber, imsi, textView, count));
    }

    /**
     * The view's tag must equal normalizedNumber; the task sets the contact name as text and the
     * rounded contact photo in imageView when one exists.
     */
    public final void setPhoneNumberFormattingTextWatcher(String normalizedNumber,
                                                          TextView textView, ImageView imageView) {
        PhoneNumberInfoThreadPool.getInstance().getExecutorService()
                .execute(new TextWatcherLoadAsyncTask2(normalizedNumber, textView, imageView));
    }

    /**
     * Same as the three-argument form, but number is put in front of the contact name in the text.
     */
    public final void setPhoneNumberFormattingTextWatcher(String normalizedNumber,
                                                          TextView textView, ImageView imageView, String number) {
        PhoneNumberInfoThreadPool.getInstance().getExecutorService()
                .execute(new TextWatcherLoadAsyncTask2(normalizedNumber, textView, imageView, number));
    }

    /**
     * On a match, the contact name goes into textView and the number is shown in textViewDesc with
     * searchKey highlighted.
     */
    public final void setPhoneNumberFormattingTextWatcher(String searchKey, String number, String normalizedNumber,
                                                          TextView textView, TextView textViewDesc) {
        PhoneNumberInfoThreadPool.getInstance().getExecutorService()
                .execute(new TextWatcherLoadAsyncTask3(searchKey, number, normalizedNumber, textView, textViewDesc));
    }

    /**
     * Shows the contact name if one is found, otherwise the formatted number; the tag must equal
     * normalizedNumber.
     */
    public final void setPhoneNumberInfoTextWatcher(String normalizedNumber, String number, TextView textViewDesc) {
        PhoneNumberInfoThreadPool.getInstance().getExecutorService()
                .execute(new TextWatcherLoadAsyncTask4(normalizedNumber, number, textViewDesc));
    }

    /**
     * Resolves a name through the cache and then the database on a pool thread, and writes either
     * the name or the formatted number back on the UI thread.
     */
    private static class TextWatcherLoadAsyncTask implements Runnable {
        private String countryIso = "";
        private String normalizedNumber = "";
        private int mCount = 0;
        private final String mPhoneNumber;
        private final String mImsi;
        private final TextView mTextView;

        public TextWatcherLoadAsyncTask(String countryIso, String phoneNumber, String normalizedNumber,
                                        String imsi, TextView textView, int count) {
            this.countryIso = countryIso;
            this.mPhoneNumber = phoneNumber;
            this.normalizedNumber = normalizedNumber;
            this.mImsi = imsi;
            this.mTextView = textView;
            this.mCount = count;
        }

        /**
         * Tries the string cache first and falls back to the same query precedence as the outer
         * getPhoneNumberName. It returns null on a miss or an exception.
         */
        private String getPhoneNumberName() {
            try {
                Cache cache = StringCache.getInstance().getCache();
                String key = "";
                if (mTextView != null) {
                    // The cache key is the tag this task was started for, built from its own
                    // fields. With no view the key is "", and every such lookup shares it.
                    key = key + countryIso + normalizedNumber + mPhoneNumber + mImsi;
                }
                // Cache values are WeakReferences, so a hit needs both an entry and a referent
                // that has not yet been collected; a cleared reference counts as a miss and leads
                // to a fresh query.
                if (cache.get(key) != null && ((WeakReference<?>) cache.get(key)).get() != null) {
                    return (String) ((WeakReference<?>) cache.get(key)).get();
                }
                Result result = null;
                if (countryIso != null && mPhoneNumber != null) {
                    result = WCDBRoomORMManager.getInstance().getDatabase()
                            .vCardDao().findNameByNumberAndCountryCode(countryIso, mPhoneNumber);
                } else if (normalizedNumber != null) {
                    result = WCDBRoomORMManager.getInstance().getDatabase()
                            .vCardDao().findNameByNormalizedNumber(normalizedNumber);
                }
                if (result != null && result.getContactName() != null) {
                    // Only names that were found get cached, so numbers with no contact are
                    // queried again on every call.
                    cache.put(key, new WeakReference<>(result.getContactName()));
                    return result.getContactName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void run() {

            // The database query runs here on the pool thread; only the view updates below run on
            // the UI thread.
            final String phoneNumberName = getPhoneNumberName();
            if (mTextView != null) {
                // post() queues the lambda on the view's UI thread, because views may only be
                // changed from that thread.
                mTextView.post(() -> {
                    if (mTextView == null) {
                        return;
                    }
                    // Concatenation turns a null tag into the string "null", so the comparison
                    // below never meets a null.
                    String tag = "";
                    if (mTextView != null) {
                        tag += mTextView.getTag();
                    }

                    // The expected key is built the same way as the cache key, so any null field
                    // appears as "null" in it and must appear the same way in the tag. A view
                    // re-tagged for another number while the query ran is left untouched.
                    if ((countryIso + normalizedNumber + mPhoneNumber + mImsi).equals(tag)) {
                        // Skips the relayout when the text already shows the name. With mCount
                        // above 1 the text carries a suffix, so it never matches and is rewritten
                        // each time.
                        if (phoneNumberName != null && phoneNumberName.equals(mTextView.getText().toString())) {
                            return;
                        }
                        if (phoneNumberName != null) {
                            mTextView.setVisibility(View.GONE);
                            // For example, a name "Home" with mCount 3 is shown as "Home(3)",
                            // while an mCount of 0 or 1 shows just "Home".
                            if (mCount > 1) {
                                mTextView.setText(phoneNumberName + "(" + mCount + ")");
                            } else {
                                mTextView.setText(phoneNumberName);
                            }
                            mTextView.forceLayout();
                            mTextView.invalidate();
                            mTextView.setVisibility(View.VISIBLE);
                        } else {
                            mTextView.setVisibility(View.GONE);
                            // From API 21 on, the number is formatted for the country GeoUtil
                            // derives from the IMSI; older levels use the single-argument
                            // formatNumber. In both cases "" + mPhoneNumber turns a null number
                            // into the text "null".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                String result = PhoneNumberUtils.formatNumber(
                                        "" + mPhoneNumber, GeoUtil.getCurrentCountryIso(SimboxApp.instance, mImsi));
                                // When formatting yields null or an empty string, the raw number
                                // is shown instead.
                                if (result != null && !TextUtils.isEmpty(result)) {
                                    mTextView.setText(result);
                                } else {
                                    mTextView.setText(mPhoneNumber);
                                }
                            } else {
                                String result = PhoneNumberUtils.formatNumber(
                                        "" + mPhoneNumber);
                                if (result != null && !TextUtils.isEmpty(result)) {
                                    mTextView.setText(result);
                                } else {
                                    mTextView.setText(mPhoneNumber);
                                }
                            }
                            // The count suffix is added after formatting by reading back whatever
                            // text was just set.
                            String set_text = mTextView.getText().toString();
                            if (mCount > 1) {
                                mTextView.setText(set_text + "(" + mCount + ")");
                            }
                            mTextView.forceLayout();
                            mTextView.invalidate();
                            mTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up a contact by normalized number only and fills in a name and, when present, a round
     * photo.
     */
    private static class TextWatcherLoadAsyncTask2 implements Runnable {
        private String normalizedNumber = "";
        private String mDefault = "";
        private final TextView mTextView;
        private final ImageView mImageView;
        private int mCount = 0;

        public TextWatcherLoadAsyncTask2(String normalizedNumber, TextView textView, ImageView imageView) {
            this.normalizedNumber = normalizedNumber;
            this.mTextView = textView;
            this.mImageView = imageView;
        }

        public TextWatcherLoadAsyncTask2(String normalizedNumber, TextView textView, ImageView imageView, String number) {
            this.normalizedNumber = normalizedNumber;
            this.mTextView = textView;
            this.mImageView = imageView;
            // mDefault is put in front of the name; the three-argument constructor leaves it "",
            // so the text is just the name.
            this.mDefault = number;
        }

        /**
         * Returns the whole Result so that run can use both the name and the photo. Exceptions are
         * dropped silently and yield null.
         */
        private Result getPhoneNumberName() {
            try {
                Result result = null;
                if (normalizedNumber != null) {
                    result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNormalizedNumber(normalizedNumber);
                }
                return result;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void run() {
            final Result phoneNumberName = getPhoneNumberName();
            if (mTextView != null) {
                mTextView.post(() -> {
                    if (mTextView == null) {
                        return;
                    }
                    String tag = "";
                    if (mTextView != null) {
                        tag += mTextView.getTag();
                    }
                    // The tag here is always a non-null string, so a null normalizedNumber never
                    // matches and nothing is written.
                    if (TextUtils.equals(normalizedNumber, tag)) {
                        if (phoneNumberName != null && phoneNumberName.equals(mTextView.getText().toString())) {
                            return;
                        }
                        if (phoneNumberName != null) {
                            if (mTextView != null) {
                                // The text is set only when the contact has a name; the photo
                                // below is applied independently of this.
                                if (phoneNumberName.getContactName() != null) {
                                    mTextView.setVisibility(View.GONE);
                                    if (mCount > 1) {
                                        mTextView.setText(mDefault + phoneNumberName + "(" + mCount + ")");
                                    } else {
                                        mTextView.setText(mDefault + phoneNumberName.getContactName());
                                    }
                                    mTextView.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mImageView != null) {
                                if (phoneNumberName.getPhotoData() != null) {
                                    // BitmapAndStringUtils decodes the stored photo string into a
                                    // Bitmap. A null bitmap leaves the image view as it was.
                                    Bitmap bitmap = BitmapAndStringUtils.convertStringToIcon(phoneNumberName.getPhotoData());
                                    if (bitmap != null && mImageView != null) {
                                        mImageView.setVisibility(View.GONE);
                                        // BitmapTools.toRound produces the round version of the
                                        // bitmap, which is what gets displayed.
                                        mImageView.setImageBitmap(BitmapTools.toRound(bitmap));
                                        mImageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills a name view and a description view that highlights the search key within the number,
     * for rows whose normalized number has a contact.
     */
    private static class TextWatcherLoadAsyncTask3 implements Runnable {
        private String normalizedNumber = "";
        private String mSearchKey = "";
        private String mNumber = "";
        private final TextView mTextView;
        private final TextView mTextViewDesc;

        public TextWatcherLoadAsyncTask3(String searchKey, String number, String normalizedNumber, TextView textView, TextView textViewDesc) {
            this.normalizedNumber = normalizedNumber;
            this.mTextView = textView;
            this.mTextViewDesc = textViewDesc;
            this.mSearchKey = searchKey;
            this.mNumber = number;
        }

        /**
         * Has the same lookup as TextWatcherLoadAsyncTask2: it queries by normalized number only
         * and turns exceptions into null.
         */
        private Result getPhoneNumberName() {
            try {
                Result result = null;
                if (normalizedNumber != null) {
                    result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNormalizedNumber(normalizedNumber);
                }
                return result;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void run() {
            final Result phoneNumberName = getPhoneNumberName();
            if (mTextView != null) {
                mTextView.post(() -> {
                    if (mTextView == null) {
                        return;
                    }
                    String tag = "";
                    if (mTextView != null) {
                        tag += mTextView.getTag();
                    }
                    // Writes only if the view's tag still equals this task's normalized number.
                    if (TextUtils.equals(normalizedNumber, tag)) {
                        if (phoneNumberName != null && phoneNumberName.equals(mTextView.getText().toString())) {
                            return;
                        }
                        if (phoneNumberName != null) {
                            if (mTextView != null) {
                                // Both views are touched only when a contact name exists; on a
                                // miss they keep whatever they showed before.
                                if (phoneNumberName.getContactName() != null) {
                                    mTextView.setVisibility(View.GONE);
                                    mTextView.setText(phoneNumberName.getContactName());
                                    mTextView.setVisibility(View.VISIBLE);
                                    if (mTextViewDesc != null) {
                                        mTextViewDesc.setVisibility(View.GONE);
                                        // A null or empty number skips the highlight, but the
                                        // description view is still made visible with its previous
                                        // text.
                                        if (mNumber != null && !"".equals(mNumber)) {
                                            ViewUtil.showTextHighlight(mTextViewDesc, mNumber, mSearchKey);
                                        }
                                        mTextViewDesc.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Resolves a name by normalized number alone, using the shared string cache, and falls back to
     * the formatted number.
     */
    private static class TextWatcherLoadAsyncTask4 implements Runnable {
        private String normalizedNumber = "";
        private String mPhoneNumber = "";
        private final TextView mTextView;

        public TextWatcherLoadAsyncTask4(String normalizedNumber, String number, TextView textViewDesc) {
            this.normalizedNumber = normalizedNumber;
            this.mTextView = textViewDesc;
            this.mPhoneNumber = number;
        }

        /**
         * The cache key is the normalized number alone, becoming "null" when that number is null
         * but a view is present, and "" when there is no view. Entries share the same StringCache
         * as TextWatcherLoadAsyncTask, with a different key format.
         */
        private String getPhoneNumberName() {
            try {
                Cache cache = StringCache.getInstance().getCache();
                String key = "";
                if (mTextView != null) {
                    key = key + normalizedNumber;
                }
                if (cache.get(key) != null && ((WeakReference<?>) cache.get(key)).get() != null) {
                    return (String) ((WeakReference<?>) cache.get(key)).get();
                }
                // A null normalizedNumber skips the query and returns null, which leads run to
                // show the formatted number instead.
                if (normalizedNumber != null) {
                    Result result = WCDBRoomORMManager.getInstance().getDatabase().vCardDao().findNameByNormalizedNumber(normalizedNumber);
                    if (result != null && result.getContactName() != null) {
                        // As in the first task, only found names are cached, and they are held by
                        // a weak reference.
                        cache.put(key, new WeakReference<>(result.getContactName()));
                        return result.getContactName();
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void run() {
            final String phoneNumberName = getPhoneNumberName();
            if (mTextView != null) {
                mTextView.post(() -> {
                    if (mTextView == null) {
                        return;
                    }
                    String tag = "";
                    if (mTextView != null) {
                        tag += mTextView.getTag();
                    }
                    // Writes only if the view's tag still equals this task's normalized number.
                    if (TextUtils.equals(normalizedNumber, tag)) {
                        if (phoneNumberName != null && phoneNumberName.equals(mTextView.getText().toString())) {
                            return;
                        }
                        // A found name is set without forceLayout, unlike the fallback branch
                        // below.
                        if (phoneNumberName != null) {
                            mTextView.setVisibility(View.GONE);
                            mTextView.setText(phoneNumberName);
                            mTextView.setVisibility(View.VISIBLE);
                        } else {
                            mTextView.setVisibility(View.GONE);
                            // Always uses the single-argument formatNumber whatever the API level,
                            // and falls back to the raw number when the result is null or empty.
                            String result = PhoneNumberUtils.formatNumber(
                                    "" + mPhoneNumber);
                            if (result != null && !TextUtils.isEmpty(result)) {
                                mTextView.setText(result);
                            } else {
                                mTextView.setText(mPhoneNumber);
                            }
                            mTextView.forceLayout();
                            mTextView.invalidate();
                            mTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        }
    }

    /**
     * Created eagerly when the class is initialised.
     */
    private static final YellowPageInfo ourInstance = new YellowPageInfo();

    /**
     * Returns the one shared instance, created before any caller can reach it.
     */
    public static YellowPageInfo getInstance() {
        return ourInstance;
    }
}
