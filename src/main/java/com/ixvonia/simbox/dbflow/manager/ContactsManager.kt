/*
 * Keeps the app's card contacts in the DBFlow database behind DbHelper3, tied to SIM cards by
 * IMSI, and copies system address-book contacts into it. Adding, editing and importing contacts
 * all follow the same path: turn the name into pinyin sort fields and each number into E.164 form.
 * They then write the contact, phone, card-binding, sync and optional temporary rows inside one
 * transaction on the shared DbHelper3 wrapper. Deletion removes a card binding, removes the
 * contact itself only when no other card still binds it, and records the result in the sync row's
 * status. Edits and imports first check CheckOperate and refuse to run while it reports an
 * operation in progress. The Rx wrappers do their work on the io scheduler and deliver results on
 * the Android main thread.
 */
package com.ixvonia.simbox.dbflow.manager

import android.Manifest
import android.content.ContentUris
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.RemoteException
import android.provider.ContactsContract
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.util.IOUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.synccontact.exception.LockedException
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.db.dial.DialUtil
import com.ixvonia.simbox.db.impl.ContactModelRepositoryImpl
import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.manager.impl.ContactManagerImpl
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import com.ixvonia.simbox.loader.ContactInfo
import com.ixvonia.simbox.loader.ContactsDataLoader
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.BitmapAndStringUtils
import com.ixvonia.simbox.util.DPage
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.GeoUtil
import com.ixvonia.simbox.util.MccTable
import com.ixvonia.simbox.util.PinyinUtils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.InputStream
import java.util.UUID
import java.util.regex.Pattern

object ContactsManager : ContactManagerImpl {

  /**
   * Each method from here down to checkOutOfTimeTempContact passes its arguments unchanged to
   * ContactModelRepositoryImpl.instance and returns that result. Threading, errors and emptiness
   * are therefore whatever the repository gives.
   */
  override fun switchMark(contactKey: String): Single<Boolean> {
    return ContactModelRepositoryImpl.instance.switchMark(contactKey)
  }

  override fun isMark(contactKey: String): Single<Boolean> {
    return ContactModelRepositoryImpl.instance.isMark(contactKey)
  }

  override fun cancelMark(contactKey: String): Single<Boolean> {
    return ContactModelRepositoryImpl.instance.cancelMark(contactKey)
  }

  override fun addMark(contactKey: String): Single<Boolean> {
    return ContactModelRepositoryImpl.instance.addMark(contactKey)
  }

  override fun getContactModel(contactKey: String): ContactModel? {
    return ContactModelRepositoryImpl.instance.getContactModel(contactKey)
  }

  override fun getContactModelObservable(contactKey: String): Observable<ContactModel> {
    return ContactModelRepositoryImpl.instance.getContactModelObservable(contactKey)
  }

  override fun getTempContactModelObservable(contactKey: String): Single<TemporaryContact> {
    return ContactModelRepositoryImpl.instance.getTempContactModelObservable(contactKey)
  }

  override fun updateContactModel(contactModel: ContactModel): Completable {
    return ContactModelRepositoryImpl.instance.updateContactModel(contactModel)
  }

  override fun hasContactNumbers(imsi : String): Observable<Long> {
    return ContactModelRepositoryImpl.instance.hasContactNumbers(imsi)
  }

  override fun hasContactNumbers(imsi: List<String>): Observable<Long> {
    return ContactModelRepositoryImpl.instance.hasContactNumbers(imsi)
  }

  override fun isTempConatct(contactKey: String): Single<Boolean> {
    return ContactModelRepositoryImpl.instance.isTempConatct(contactKey)
  }

  override fun hasTempContact(imsi: String): Single<Long> {
    return ContactModelRepositoryImpl.instance.hasTempContact(imsi)
  }

  override fun checkOutOfTimeTempContact(endTime: String): Single<List<String>> {
    return ContactModelRepositoryImpl.instance.checkOutOfTimeTempContact(endTime)
  }

  /**
   * Without READ_CONTACTS this returns 0, just as it would for an empty address book, so callers
   * cannot tell the two cases apart from the value alone.
   */
  override fun getContactNumber(): Int {

    if (checkSysContactPermissions()) {
      return ContactsDataLoader.getInstance().allCounts
    } else {
      Timber.e("getContactNumber no permission")
    }

    return 0
  }

  

  /**
   * Checks against the application context from UKSDKManager.getApp() and logs the raw result,
   * which is PERMISSION_GRANTED or PERMISSION_DENIED, before comparing it.
   */
  override fun checkSysContactPermissions(): Boolean {
    val permissionCheck = ContextCompat.checkSelfPermission(UKSDKManager.getApp(),
        Manifest.permission.READ_CONTACTS)
    Timber.e("checkSysContactPermissions permissionCheck:$permissionCheck")
    return permissionCheck == PackageManager.PERMISSION_GRANTED
  }

  /**
   * Returns null when permission is missing; otherwise it returns whatever ContactsDataLoader
   * finds for that id, which may also be null.
   */
  override fun getSysContact(contactId: String): ContactInfo? {

    if (checkSysContactPermissions()) {
      return ContactsDataLoader.getInstance().getContacts(contactId)
    } else {
      Timber.e("getSysContact no permission")
    }

    return null
  }

