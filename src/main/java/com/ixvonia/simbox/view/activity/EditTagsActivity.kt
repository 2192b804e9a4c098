/*
 * Lets the user pick or type tags for a contact and returns the chosen names to the caller.
 * initView reads the starting tags and flags from the launching intent, asks the presenter for
 * common tags and wires the two TagGroup views: the edit group holds the current selection and
 * typed input, the large group lists common tags. showCommonTags fills both groups and marks the
 * starting tags as selected. The OK button collects the result, may persist it through the
 * presenter, and finishes with result code 2 and the tag names under TAGS.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.TagContactsPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.widget.TagGroup

class EditTagsActivity
    : BaseMvpActivity<EditTagsActivity, TagContactsPresenter>() {
    // Read from the ContactEntity.TAGID extra only when the Edit or change flag is set; the OK
    // handler dereferences it with !! whenever isChange is true.
    private var mContactKey: String? = null

    private var mEditTagGroup: TagGroup? = null
    private var mTagGroup: TagGroup? = null
    // Names already known as common tags; onAppend checks it so a typed tag is saved as a common
    // tag just once, and showCommonTags replaces its contents.
    internal var mCommonTags = ArrayList<String>()
    private var isEdit: Boolean = false
    private var isChange: Boolean = false
    // Tag names from the ContactTagModel list in the launching intent; showCommonTags shows them
    // as selected in both groups.
    internal var mDefaultTags = ArrayList<String>()

    public override fun initView(savedInstanceState: Bundle?) {
        initView()
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun getPresenterClass(): Class<TagContactsPresenter> {
        return TagContactsPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_edit_tags
    }

    fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        mEditTagGroup = findViewById<TagGroup>(R.id.tag_group)
        mTagGroup = findViewById<TagGroup>(R.id.tag_group_large)
        if (intent != null) {
            isEdit = intent.getBooleanExtra(EDIT, false)
            isChange = intent.getBooleanExtra(CHANGE,false)
        }
        if (isEdit) {
            mContactKey = intent.getStringExtra(ContactEntity.TAGID)
        }
        if(isChange){
            mContactKey = intent.getStringExtra(ContactEntity.TAGID)
        }
        // The cast needs the caller to put an ArrayList of ContactTagModel under this key, and
        // each tagName is asserted non-null when copied into mDefaultTags.
        val tagModels = intent.getSerializableExtra(ContactTagModel.TAG) as ArrayList<ContactTagModel>
        val tagNames = arrayOfNulls<String>(tagModels.size)
        for (index in tagNames.indices) {
            tagNames[index] = tagModels[index].tagName
            mDefaultTags.add(tagNames[index]!!)
        }
        // Common tags appear once showCommonTags runs; until then mCommonTags is empty.
        mPresenter!!.getCommonTags()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@EditTagsActivity.finish()
            }
        })
        val tvOk = findViewById<TextView>(R.id.tvOk)
        tvOk.setSelected(true)
        if (findViewById<TextView>(R.id.tvOk) != null) {
            findViewById<TextView>(R.id.tvOk).setEnabled(true)
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                // Non-empty names are kept once each in first-seen order, so ["a", "", "a", "b"]
                // gives ["a", "b"].
                val tagTexts = mEditTagGroup!!.tags2
                val tags = ArrayList<String>()
                for (i in tagTexts.indices) {
                    if (tagTexts[i] != null && !TextUtils.isEmpty(tagTexts[i])) {
                        if (!tags.contains(tagTexts[i])) {
                            tags.add(tagTexts[i])
                        }
                    }
                }
                val inputMsg = mEditTagGroup!!.inputMsg
                // Input over 18 characters blocks saving; the same limit truncates appended tags
                // and drives the tvError hint.
                if (inputMsg.length > 18) {
                    showError(getString(R.string.no_save_mark))
                    return
                }
                // Text still in the input box takes priority: the result becomes that single name,
                // and it is also saved as a common tag with its MD5 as tagId, so the same name
                // always gets the same id.
                if(inputMsg != null && !TextUtils.isEmpty(inputMsg)){
                    tags.clear()
                    tags.add(inputMsg)
                    // Persisting for the contact happens only in change mode; otherwise the caller
                    // receives the names and decides what to do with them.
                    if(isChange){
                        mPresenter?.saveTags(mContactKey!!,tags)
                    }
                    val entity = ContactTagModel()
                    entity.tagName = inputMsg
                    entity.tagId = MD5Util.GetMD5Code(inputMsg)
                    mPresenter?.saveCommonTags(entity)
                }else {
                    if(isChange){
                        mPresenter?.saveTags(mContactKey!!,tags)
                    }
                }
                intent.putStringArrayListExtra(TAGS,tags)
                // Result code 2 with the names under TAGS is what the caller reads; the list can
                // be empty.
                setResult(2,intent)
                finish()
            }
        })
        mEditTagGroup!!.setOnTagChangeListener(object : TagGroup.OnTagChangeListener {
            override fun onAppend(tagGroup: TagGroup, tagView: TagGroup.TagView,  tag: String) {
                var tag = tag
                // A 25-character tag is cut to its first 18 characters, both on screen and in the
                // name that is saved.
                if (tag.length > 18) {
                    tagView.text = tag.substring(0, 18)
                    tag = tag.substring(0, 18)
                }
                // An appended tag is always removed from the edit group; a new one is moved to the
                // large group and saved as a common tag, while a known one is simply dropped.
                if (!mCommonTags.contains(tag)) {
                    val entity = ContactTagModel()
                    entity.tagName = tag
                    entity.tagId = MD5Util.GetMD5Code(tag)
                    mPresenter?.saveCommonTags(entity)
                    mCommonTags.add(tag)
                    mTagGroup!!.appendTag(tag)
                    mEditTagGroup!!.deleteTag(tagView)
                } else {
                    mEditTagGroup!!.deleteTag(tagView)
                }
                changSubmitState()
            }

            override fun onDelete(tagGroup: TagGroup, tag: String) {
                changSubmitState()
            }


            override fun onTextChange(editText: Editable, tag: String, length: Int) {
                Log.e("mgg", "length" + length + "   " + tag)
                if (length > 18) {
                    val str = resources.getString(R.string.tags_max)
                    // For length 21 the tags_max text is formatted with 3, the number of
                    // characters over the limit.
                    val tips = String.format(str, length - 18)
                    findViewById<TextView>(R.id.tvError).text = tips
                    findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvError).visibility = View.GONE
                }
                changSubmitState()
            }

        })
        if (mEditTagGroup != null) {
            mEditTagGroup!!.setOnTagClickListener(object : TagGroup.OnTagClickListener {
                override fun onTagClick(view: TagGroup.TagView, tag: String) {
                    view.setChecked(true)
                }
            })
        }
        if (mTagGroup != null) {
            mTagGroup!!.setOnTagClickListener(object : TagGroup.OnTagClickListener {
                override fun onTagClick(view: TagGroup.TagView, tag: String) {
                    // Selection in the large group is single-choice: all large tags are unchecked
                    // first, then clicking a tag not in the edit group makes it the only selected
                    // one, and clicking an already selected one clears the selection.
                    val tagTexts = mEditTagGroup!!.tags
                    val tags = ArrayList<String>()
                    for (i in tagTexts.indices) {
                        if (tagTexts[i] != null && !TextUtils.isEmpty(tagTexts[i])) {
                            tags.add(tagTexts[i])
                        }
                    }
                    mTagGroup!!.setTagsChecked(false)
                    if (!tags.contains(tag)) {
                        tags.clear()
                        tags.add(tag)
                        view.setChecked(true)
                    } else {
                        tags.clear()
                        view.setChecked(false)
                    }
                    // Passing inputMsg back keeps any text the user was typing while the selected
                    // tags are replaced.
                    mEditTagGroup!!.setTags(mEditTagGroup!!.inputMsg, tags)
                    changSubmitState()
                }
            })
        }

    }

    // Selects and enables OK when the edit group holds at least one non-empty tag; with none, the
    // button keeps whatever state it had, which initView set to enabled.
    private fun changSubmitState() {
        val tags = ArrayList<String>()
        val tagTexts = mEditTagGroup!!.tags2
        for (i in tagTexts.indices) {
            if (tagTexts[i] != null && !TextUtils.isEmpty(tagTexts[i])) {
                tags.add(tagTexts[i])
            }
        }
        if (tags.size > 0 ) {
            findViewById<TextView>(R.id.tvOk).setSelected(true)
            if (findViewById<TextView>(R.id.tvOk) != null) {
                findViewById<TextView>(R.id.tvOk).setEnabled(true)
            }
        }
    }

    // The large group shows tags and mCommonTags takes tagLists; then the starting tags are shown
    // selected in the edit group and checked in the large group.
    fun showCommonTags(tags: ArrayList<String>, tagLists: List<String>, tagEntityList: List<ContactTagModel>) {
        if (mTagGroup != null) {
            mTagGroup!!.setTags(tags)
        }
        mCommonTags.clear()
        mCommonTags.addAll(tagLists)
        if (mEditTagGroup != null) {
            mEditTagGroup!!.setTagsAndSelected("", mDefaultTags, true)
        }
        if (mTagGroup != null) {
            mTagGroup!!.setTagsChecked(mDefaultTags, true)
        }
        changSubmitState()
    }
    companion object {
        /**
         * Key for the result extra, equal to the class's simple name.
         */
        val TAGS = EditTagsActivity::class.java.simpleName
        /**
         * Intent extra keys for the boolean flags read in initView.
         */
        val EDIT  = "Edit"
        val CHANGE  = "change"
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

}
