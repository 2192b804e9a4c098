/*
 * Shows the intercepted-call records for one number on one SIM identity and lets the user copy,
 * dial or message a record's number. Identifying values arrive as Intent extras keyed by table
 * column names, and the presenter queries with imsi and normalizedNumber.
 * queryInterceptionDialSuccess diffs the new list against the adapter's current data on a
 * background thread, applies the changes on the UI thread and scrolls to the last row. Tapping a
 * row opens a bottom sheet whose actions go through the presenter. If the records go from some to
 * none, an event is posted and the page closes.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.interception.adapter.InterceptionDialItemAdapter
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel_Table
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialItemModel
import com.ixvonia.simbox.events.OnInterceptionDialEmptyEvent
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.InterceptionDialPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.custom.ToolBar

import kotlinx.android.synthetic.main.activity_interception_dial.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class InterceptionDialActivity : BaseMvpActivity<InterceptionDialActivity, InterceptionDialPresenter>() {
	private var imsi: String? = null
	private var countryCode: String? = null
	private var number: String? = null
	private var normalizedNumber: String? = null
	private var contactName: String? = null
	private var contactKey: String? = null
	/**
	 * Caller-supplied index from the "position" extra, -1 when absent. It is only sent back in
	 * OnInterceptionDialEmptyEvent.
	 */
	private var position:Int = -1
	var mAdapter:InterceptionDialItemAdapter? = null
	/**
	 * Kept as a string and defaults to "-1" when the extra is missing. Like position, it is only
	 * echoed in the empty event.
	 */
	private var startTime = "-1"

	override fun getPresenterClass(): Class<InterceptionDialPresenter> {
		return InterceptionDialPresenter::class.java
	}

	override fun tellMeLayout(): Int {
		return R.layout.activity_interception_dial
	}

	/**
	 * Order matters: initView reads number and contactName for the title, initData needs imsi and
	 * normalizedNumber, and initViewListener needs the adapter that initView creates.
	 */
	override fun initView(savedInstanceState: Bundle?) {
		initArgs(intent)
		initView()
		initData()
		initViewListener()
	}

	private fun initArgs(intent: Intent?) {
		// Extra keys are the raw column names from the generated table classes, so the sender must
		// use the same names.
		imsi = intent?.getStringExtra(InterceptionDialModel_Table.imsi.nameAlias.nameRaw())
		number = intent?.getStringExtra(InterceptionDialModel_Table.number.nameAlias.nameRaw())
		countryCode = intent?.getStringExtra(InterceptionDialModel_Table.countryCode.nameAlias.nameRaw())
		normalizedNumber = intent?.getStringExtra(InterceptionDialModel_Table.normalizedNumber.nameAlias.nameRaw())
		contactName = intent?.getStringExtra(ContactModel_Table.contactName.nameAlias.nameRaw())
		contactKey = intent?.getStringExtra(ContactModel_Table.contactKey.nameAlias.nameRaw())
		
		position = intent?.getIntExtra("position", -1) ?: -1
		startTime = intent?.getStringExtra(InterceptionDialModel_Table.startTime.nameAlias.nameRaw()) ?: "-1"
		
		// The presenter keeps its own copy of normalizedNumber, set here before initData starts
		// the query.
		getMPresenter()?.normalizedNumber = normalizedNumber
		LogUtils.d("imsi = $imsi, number = $number, countryCode = $countryCode, normalizedNumber = $normalizedNumber, contactName = $contactName, contactKey = $contactKey  ,${InterceptionMessageModel_Table.imsi.nameAlias.nameRaw()}")
	}

	private fun initView() {
		//设置状态栏和ToolBar属性
		ImmersionBar.with(this)
				.statusBarColor(R.color.color_fff8f8f8)
				.statusBarDarkFont(true)
				.init()
		
		mToolBar?.let {
			it.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
			title = number
			it.setBackGround( it.resources.getColor(R.color.color_fff8f8f8))
		}
		
		// Title priority: contact name, then the unknown-number string for "anonymous", then the
		// raw number. With no contact name and number "12345", the title is "12345".
		if (!contactName.isNullOrEmpty()) {
			mToolBar.title = contactName!!
		} else {
			if (number == "anonymous") {
				mToolBar.title = getString(R.string.unknown_number)
			} else {
				if (number != null) {
					mToolBar.title = number!!
				}
			}
		}
		
		mToolBar?.hiddenDivider()

		mRecyclerView?.layoutManager = LinearLayoutManager(getMContext())
		// Created once; later query results replace its data instead of creating a new adapter.
		mAdapter = InterceptionDialItemAdapter(this)
		mRecyclerView?.adapter = mAdapter
	}

	private fun initData() {
		queryInterceptionDial()
	}

	/**
	 * Public so the query can be run again with the same imsi and normalizedNumber.
	 */
	fun queryInterceptionDial() {
		getMPresenter()?.queryInterceptionDial(imsi, normalizedNumber)
	}

	private fun initViewListener() {
		mAdapter?.setOnItemClickListener { adapter, view, i ->
			if (number != "anonymous") {
				showBottomDialog(i)
			}
		}
	}

	private fun showBottomDialog(position: Int){
		InterceptionDialDialog(position).show()
	}

	inner class InterceptionDialDialog(position: Int) : BottomSheetDialog(getMContext()) {
		init {
			setContentView(layoutInflater.inflate(R.layout.dialog_interception_message, null))
			// Makes the sheet container transparent, so only the inflated layout's own background
			// shows.
			delegate.findViewById<View>(com.ixvonia.simbox.R.id.design_bottom_sheet)
				?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
			
			// Copy is always offered. Dial and message appear only when the tapped row's imsi is
			// in CardInfoManager.getLineImsis(true). With no data at that position, the lookup
			// passes null.
			if (CardInfoManager.getLineImsis(true).contains(mAdapter?.data?.get(position)?.imsi)) {
				findViewById<LinearLayout>(R.id.llCopyNumber)?.visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llDialNumber)?.visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llSendMessage)?.visibility = View.VISIBLE
			} else {
				findViewById<LinearLayout>(R.id.llCopyNumber)?.visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llDialNumber)?.visibility = View.GONE
				findViewById<LinearLayout>(R.id.llSendMessage)?.visibility = View.GONE
			}

			findViewById<TextView>(R.id.tvCopyNumber)?.setOnClickListener {
				// Each action passes the item at the tapped position to the presenter, then
				// dismisses the sheet. Cancel closes it without any action.
				getMPresenter()?.copyNumber(mAdapter?.getItem(position))
				dismiss()
			}

			findViewById<TextView>(R.id.tvDialNumber)?.setOnClickListener {
				getMPresenter()?.dialNumber(mAdapter?.getItem(position))
				dismiss()
			}

			findViewById<TextView>(R.id.tvSendMessage)?.setOnClickListener {
				getMPresenter()?.sendMessage(mAdapter?.getItem(position))
				dismiss()
			}

			findViewById<TextView>(R.id.tvCancelDialog)?.setOnClickListener {
				cancel()
			}

		}
	}

	fun queryInterceptionDialSuccess(newData: List<QueryInterceptionDialItemModel>) {
		try {
			GlobalScope.launch {
				doAsync {
					// With no current data, the old list is empty, so the diff reports every new
					// row as an insertion.
					val mOldList = mAdapter?.data ?: mutableListOf()
					// The second argument enables move detection, so reordered rows can be
					// reported as moves.
					val result = DiffUtil.calculateDiff(MyCallback(mOldList, newData), true)
					
					//记录全部清空后，发送通知并关闭页面
					if (mOldList.isNotEmpty() && newData.isEmpty()) {
						EventBusUtil.post(OnInterceptionDialEmptyEvent(position, startTime, normalizedNumber))
						finish()
						return@doAsync
					}
					
					uiThread {
						// The computed updates are dispatched to the adapter first, then newData
						// is handed to it through dataes.
						mAdapter?.let { result.dispatchUpdatesTo(it) }
						mAdapter?.dataes = newData
						mAdapter?.data?.size?.let {
							LogUtils.d(it)
							// Scrolls to the last row. With 5 items the target is index 4.
							findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(it-1)
						}
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			Timber.d("InterceptionDialActivity queryInterceptionDialSuccess error, message = " + e.message)
		}
	}

	inner class MyCallback(private val oldList: List<QueryInterceptionDialItemModel>,
						   private val newList: List<QueryInterceptionDialItemModel>) : DiffUtil.Callback() {

		/**
		 * Rows count as the same item when their startTime matches, so two records with equal
		 * startTime are treated as one row.
		 */
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			val oldModel = oldList[oldItemPosition]
			val newModel = newList[newItemPosition]
			return oldModel.startTime == newModel.startTime
		}

		override fun getOldListSize(): Int {
			return oldList.size
		}

		override fun getNewListSize(): Int {
			return newList.size
		}

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			// Content equality uses the model's equals. A false result makes the row rebind.
			return oldList[oldItemPosition] == newList[newItemPosition]
		}
	}

}