  @Synchronized
  override fun deleteCardContact(imsi: String, contactKey: String): Single<Boolean> {

    // DeleteCardContactFunction receives the key first and the IMSI second, the reverse of this
    // method's parameter order.
    return Single.just(contactKey)
        .map(DeleteCardContactFunction(contactKey, imsi))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Returns true only when the whole transaction commits. Any exception makes it return false and
   * ends the transaction without success, so SQLite rolls back every step, including the binding
   * delete.
   */
  @Synchronized
  internal fun deleteCardConatct(contactKey: String, imsi: String): Boolean {

    var res = true
    val db = DbHelper3.getInstance().databaseWrapper
    // Opening the transaction before the first delete lets the later "is it still bound?" query
    // see the binding removal, and keeps the two outcomes all-or-nothing.
    db.beginTransaction()
    try {
      // 删除命片和联系人绑定关系
      SQLite.delete(CardContactModel::class.java)
          .where(CardContactModel_Table.contactKey.eq(contactKey))
          .and(CardContactModel_Table.imsi.eq(imsi))
          .execute(db)

      // Searches by contactKey alone, across every IMSI. A row here means another card still uses
      // this contact, which decides between deleting the contact entirely and only updating its
      // sync state.
      val cardContactModel = SQLite.select().from(CardContactModel::class.java)
          .where(CardContactModel_Table.contactKey.eq(contactKey))
          .querySingle(db)

      //并且没有与其他命片联系人绑定时,删除联系人
      if (cardContactModel == null) {
        //删除电话
        SQLite.delete(PhoneModel::class.java)
            .where(PhoneModel_Table.contactKey.eq(contactKey))
            .execute(db)

        //删除联系人
        SQLite.delete(ContactModel::class.java)
            .where(ContactModel_Table.contactKey.eq(contactKey))
            .execute(db)

        //删除标签
        SQLite.delete(ContactTagRelationModel::class.java)
            .where(ContactTagRelationModel_Table.contactKey.eq(contactKey))
            .execute(db)
        // Releases any lock on the sync row first, then sets status to -1 for a contact that no
        // card holds any more. The sync row itself is kept rather than deleted.
        SQLite.update<ContactSyncModel>(ContactSyncModel::class.java)
            .set(ContactSyncModel_Table.isLocked.eq(false))
            .where(ContactSyncModel_Table.contactKey.eq(contactKey))
            .and(ContactSyncModel_Table.isLocked.eq(true))
            .execute(db)
        SQLite.update<ContactSyncModel>(ContactSyncModel::class.java)
          .set(ContactSyncModel_Table.status.eq(-1))
          .where(ContactSyncModel_Table.contactKey.eq(contactKey))
          .execute(db)

        // Temporary-contact rows are removed only in this no-binding branch; when another card
        // still binds the contact, its start and end times survive.
        SQLite.delete(TemporaryContactModel::class.java)
            .where(TemporaryContactModel_Table.contactKey.eq(contactKey))
            .execute(db)
      }else{
        // Another card still binds the contact, so its data stays. The sync row is unlocked and
        // set to status 1 instead of -1.
        SQLite.update<ContactSyncModel>(ContactSyncModel::class.java)
          .set(ContactSyncModel_Table.isLocked.eq(false))
          .where(ContactSyncModel_Table.contactKey.eq(contactKey))
          .and(ContactSyncModel_Table.isLocked.eq(true))
          .execute(db)
        SQLite.update<ContactSyncModel>(ContactSyncModel::class.java)
          .set(ContactSyncModel_Table.status.eq(1))
          .where(ContactSyncModel_Table.contactKey.eq(contactKey))
          .execute(db)
      }
      db.setTransactionSuccessful()
    } catch (e: Exception) {
      // printStackTrace is the only report of the cause; callers see just the false result.
      res = false
      e.printStackTrace()
    } finally {
      db.endTransaction()
    }

    return res
  }


  /**
   * The work happens in DeleteCardContactsFunction with the allSim flag and the IMSI; the seed
   * value true only starts the chain.
   */
  fun deleteCardContacts(imsi: String, allSim: Boolean): Single<Boolean> {

    return Single.just(true)
        .map(DeleteCardContactsFunction(allSim, imsi))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Same threading as the single delete, but DeleteCardContactsListFunction receives the whole key
   * list together with the IMSI.
   */
  override fun deleteCardContacts(imsi: String, contactKeys: ArrayList<String>): Single<Boolean> {
    return Single.just(true)
        .map(DeleteCardContactsListFunction(contactKeys, imsi))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Takes only keys and no IMSI; the removal is done by DeleteTempCardContactsFunction.
   */
  fun deleteTempCardContacts(contactKeys: ArrayList<String>): Single<Boolean> {
    return Single.just(true)
        .map(DeleteTempCardContactsFunction(contactKeys))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Runs outside any transaction and ignores the affected-row count. It therefore returns true
   * even when no contact has that key, and false only when the update throws.
   */
  override fun updateContactPhoto(contactKey: String, photoName: String): Boolean {
    var result = true
    try {
      SQLite.update<ContactModel>(ContactModel::class.java)
          .set(ContactModel_Table.photoName.eq(photoName))
          .where(ContactModel_Table.contactKey.eq(contactKey))
          .executeUpdateDelete()
    } catch (e: Exception) {
      e.printStackTrace()
      result = false
    }

    return result
  }

  /**
   * 获取头像
   */
  @RequiresApi(Build.VERSION_CODES.ECLAIR)
  private fun loadContactPhotoThumbnail(photoData: String): Bitmap? {
    // Declared outside the try so that the finally block can close it, whether decoding succeeds
    // or parsing the id throws first.
    var input: InputStream? = null
    try {
      // 调用ContactsContract.Contacts.openContactPhotoInputStream返回一个位图
      val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
          java.lang.Long.parseLong(photoData))
      input = ContactsContract.Contacts.openContactPhotoInputStream(UKSDKManager.getApp()
          .getContentResolver(), uri)
      return BitmapFactory.decodeStream(input)
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      IOUtils.close(input)
    }
    return null
  }

  override fun markCardContactCursor(cardImsi: String): Cursor? {
    // The WHERE on B.imsi turns the left join to cardContact into an inner match: contacts without
    // a binding to this card have a NULL imsi and drop out. Temporary contacts are still
    // outer-joined, so startTime and endTime are NULL for ordinary contacts. mgg is a constant
    // single-space column.
    val sql = "SELECT\n" +
        "    \tcontactKey,\n" +
        "    \t' ' AS mgg,\n" +
        "    \tspellFirstChar,\n" +
        "    \tsortKey,\n" +
        "    \tisMark,\n" +
        "    \tcontactName,\n" +
        "    \tstartTime,\n" +
        "    \tendTime,\n" +
        "    \tphotoName \n" +
        "    FROM\n" +
        "    \tcontact A\n" +
        "    left join cardContact B using(contactKey)\n" +
        "    left join temporaryContact C using(contactKey)\n" +
        "    \tWHERE B.imsi = ?\n" +
        "    \tAND A.isMark = 1 \n" +
        "    \tAND A.contactKey NOT NULL \n" +
        "    ORDER BY\n" +
        "    \tA.sortKey;"

    // The IMSI is passed as a bound argument rather than placed in the SQL text. The caller owns
    // the returned cursor and must close it.
    val dbManager = DbHelper3.getInstance().dbFlowDbManager
    return dbManager.databaseWrapper.rawQuery(sql, arrayOf(cardImsi))
  }

  override fun allCardContactCursor(cardImsi: String): Cursor? {

    // The same join as markCardContactCursor, built with DBFlow and without the isMark filter.
    // B.imsi is returned as a column, and rows are sorted by A.sortKey with ascending set to true.
    return SQLite.select(
        ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.contactName.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.photoName.withTable(NameAlias.builder("A").build()),
        CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()),
        TemporaryContactModel_Table.startTime.withTable(NameAlias.builder("C").build()),
        TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build())
    )
        .from(ContactModel::class).`as`("A")
        .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
        .using(ContactModel_Table.contactKey)
        .join(TemporaryContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C")
        .using(TemporaryContactModel_Table.contactKey)
        .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(cardImsi))
        .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
        .query()

  }


  fun allSyncCardContactCursor(cardImsi: String): Cursor? {

    // Adds the sync table as D and keeps only rows where D.status < 9. A contact with no sync row
    // gets a NULL status from the left join, and NULL < 9 is not true in SQL, so such contacts are
    // left out too.
    return SQLite.select(
        ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.contactName.withTable(NameAlias.builder("A").build()),
        ContactModel_Table.photoName.withTable(NameAlias.builder("A").build()),
        CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()),
        TemporaryContactModel_Table.startTime.withTable(NameAlias.builder("C").build()),
        TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()),
        ContactSyncModel_Table.status.withTable(NameAlias.builder("D").build())
    )
        .from(ContactModel::class).`as`("A")
        .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
        .using(ContactModel_Table.contactKey)
        .join(TemporaryContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C")
        .using(TemporaryContactModel_Table.contactKey)
        .join(ContactSyncModel::class.java, Join.JoinType.LEFT_OUTER).`as`("D")
        .using(ContactSyncModel_Table.contactKey)
        .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(cardImsi))
        .and(ContactSyncModel_Table.status.withTable(NameAlias.builder("D").build()).lessThan(9))
        .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
        .query()

  }

  /**
   * Creates a new contact with a random key and binds it to cardImsi, all in one transaction. It
   * returns false if anything throws, which rolls the transaction back. cardImsi is nullable in
   * the signature but is dereferenced with !! when the binding is written.
   */
  override fun addCardContactEntity(name: String, bitmap: Bitmap?, phones: ArrayList<PhoneModel>, tags: List<String>, cardImsi: String?
                                    , number: String?, isTempContact: Boolean, tempContact: TemporaryContact?): Boolean {
    var contactName = name
    var res = true
    val db = DbHelper3.getInstance().databaseWrapper
    db.beginTransaction()
    try {
      var sortKey: String
      var spell: String
      if (!TextUtils.isEmpty(contactName)) {
        sortKey = PinyinUtils.getSortKey(contactName)
        var start = System.currentTimeMillis()
        spell = PinyinUtils.getSpell(contactName)
        var end = System.currentTimeMillis()
      } else {
        contactName = ""
        sortKey = ""
        spell = ""
      }

      // Contacts whose spell is empty keep "#" as their group, an empty simplifiedSpell and their
      // sortKey unchanged.
      var spellFirstChar: String = "#"
      var simplifiedSpell: String = ""
      if (!TextUtils.isEmpty(spell)) {
        spellFirstChar = getSortKeySpellFirstChar(sortKey)

        // Only a single uppercase ASCII letter counts as a letter group. Anything else gets a "# "
        // prefix on sortKey, so a sortKey of "9abc" becomes "# 9ABC" after uppercasing and lands
        // in the "#" group.
        if (spellFirstChar.matches("[A-Z]".toRegex())) {
          simplifiedSpell = PinyinUtils.getBriefSpell(spell)
        } else {
          simplifiedSpell = PinyinUtils.getBriefSpell(spell)
          sortKey = "# $sortKey"
          spellFirstChar = "#"
        }
      }

      val contact = ContactModel()
      contact.contactName = contactName
      contact.spell = spell
      contact.spellFirstChar = spellFirstChar
      contact.simplifiedSpell = simplifiedSpell
      // Uppercased so that ordering by sortKey in the cursor queries does not depend on case.
      contact.sortKey = sortKey.toUpperCase()
      // The fallback number replaces only the display name; spell, sortKey and prefix stay empty
      // because they were derived from the empty name.
      if (contact.contactName == null || TextUtils.isEmpty(contact.contactName)) {
        if (number != null && !TextUtils.isEmpty(number)) {
          contact.contactName = number
        }
      }
      if (bitmap != null) {
        // The bitmap is stored as a string in the contact row itself, not as a file reference.
        contact.photoName = BitmapAndStringUtils.convertIconToString(bitmap)
      }

      // A random UUID means adding the same person twice creates two separate contacts; nothing
      // here checks for duplicates.
      contact.contactKey = UUID.randomUUID().toString()
      contact.prefix = DialUtil.generateNamePrefixes2(spell)

      // "-1" stays the fallback country code when cardImsi is empty or the MCC lookup fails.
      var phoneCode = "-1"
      if (!TextUtils.isEmpty(cardImsi)) {
        try {
          // The first three IMSI digits are the mobile country code. This code maps it through
          // MccTable to an ISO country and then through the country-code picker's master list to a
          // dialling code. A short IMSI or a non-numeric prefix throws here, and the exception is
          // only printed.
          val mcc = Integer.valueOf(cardImsi!!.substring(0, 3))
          val countryIso = MccTable.isoForMcc(mcc)
          val cpCountry = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.getApp(),
              CountryCodePicker.Language.CHINESE_SIMPLIFIED, countryIso)
          phoneCode = cpCountry.phoneCode
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }

      val iterator = phones.iterator()

      // An explicit iterator is used so that entries without a number can be removed from the
      // caller's list while looping; the list passed in is changed in place.
      while (iterator.hasNext()) {

        val phone = iterator.next()
        phone.contactKey = contact.contactKey
        if (phone.number == null || TextUtils.isEmpty(phone.number)) {
          iterator.remove()
          continue
        }

        var str = phone.number
        if (phone.number != null) {
          // phone.number loses its spaces, but str keeps the original text, so the "+" check and
          // the parse below see the unstripped input.
          phone.number = str?.replace(" ", "")
        }
        Timber.e("editContact phone" + phone.number)

        var check: Boolean = false
        var checkError: Exception? = null
        try {
          // An exception from the validity check is captured rather than thrown, so that it can be
          // rethrown inside the next try and send this phone to the same fallback as a parse
          // failure.
          check = GeoUtil.checkPhoneNumber(UKSDKManager.getApp(), phone.number, cardImsi)
        } catch (e: Exception) {
          checkError = e
        }
        try {
          if (checkError != null) throw checkError
          if (check) {
            val phoneUtil = PhoneNumberUtil.getInstance()
            val phoneNumber = phoneUtil.parse(phone.number, GeoUtil.getCurrentCountryIso(UKSDKManager.getApp(), cardImsi))
            phone.countryCode = phoneNumber.countryCode.toString()
            phone.normalizedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
          } else if (str != null && !TextUtils.isEmpty(str)) {
            val phoneUtil = PhoneNumberUtil.getInstance()
            if (str.startsWith("+")) {
              val phoneNumber = phoneUtil.parse(phone.number, "")
              phone.countryCode = phoneNumber.countryCode.toString()
              phone.normalizedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
            } else {
              val phoneNumber = phoneUtil.parse(str, GeoUtil.getCurrentCountryIso(UKSDKManager.getApp(), cardImsi))
              phone.countryCode = phoneNumber.countryCode.toString()
              phone.normalizedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
            }
          }

        } catch (e: Exception) {
          // Fallback for any failure: the code derived from the IMSI is joined to the stripped
          // number. For example, with phoneCode "44" and number "123456" the stored
          // normalizedNumber is "+44123456".
          phone.countryCode = phoneCode
          phone.number = phone.number
          phone.normalizedNumber = "+" + phone.countryCode + phone.number
        }

        // phoneid is the MD5 of the stripped number plus contactKey. The same number entered twice
        // for one contact therefore gets the same id.
        phone.phoneid = MD5Util.GetMD5Code(phone.number + contact.contactKey)
      }
      contact.phones = phones
      // Tags are written only when the contact save reports success. tagId is the MD5 of the tag
      // name, so equal names map to the same tag id across contacts, and a relation row is added
      // only when the tag save returns true.
      if (contact.save(db) && !tags.isEmpty()) {
        //保存到标签
        for (tagName in tags) {
          val tag = ContactTagModel()
          tag.tagId = MD5Util.GetMD5Code(tagName)
          tag.tagName = tagName
          if (tag.save(db)) {
            val relation = ContactTagRelationModel()
            relation.contactKey = contact.contactKey!!
            relation.tagId = tag.tagId
            relation.save(db)
          }
        }
      }

      //保存到卡联系人关联表
      val cardContactModel = CardContactModel()
      cardContactModel.imsi = cardImsi!!
      cardContactModel.contactKey = contact.contactKey!!
      cardContactModel.save(db)

      //保存同步联系人关联表
      val contactSyncModel = ContactSyncModel()
      // Only contactKey is set, so the sync row keeps ContactSyncModel's default status.
      // editCardContactEntity, by contrast, sets 1.
      contactSyncModel.contactKey = contact.contactKey!!
      contactSyncModel.save(db)
      // tempContact may be null even when isTempContact is true; the row is then saved with null
      // start and end times.
      if (isTempContact) {
        val temporaryContactModel = TemporaryContactModel().apply {
          contactKey = contact.contactKey!!
          endTime = tempContact?.endTime
          startTime = tempContact?.startTime
        }
        temporaryContactModel.save(db)
      }
      db.setTransactionSuccessful()
      // Returning inside try still runs the finally block, so the transaction is ended after being
      // marked successful.
      return res
    } catch (e: Exception) {
      res = false
      e.printStackTrace()
    } finally {
      db.endTransaction()
    }

    return res
  }

  /**
   * Replaces the data of an existing contact under the same key. It throws LockedException before
   * opening any transaction when CheckOperate reports this key busy; any later exception makes it
   * return false and rolls back.
   */
  @Throws(RemoteException::class)
  override fun editCardContactEntity(contactKey: String, name: String, bitmap: Bitmap?, phones: ArrayList<PhoneModel>, tags: ArrayList<String>, cardImsi: String?
                                     , number: String?, isTempContact: Boolean, tempContact: TemporaryContact?): Boolean {
    var res = true
    if (CheckOperate.isOperate(contactKey)) {
      throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
    }

    val db = DbHelper3.getInstance().databaseWrapper
    db.beginTransaction()
    var spellFirstChar = "#"
    try {
      var contactName = ""
      var sortKey = ""
      var spell = ""
      if (!TextUtils.isEmpty(name)) {
        contactName = name
        sortKey = PinyinUtils.getSortKey(contactName)
        spell = PinyinUtils.getSpell(contactName)
      }

      var simplifiedSpell = ""
      if (!TextUtils.isEmpty(spell)) {
        spellFirstChar = getSortKeySpellFirstChar(sortKey)

        if (spellFirstChar.matches("[A-Z]".toRegex())) {
          simplifiedSpell = PinyinUtils.getBriefSpell(spell)
        } else {
          simplifiedSpell = PinyinUtils.getBriefSpell(spell)
          sortKey = "# $sortKey"
          spellFirstChar = "#"
        }
      }

      val contact = ContactModel()
      contact.contactName = contactName
      contact.spell = spell
      contact.spellFirstChar = spellFirstChar
      contact.simplifiedSpell = simplifiedSpell
      contact.sortKey = sortKey.toUpperCase()

      // A fresh ContactModel is saved over the stored row. isMark is the only field carried over
      // from it; everything else comes from the arguments, and photoName is set only when a bitmap
      // is given.
      val local = SQLite.select().from(ContactModel::class.java)
          .where(ContactModel_Table.contactKey.eq(contactKey))
          .querySingle()
      if (local != null) {
        contact.isMark = local.isMark
      }

      if (contact.contactName == null || TextUtils.isEmpty(contact.contactName)) {
        if (number != null && !TextUtils.isEmpty(number)) {
          contact.contactName = number
        }
      }
      if (bitmap != null) {
        contact.photoName = BitmapAndStringUtils.convertIconToString(bitmap)
      }

      contact.contactKey = contactKey
      contact.prefix = DialUtil.generateNamePrefixes2(spell)

      // All stored phones for the contact are deleted first and each remaining input phone is
      // saved again below, so phones missing from the list are dropped.
      SQLite.delete(PhoneModel::class.java)
          .where(PhoneModel_Table.contactKey.eq(contact.contactKey))
          .execute(db)

      val iterator = phones.iterator()
      // homeAreaCode plays the same role as phoneCode in addCardContactEntity, defaulting to "-1".
      var homeAreaCode = "-1"
      if (!TextUtils.isEmpty(cardImsi)) {
        try {
          val mcc = Integer.valueOf(cardImsi!!.substring(0, 3))
          val countryIso = MccTable.isoForMcc(mcc)
          val cpCountry = CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.getApp(),
              CountryCodePicker.Language.CHINESE_SIMPLIFIED, countryIso)
          homeAreaCode = cpCountry.phoneCode
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      while (iterator.hasNext()) {
        val phone = iterator.next()
        phone.contactKey = contact.contactKey
        if (phone.number == null || TextUtils.isEmpty(phone.number)) {
          iterator.remove()
          continue
        }

        var str = phone.number
        if (phone.number != null) {
          // str keeps the original, possibly spaced, text for the "+" test and parse further down.
          phone.number = str!!.replace(" ", "")
        }
        Timber.e("editContact phone" + phone.number)

        var check = true
        var e: Exception? = null
        try {
          check = GeoUtil.checkPhoneNumber(UKSDKManager.getApp(), phone.number, cardImsi)
        } catch (e1: Exception) {
          e = e1
        }

        try {
          // A failure captured from checkPhoneNumber is rethrown here so that it reaches the same
          // fallback catch as a parse error; that is why check's initial true value never matters
          // after an exception.
          if (e != null) throw e
          if (check) {
            val phoneUtil = PhoneNumberUtil.getInstance()
            val parsedNumber = phoneUtil.parse(phone.number, GeoUtil.getCurrentCountryIso(UKSDKManager.getApp(), cardImsi))
            phone.countryCode = parsedNumber.countryCode.toString()
            phone.normalizedNumber = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
          } else if (str != null && !TextUtils.isEmpty(str)) {
            val instance = PhoneNumberUtil.getInstance()
            if (str.startsWith("+")) {
              val phoneNumber = instance.parse(phone.number, "")
              phone.countryCode = phoneNumber.countryCode.toString()
              phone.normalizedNumber = instance.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
            } else {
              val phoneNumber = instance.parse(str, GeoUtil.getCurrentCountryIso(UKSDKManager.getApp(), cardImsi))
              phone.countryCode = phoneNumber.countryCode.toString()
              phone.normalizedNumber = instance.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
            }
          }
        } catch (e: Exception) {
          e.printStackTrace()
          phone.countryCode = homeAreaCode
          phone.number = phone.number
          phone.normalizedNumber = "+" + phone.countryCode + phone.number
        }

        phone.phoneid = MD5Util.GetMD5Code(phone.number + contact.contactKey)
        // Unlike addCardContactEntity, each phone is saved explicitly inside the transaction.
        phone.save(db)
      }

      contact.phones = phones
      Timber.e("phone:${phones.size}")
      contact.save(db)

      val cardContactModel = CardContactModel()
      cardContactModel.imsi = cardImsi!!
      cardContactModel.contactKey = contact.contactKey!!
      // The card binding is written again on every edit, so an edit done under another IMSI also
      // binds the contact to that card.
      cardContactModel.save(db)

      //保存同步联系人关联表,修改联系人为待更新
      val contactSyncModel = ContactSyncModel()
      contactSyncModel.contactKey = contact.contactKey!!
      contactSyncModel.status = 1
      contactSyncModel.save(db)

      // A temporary contact gets its row saved with the new times. Otherwise any existing
      // temporary row is deleted, which turns a temporary contact into a permanent one.
      if (isTempContact) {
        val temporaryContactModel = TemporaryContactModel().apply {
          this.contactKey = contact.contactKey!!
          endTime = tempContact?.endTime
          startTime = tempContact?.startTime
        }
        temporaryContactModel.save(db)
      } else {
        val temporaryContactModel = SQLite.select().from(TemporaryContactModel::class.java)
            .where(TemporaryContactModel_Table.contactKey.eq(contactKey))
            .querySingle()
        temporaryContactModel?.delete(db)
      }


      // Every tag relation for the contact is cleared before the given tags are re-added. An empty
      // tags list therefore removes all of the contact's tags.
      SQLite.delete(ContactTagRelationModel::class.java)
          .where(ContactTagRelationModel_Table.contactKey.eq(contactKey))
          .execute(db)

      if (!tags.isEmpty()) {
        //保存到标签
        for (tagName in tags) {
          val tag = ContactTagModel()
          tag.tagId = MD5Util.GetMD5Code(tagName)
          tag.tagName = tagName
          if (tag.save(db)) {
            val relation = ContactTagRelationModel()
            relation.contactKey = contact.contactKey!!
            relation.tagId = tag.tagId
            relation.save(db)
          }
        }
      }

      db.setTransactionSuccessful()
    } catch (e: Exception) {
      res = false
      e.printStackTrace()
    } finally {
      db.endTransaction()
    }

    return res
  }

  /**
   * Imports all system contacts in pages and reports progress through the listener. A lock or a
   * missing permission is reported through onError, not thrown.
   */
  @RequiresApi(Build.VERSION_CODES.ECLAIR)
  override fun asyncImportSysContact(imsi: String, pageSize: Int,
                                     onImportSysContactsListener: OnImportSysContactsListener) {
    if (CheckOperate.isOperate()) {
      onImportSysContactsListener.onError(LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action)))
      return
    }
    if (checkSysContactPermissions()) {
      val totalSize: Int = ContactsDataLoader.getInstance().allCounts

      onImportSysContactsListener.onStart(totalSize)

      var totalPage = 0
      // pageSize must be positive, since zero makes the modulo throw ArithmeticException. For
      // example, 45 contacts with pageSize 20 give 45 % 20 = 5 > 0, so 45 / 20 + 1 = 3 pages.
      if (totalSize % pageSize > 0) {
        totalPage = totalSize / pageSize + 1
      } else {
        totalPage = totalSize / pageSize
      }
      Timber.d("asyncImportSysContact totalPage = $totalPage , totalsize =$totalSize ,pageSize =$pageSize")
      if (totalSize > 0) {
        // Page index runs from 0, so the loader offsets are index * pageSize: 0, 20 and 40 in the
        // example. insertContact receives index + 1 as a 1-based page number.
        for (index in 0 until totalPage) {
          val contacts = ContactsDataLoader.getInstance().getContactsByPage(pageSize, index * pageSize)

          if (contacts.isNullOrEmpty().not()) {
            // insertContact catches its own exceptions, so a failed page reports onError and the
            // loop still goes on to later pages.
            insertContact(imsi, contacts, onImportSysContactsListener, pageSize, index + 1, totalPage, totalSize)
          } else {
            Timber.d("asyncImportSysContact contacts isEmpty")
          }
          // The page-level progress callback fires after each page, including pages that came back
          // empty.
          onImportSysContactsListener.onProgress(totalSize, pageSize, (index + 1), totalPage)
        }
      }
    } else {
      onImportSysContactsListener.onError(Exception("getSysContact no permission"))
    }
  }

  /**
   * Imports only the given system contact ids. Unlike the paged variant, a lock throws
   * LockedException to the caller instead of calling onError.
   */
  @RequiresApi(Build.VERSION_CODES.ECLAIR)
  override fun asyncImportSysContact(imsi: String, ids: List<String>,
                                     onImportSysContactsListener: OnImportSysContactsListener) {
    if (CheckOperate.isOperate()) {
      throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
    }
    if (checkSysContactPermissions()) {
      val totalSize: Int = ids.size
      onImportSysContactsListener.onStart(totalSize)
      // Fixed at 1, so totalPage always equals ids.size and each page holds one id.
      val pageSize = 1
      var totalPage = 0
      if (totalSize % pageSize > 0) {
        totalPage = totalSize / pageSize + 1
      } else {
        totalPage = totalSize / pageSize
      }
      Timber.d("asyncImportSysContact(ids) totalPage = $totalPage , totalsize =$totalSize ,pageSize =$pageSize")
      if (totalSize > 0) {
        // Page numbers are 1-based here and go straight to DPage and to insertContact.
        for (i in 1..totalPage) {
          val page = DPage(ids, i, pageSize)
          val contacts = ContactsDataLoader.getInstance().getContacts(page.list)
          if (contacts.isNullOrEmpty().not()) {
            insertContact(imsi, contacts, onImportSysContactsListener, pageSize, i, totalPage, totalSize)
          } else {
            Timber.e("asyncImportSysContact(ids) contacts isEmpty")
          }
          onImportSysContactsListener.onProgress(totalSize, pageSize, i, totalPage)
        }
      }
    } else {
      onImportSysContactsListener.onError(Exception("getSysContact no permission"))
    }
  }

  /**
   * Converts one page of system contacts and batch-saves them inside one transaction on the shared
   * wrapper. onComplete fires only when the last page commits; any exception rolls back this page
   * alone and is reported through onError.
   */
  @RequiresApi(Build.VERSION_CODES.ECLAIR)
  fun insertContact(imsi: String, contacts: List<ContactInfo>,
                    onImportSysContactsListener: OnImportSysContactsListener, pageSize: Int, currentPage: Int,
                    totalPage: Int, totalsize: Int) {
    // Create arrays to allow for batch insertion
    val contactModels = ArrayList<ContactModel>()
    val phoneModelAll = ArrayList<PhoneModel>()
    val cardContactModelAll = ArrayList<CardContactModel>()
    val contactSyncModelAll = ArrayList<ContactSyncModel>()

    val wrapper = DbHelper3.getInstance().databaseWrapper
    wrapper.beginTransaction()
    try {

      contacts.forEach {
        val id = it.contactId.toString()
        var contactName = it.displayName
        var sortKey = ""
        var spell = ""
        var spellFirstChar = "#"
        var simplifiedSpell = ""
        if (contactName != null && !TextUtils.isEmpty(contactName)) {
          sortKey = PinyinUtils.getSortKey(contactName)
          spell = PinyinUtils.getSpell(contactName)
        } else {
          contactName = ""
        }

        if (!TextUtils.isEmpty(spell)) {
          spellFirstChar = getSortKeySpellFirstChar(sortKey)

          if (spellFirstChar.matches("[A-Z]".toRegex())) {
            simplifiedSpell = PinyinUtils.getBriefSpell(spell)
          } else {
            simplifiedSpell = PinyinUtils.getBriefSpell(spell)
            sortKey = "# $sortKey"
            spellFirstChar = "#"
          }
        }

        val contact = ContactModel()
        // The key is the MD5 of the system contact id plus the device's Android id. Importing the
        // same system contact again on the same device yields the same contactKey, and identifier
        // holds that same value.
        contact.contactKey = MD5Util.GetMD5Code(id + DeviceUtil.getAndroidId())
        contact.identifier = MD5Util.GetMD5Code(id + DeviceUtil.getAndroidId())
        contact.contactName = contactName
        contact.sortKey = sortKey
        // An empty or null sortKey becomes "#"; names that produced pinyin keep their sortKey as
        // returned, with the "# " prefix for non-letter starts.
        if (contact.sortKey == null) {
          contact.sortKey = "#"
        }
        if (null != contact.sortKey) {
          if ("" == contact.sortKey) {
            contact.sortKey = "#"
          }
        }
        contact.spell = spell
        contact.spellFirstChar = spellFirstChar
        contact.simplifiedSpell = simplifiedSpell
        contact.prefix = DialUtil.generateNamePrefixes2(spell)
        // The system contact id is used to fetch that contact's photo thumbnail; a missing photo
        // or a failure leaves photoName unset.
        val bitmap = loadContactPhotoThumbnail(id)
        if (bitmap != null) {
          contact.photoName = BitmapAndStringUtils.convertIconToString(bitmap)
        }
        var phoneCode = ""
        if (!TextUtils.isEmpty(imsi)) {
          try {
            val mcc = Integer.valueOf(imsi.substring(0, 3))
            val countryIso = MccTable.isoForMcc(mcc)
            val cpCountry =
                CCPCountry.getCountryForNameCodeFromLibraryMasterList(UKSDKManager.getApp(),
                    CountryCodePicker.Language.CHINESE_SIMPLIFIED, countryIso)
            phoneCode = cpCountry.phoneCode.toString()
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
        val phones = it.phones
        val phoneArrayList = ArrayList<PhoneModel>()
        phones?.apply {

          if (null != phones && !this.isEmpty()) {

            phones.forEach { contactPhone ->
              var tempNumber = contactPhone.phoneNumber
              if (tempNumber != null) {
                // Spaces and hyphens are removed from the raw number before it is stored or used
                // for the fallback formatting.
                tempNumber = tempNumber.replace(" ".toRegex(), "")
                tempNumber = tempNumber.replace("-".toRegex(), "")
              }

              val phone = PhoneModel()
              phone.number = tempNumber
              phone.typeName = contactPhone.typeName
              phone.contactKey = contact.contactKey
              var flag = false
              // The system's own normalized number is preferred when present. flag records whether
              // parsing it succeeded, so that a failed parse falls through to PhoneUtils.
              if (contactPhone != null && contactPhone.normalizedNumber != null && !TextUtils.isEmpty(
                      contactPhone.normalizedNumber)) {
                try {
                  val instance = PhoneNumberUtil.getInstance()
                  // A leading "+" lets libphonenumber take the country from the number, so the
                  // region is left empty. Otherwise the current country ISO for this IMSI is used.
                  if (contactPhone.normalizedNumber.startsWith("+")) {
                    val phoneNumber = instance.parse(contactPhone.normalizedNumber, "")
                    phone.countryCode = phoneNumber.countryCode.toString()
                    phone.number = tempNumber
                    phone.normalizedNumber = instance.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
                  } else {
                    var country_iso_2 = GeoUtil.getCurrentCountryIso(UKSDKManager.getApp(), imsi)
                    val phoneNumber = instance.parse(contactPhone.normalizedNumber,
                       country_iso_2)
                    phone.countryCode = phoneNumber.countryCode.toString()
                    phone.number = tempNumber
                    phone.normalizedNumber = instance.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
                  }
                  flag = true
                } catch (e: Exception) {
                  e.printStackTrace()
                }

              }
              // Fallback path: PhoneUtils derives the country code and formatted number from the
              // IMSI and the stripped number.
              if (!flag) {
                val countryCode = PhoneUtils.getPhoneNumberCountryCode(imsi, phone.number!!)
                phone.number = tempNumber
                phone.countryCode = countryCode.toString()
                phone.normalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi, phone.number!!)


              }

              // phoneid is the MD5 of the stripped number plus contactKey, the same scheme as for
              // manually added contacts.
              phone.phoneid = MD5Util.GetMD5Code(phone.number + phone.contactKey)
              phone.typeName = contactPhone.typeName
              phoneArrayList.add(phone)
            }
          }

        }
        contact.phones = phoneArrayList
        contactModels.add(contact)
        phoneModelAll.addAll(phoneArrayList)
        //保存到卡联系人关联表
        val cardContactModel = CardContactModel()
        cardContactModel.contactKey = contact.contactKey!!
        cardContactModel.imsi = imsi
        cardContactModelAll.add(cardContactModel)
        //保存同步联系人关联表
        val contactSyncModel = ContactSyncModel()
        contactSyncModel.contactKey = contact.contactKey!!
        contactSyncModelAll.add(contactSyncModel)

        // Fires once per contact. contactModels.size is the count processed so far in this page,
        // matching the currentSizeOfPage parameter.
        onImportSysContactsListener.onProgress(totalsize, pageSize, contactModels.size, currentPage, totalPage)
      }

      // Contacts and phones are saved only when present; the binding and sync batches are always
      // executed, even when they hold no rows.
      if (!contactModels.isEmpty()) {
        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter<ContactModel>(ContactModel::class.java))
            .addAll(contactModels).build().execute(wrapper)
      }
      if (!phoneModelAll.isEmpty()) {
        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter<PhoneModel>(PhoneModel::class.java))
            .addAll(phoneModelAll).build().execute(wrapper)
      }
      // Every imported contact is bound to the importing IMSI and gets a sync row with its default
      // status.
      FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter<CardContactModel>(CardContactModel::class.java))
          .addAll(cardContactModelAll).build().execute(wrapper)
      FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter<ContactSyncModel>(ContactSyncModel::class.java))
          .addAll(contactSyncModelAll).build().execute(wrapper)

      wrapper.setTransactionSuccessful()

      // onComplete depends on the caller passing currentPage equal to totalPage for the last page;
      // it runs only after that page's commit has been marked successful.
      if (currentPage >= totalPage) {
        onImportSysContactsListener.onComplete()
      }
    } catch (e: Exception) {
      e.printStackTrace()
      Timber.e("insertContact e= " + e.message)
      onImportSysContactsListener.onError(e)
    } finally {
      wrapper.endTransaction()
    }
  }


  /**
   * Returns the uppercase first letter of the trimmed sort key, or "#". For example, "  abc" gives
   * "A", while "1abc", an empty string and null all give "#".
   */
  fun getSortKeySpellFirstChar(str: String?): String {
    if (str == null) {
      return "#"
    }
    //去掉首尾不可见字符
    val sortKey = str
        .trim { it <= ' ' }

    // trim removes every character up to and including space, so a key made only of control
    // characters or spaces also ends up as "#".
    if (sortKey.length == 0) {
      return "#"
    }

    val sortKeySpellFirstChar = sortKey.substring(0, 1)
    val alphaFirst = sortKeySpellFirstChar[0]
    // The pattern is matched against one character, so it amounts to testing for a single ASCII
    // letter; accented or non-Latin letters go to "#".
    val pattern = Pattern.compile("^[A-Za-z]+$")
    val matcher = pattern.matcher("" + alphaFirst)

    //联系人不以字母开头都属于#分组
    var spellFirstChar = "#"

    if (matcher.matches()) {
      spellFirstChar = "" + alphaFirst
      spellFirstChar = spellFirstChar.toUpperCase()
    }

    return spellFirstChar
  }

  /**
   * The result is computed by PhoneAlphabetArrayFunction on the io scheduler and delivered on the
   * main thread as an untyped value.
   */
  fun getPhoneAlphabetArray(cardImsi: String): Single<Any> {

    return Single.just(cardImsi)
        .map(PhoneAlphabetArrayFunction(cardImsi))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  override fun serachCardContactCursor(cardImsi: String, msg: String): Cursor? {
    return null
  }


  /**
   * Callback contract for the imports. onStart comes first with the total count. The five-argument
   * onProgress fires per contact and the four-argument one per page, and onComplete follows the
   * last page's commit. onError may fire for a lock, a missing permission or any failed page, and
   * a failed page does not stop later pages.
   */
  interface OnImportSysContactsListener {
    fun onStart(total: Int)

    /**
     * @param currentSizeOfPage 当前页已处理的联系人数
     */
    fun onProgress(total: Int, pageSize: Int, currentSizeOfPage: Int, currentPage: Int,
                         totalPage: Int)

    /**
     * Called once per page after insertContact returns, with 1-based currentPage, whether or not
     * the page had contacts.
     */
    fun onProgress(total: Int, pageSize: Int, currentPage: Int, totalPage: Int)

    /**
     * Fires from insertContact only, and only when the page with currentPage >= totalPage commits;
     * an import whose last page fails or is empty never reaches it.
     */
    fun onComplete()

    /**
     * Receives LockedException, a missing-permission Exception, or whatever a page's transaction
     * threw.
     */
    fun onError(e: Exception)
  }
}
