/*
 * Reads device contacts from the ContactsContract provider into ContactInfo objects and copies new
 * ones into the app's own contact table. Each read method queries Contacts for the contact rows.
 * For each row, getRawContact hands off to getContactData, which queries that contact's phone data
 * rows and appends them to its dataInfos. The list-returning reads all clear, refill and return
 * the single mContactInfos list of this singleton, so the next call changes a list returned
 * earlier. Provider errors are printed, and the method returns whatever it had collected before
 * the failure.
 */
package com.ixvonia.simbox.loader;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.databases.DBHelper;
import com.ixvonia.simbox.dbflow.IOUtil;
import com.ixvonia.simbox.util.PinYinUtil;
import com.ixvonia.simbox.util.PinyinUtils;
import com.ixvonia.simbox.util.SqlSearchMsgUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactsDataLoader {

    /**
     * Shared by getContactsByPage, getContacts() and getContacts(List); a caller that keeps
     * results across calls needs its own copy, as loadContacts makes.
     */
    private List<ContactInfo> mContactInfos = new ArrayList<>();
    public static final String TAG;

    static {
        TAG = "ContactsDataLoader";
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class SingletonInstance {
        private static final ContactsDataLoader INSTANCE = new ContactsDataLoader();
    }

    public static ContactsDataLoader getInstance() {
        return SingletonInstance.INSTANCE;
    }


    private ContactsDataLoader() {
    }

    /**
     * The sort order string also carries LIMIT and OFFSET, so rows come by sort_key descending,
     * and limit 20 with offset 40 gives the 41st to 60th contacts.
     */
    public List<ContactInfo> getContactsByPage(int limit, int offset) {
        mContactInfos.clear();
        Cursor cursor = SimboxApp.instance.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                " sort_key desc limit " + limit + " offset " + offset);
        try {
            // An empty result skips the loop and returns the cleared list.
            if (cursor.moveToFirst()) {
                do {
                    ContactInfo contactInfo = new ContactInfo();
                    int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    contactInfo.setContactId(contactId);
                    contactInfo.setDisplayName(name);
                    contactInfo.setHasPhoneNumber(hasPhoneNumber);
                    getRawContact(contactId, contactInfo);
                    mContactInfos.add(contactInfo);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return mContactInfos;
    }

    /**
     * Counts every row of the Contacts table; returns 0 when the query fails.
     */
    public int getAllCounts() {
        int count = 0;
        Cursor cursor = SimboxApp.instance.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                null);
        try {
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Looks up one contact, with id bound as a selection argument, and fills it the same way as
     * the list reads without touching mContactInfos. Returns null when no row matches.
     */
    public ContactInfo getContacts(String id) {
        ContactInfo contactInfo = null;
        Cursor cursor = SimboxApp.instance.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                ContactsContract.Contacts._ID + "=?",
                new String[]{String.valueOf(id)},
                null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    contactInfo = new ContactInfo();
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    contactInfo.setContactId(Integer.parseInt(id));
                    contactInfo.setDisplayName(name);
                    contactInfo.setHasPhoneNumber(hasPhoneNumber);
                    getRawContact(Integer.parseInt(id), contactInfo);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return contactInfo;
    }

    /**
     * Reads every contact in the provider's default order.
     */
    public List<ContactInfo> getContacts() {
        mContactInfos.clear();

        Cursor cursor = SimboxApp.instance.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    ContactInfo contactInfo = new ContactInfo();
                    int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name != null && !TextUtils.isEmpty(name)) {
                        PinYinUtil.getPinYin(name);
                    }

                    //获取sort_key字段
                    String sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
                    int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    contactInfo.setContactId(contactId);
                    contactInfo.setDisplayName(name);
                    contactInfo.setHasPhoneNumber(hasPhoneNumber);
                    //获取联系人各联系方式信息数据
                    getRawContact(contactId, contactInfo);
                    mContactInfos.add(contactInfo);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return mContactInfos;
    }

    /**
     * Only delegates to getContactData; both methods lock this loader, so phone lookups from
     * different threads run one at a time.
     */
    private synchronized void getRawContact(int ContactId, ContactInfo contactInfo) {
        //获取联系人各联系方式信息数据
        getContactData(ContactId, contactInfo);
    }

    /**
     * Appends to dataInfos without clearing it, so running it twice for the same ContactInfo
     * doubles its rows; getPhones later folds the identical ones together.
     */
    private synchronized void getContactData(int ContactId, ContactInfo contactInfo) {
        Cursor cursor = SimboxApp.instance.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + ContactId,
                null,
                null);

        try {
            // When the contact has no phone rows, dataInfos stays unchanged.
            while (cursor.moveToNext()) {

                // rawContactId gets the _ID column of this phone data row.
                int rawContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                ContactInfo.DataInfo dataInfo = new ContactInfo.DataInfo();

                dataInfo.rawContactId = rawContactId;
                dataInfo.data1 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                dataInfo.data2 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                String normalizedNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                String data2 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;//默认为mobile
                // The TYPE column is read as text and parsed; null, or non-numeric text such as
                // abc, falls back to TYPE_MOBILE.
                try {
                    phoneType = data2 == null ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : Integer.valueOf(data2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;//默认为mobile
                }
                dataInfo.normalizedNumber = normalizedNumber;
                //显示——在通讯录中的备注类型

                switch (phoneType) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                        dataInfo.typeName = "Home";
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                        dataInfo.typeName = "Mobile";
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        dataInfo.typeName = "Work";
                        break;
                    default:
                        dataInfo.typeName = "Other";
                }

                contactInfo.dataInfos.add(dataInfo);
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(cursor);
        }
    }

    /**
     * Fetches the given contact ids in one query: for ids 4 and 9 the selection is _id IN (?,?)
     * with arguments 4 and 9. Each filled contact is logged, and the log's toString also rebuilds
     * its phones.
     */
    public List<ContactInfo> getContacts(List<String> ids) {
        mContactInfos.clear();
        Cursor cur = SimboxApp.instance.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                String.format(ContactsContract.Contacts._ID + " IN (%s)", argsArrayToString(ids)),
                toSelectionArgs(ids),
                null
        );
        try {
            // A null cursor is logged and the cleared list is returned.
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        ContactInfo contactInfo = new ContactInfo();
                        int contactId = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        int hasPhoneNumber = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        contactInfo.setContactId(contactId);
                        contactInfo.setDisplayName(name);
                        contactInfo.setHasPhoneNumber(hasPhoneNumber);
                        //获取联系人各联系方式信息数据
                        getRawContact(contactId, contactInfo);
                        Log.e(TAG, "info = " + contactInfo.toString());
                        mContactInfos.add(contactInfo);
                    } while (cur.moveToNext());
                    cur.close();
                }
            } else {
                Timber.e( "getContacts cur is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e( "getContacts Exception =" + e.getMessage());
        } finally {
            // Closes here only when the success path did not already close the cursor.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return mContactInfos;
    }


    // One "?" placeholder per id, bound through toSelectionArgs
    private String argsArrayToString(List<String> args) {

        StringBuilder s = new StringBuilder();

        int size = args.size();

        // For three ids the loop writes ?,?,? because no comma follows the last placeholder; an
        // empty list gives an empty string.
        for (int i = 0; i < size; i++) {

            s.append("?");

            if (i < size - 1) {
                s.append(",");
            }
        }

        return s.toString();
    }

    /**
     * Keeps list order so the i-th placeholder binds the i-th id; a null id becomes the text null
     * through String.valueOf.
     */
    private String[] toSelectionArgs(List<String> args) {
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        return selectionArgs;
    }

    /**
     * Copies the phone's contacts that are not there yet (matched by contactId) into the app's contact table
     * (groupContact of the user's DBHelper database) with spell, sort key and first letter. False when there is
     * no user database or a row could not be stored.
     */
    public boolean loadContacts() {
        DBHelper db = DBHelper.getInstance(SimboxApp.instance);
        // With no user database nothing is copied and false is returned.
        if (db == null) return false;
        boolean stored = true;
        // Iterates a copy of the shared list, so later reads through this loader cannot change it
        // mid-loop.
        for (ContactInfo info : new ArrayList<>(getContacts())) {
            String id = String.valueOf(info.getContactId());
            Cursor known = db.queryTable(DBHelper.TABLE_GROUPCONTACT, new String[]{"rowid"}, "contactId = ?", new String[]{id}, null, null, null);
            // A null cursor counts as not present, so that contact gets inserted.
            boolean exists = known != null && known.getCount() > 0;
            IOUtil.closeQuietly(known);
            if (exists) continue;
            String name = info.getDisplayName();
            String spell = TextUtils.isEmpty(name) ? "" : PinYinUtil.getPinYin(name);
            // First letter of the spelling, upper-cased: a spelling of zhangsan gives Z, and an
            // empty spelling gives #.
            String first = spell.isEmpty() ? "#" : spell.substring(0, 1).toUpperCase();
            ContentValues values = new ContentValues();
            values.put("contactName", name);
            values.put("contactId", id);
            values.put("spell", spell);
            // An empty name gets # as its sort key instead of going through the pinyin helpers.
            values.put("sortKey", TextUtils.isEmpty(name) ? "#" : SqlSearchMsgUtil.INSTANCE.praseSortKey(PinyinUtils.INSTANCE.getSortKey(name)));
            // Anything outside A to Z, such as a digit from a spelling that starts with 3, is
            // stored as #.
            values.put("firstChar", first.matches("[A-Z]") ? first : "#");
            // One failed insert makes the result false, but the loop still stores the remaining
            // contacts; when there is nothing new to copy, the result stays true.
            stored &= db.insertTable(DBHelper.TABLE_GROUPCONTACT, values) != -1;
        }
        return stored;
    }
}
