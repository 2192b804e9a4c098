/*
 * Inflates one layout holding several alternative placeholder panels and shows the one that fits a
 * Type, which comes from the XML attribute emptyType or from the caller. Every constructor ends in
 * the three-argument one, which inflates the layout into this RelativeLayout, maps the attribute
 * to a Type and applies it with changeType. changeType works only by changing the visibility,
 * image and text of child views found by id, so each id it uses must exist in R.layout.empty_view.
 * The public helpers attach click listeners to buttons inside those panels or show and hide single
 * rows, and a later changeType call can undo those visibility changes.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvonia.simbox.R

class EmptyView : RelativeLayout {

	/**
	 * The int carried by each constant matches the emptyType number the constructor maps to it,
	 * but the constructor's when lists the numbers itself and never reads this property, so a
	 * renumbering must be changed in both places.
	 */
	enum class Type(val type:Int){
		EMPTY_NONE(0),
		EMPTY_DIALING_HISTORY(1),
		EMPTY_FIND_CONTACTS(2),
		EMPTY_MESSAGE_HISTORY(3),
		EMPTY_CONTACTS(4),
		EMPTY_DEVICE(5),
		EMPTY_DEVICE_MAIN(6),
		EMPTY_SIMS_MAIN(7),
		EMPTY_NO_SUBSCRIPTION(8),
		EMPTY_FIND_MESSAGE_HISTORY(9),
		EMPTY_ONLINE_DEVICE_MAIN(10),
		EMPTY_SIMS_USED_MAIN(11),
		EMPTY_OFFLINE_SIM_MAIN(12),
		EMPTY_BLACKLIST(13),
		EMPTY_BLACKLIST_CONTACTS(14),
        EMPTY_SYSTEM_MESSAGE(15),
        EMPTY_CALL_SECRETARY_MESSAGE(16)


    }

    /**
     * Assigned first thing in the three-argument constructor, before any read, so it is set by the
     * time any other member can run.
     */
    lateinit var mContext: Context

    /**
     * Every constructor overwrites this start value through changeType, so the view never shows it
     * without a call.
     */
    private var type: Type = Type.EMPTY_DIALING_HISTORY

    /**
     * Passing a null AttributeSet means obtainStyledAttributes returns only defaults, so emptyType
     * reads as 0 and the view starts as EMPTY_NONE.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * Used by layout inflation with the XML attributes; the other constructors delegate here, so
     * inflation and the first changeType happen exactly once per instance.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        mContext = context;
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is what lets the bare findViewById calls below find them.
        inflater.inflate(R.layout.empty_view, this)
        // Reads the attributes declared for EmptyView; for example app:emptyType="3" yields
        // EMPTY_MESSAGE_HISTORY below.
        var array = getContext().obtainStyledAttributes(attributeSet, R.styleable.EmptyView, 0, 0)
        // first attribute of the EmptyView styleable: the empty type
        type = when(array.getInt(R.styleable.EmptyView_emptyType, 0)){
            // Values 1 to 16 map one to one; 0, a missing attribute or any other number falls to
            // EMPTY_NONE.
            1->Type.EMPTY_DIALING_HISTORY
            2->Type.EMPTY_FIND_CONTACTS
            3->Type.EMPTY_MESSAGE_HISTORY
            4->Type.EMPTY_CONTACTS
			5->Type.EMPTY_DEVICE
			6->Type.EMPTY_DEVICE_MAIN
			7->Type.EMPTY_SIMS_MAIN
			8->Type.EMPTY_NO_SUBSCRIPTION
			9->Type.EMPTY_FIND_MESSAGE_HISTORY
			10->Type.EMPTY_ONLINE_DEVICE_MAIN
			11->Type.EMPTY_SIMS_USED_MAIN
			12->Type.EMPTY_OFFLINE_SIM_MAIN
			13->Type.EMPTY_BLACKLIST
			14->Type.EMPTY_BLACKLIST_CONTACTS
            15->Type.EMPTY_SYSTEM_MESSAGE
            16->Type.EMPTY_CALL_SECRETARY_MESSAGE
            else->Type.EMPTY_NONE
        }
        // The TypedArray must be returned once read and must not be used after this call.
        array.recycle()
        changeType(type)
    }

	/**
	 * The delegated call first runs the full three-argument constructor with no attributes, which
	 * already applies EMPTY_NONE, and then the requested type is applied over it.
	 */
	constructor(context: Context,type: Type) : this(context){
		this@EmptyView.type = type
		changeType(type)
	}

    /**
     * Hides llEmptyDevice up front, then lets the branch choose which panel is visible:
     * emptyBlank, llEmptyDefault with an image and text, llEmptyDevice, llEmptyDeviceInMain,
     * llEmptySimsInMain or rlEmptySubscription. Branches set only some child views, so any child a
     * branch leaves untouched, such as emptyImg under EMPTY_NONE, keeps whatever an earlier call
     * gave it. A missing id makes findViewById return null and the assignment throws.
     */
    fun changeType(type: Type){
        this@EmptyView.type = type
        findViewById<LinearLayout>(R.id.llEmptyDevice).visibility = View.GONE
        when(type){
			// Shows the blank view together with the default panel and sets no image or text, so
			// the default panel keeps its previous or inflated content.
			Type.EMPTY_NONE->{
				findViewById<View>(R.id.emptyBlank).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
			}
            // This and the following default-panel branches differ only in image, text and whether
            // the contact sync row is shown.
            Type.EMPTY_DIALING_HISTORY->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
				findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
                findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_dialing_history)
                findViewById<TextView>(R.id.emptyText).setText(R.string.empty_dialing_hisotry)
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
            }
            Type.EMPTY_FIND_CONTACTS->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
				findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
                findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_contact)
                findViewById<TextView>(R.id.emptyText).setText(R.string.empty_find_contacts)
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
            }
            Type.EMPTY_FIND_MESSAGE_HISTORY->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
				findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
                findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_message)
                findViewById<TextView>(R.id.emptyText).setText(R.string.empty_no_find_result)
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
			}
            Type.EMPTY_MESSAGE_HISTORY->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
				findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
                findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_message)
                findViewById<TextView>(R.id.emptyText).setText(R.string.empty_message_history)
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
            }
            // Among the default-panel types, EMPTY_CONTACTS is the only one that shows the
            // syncLocalContacts row; hidenContactAction and showContactAction can change this
            // afterwards.
            Type.EMPTY_CONTACTS->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
				findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.VISIBLE
				findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_contact)
				findViewById<TextView>(R.id.emptyText).setText(R.string.empty_contact)
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
			}
			// This is the only branch that shows llEmptyDevice. It is hidden before the when for
			// every other type.
			Type.EMPTY_DEVICE->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDevice).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
			}
			// Shares the llEmptyDeviceInMain panel with EMPTY_ONLINE_DEVICE_MAIN; this type shows
			// the scan button and second tip that the online type hides, and the two use different
			// texts for the first tip.
			Type.EMPTY_DEVICE_MAIN->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
				findViewById<TextView>(R.id.tvEmptyDeviceTip1).setText(R.string.empty_device_tip)
				findViewById<TextView>(R.id.bindDeviceWithScan).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tvEmptyDeviceTip2).visibility = View.VISIBLE
			}
			Type.EMPTY_ONLINE_DEVICE_MAIN->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
				findViewById<TextView>(R.id.tvEmptyDeviceTip1).setText(R.string.empty_online_device)
				findViewById<TextView>(R.id.bindDeviceWithScan).visibility = View.GONE
				findViewById<TextView>(R.id.tvEmptyDeviceTip2).visibility = View.GONE
			}
			// Here and in EMPTY_SIMS_USED_MAIN, EMPTY_OFFLINE_SIM_MAIN and EMPTY_BLACKLIST, the
			// same llEmptySimsInMain panel is reused with a different tip text; the setting button
			// is shown only in EMPTY_SIMS_USED_MAIN.
			Type.EMPTY_SIMS_MAIN->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.VISIBLE
				findViewById<TextView>(R.id.setting).visibility = View.GONE
				findViewById<TextView>(R.id.tvEmptySimsTip1).setText(R.string.empty_sims_tip)
			}
			Type.EMPTY_SIMS_USED_MAIN->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.VISIBLE
				findViewById<TextView>(R.id.setting).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tvEmptySimsTip1).setText(R.string.empty_sims_used_tip)
			}
			// Also hides llEmptyDevice, which was already hidden above the when; only the
			// subscription panel stays visible.
			Type.EMPTY_NO_SUBSCRIPTION->{
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDevice).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.VISIBLE
			}
			Type.EMPTY_OFFLINE_SIM_MAIN->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tvEmptySimsTip1).setText(R.string.divider_card_outline_none)
				findViewById<TextView>(R.id.setting).visibility = View.GONE
			}
			// Besides the shared sims panel changes, this branch hides iv_sims, and the other
			// sims-panel branches leave that view as it is.
			Type.EMPTY_BLACKLIST ->{
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tvEmptySimsTip1).setText(R.string.blacklist_empty_msg)
				findViewById<TextView>(R.id.setting).visibility = View.GONE
				findViewById<ImageView>(R.id.iv_sims).visibility = View.GONE
			}
			// Same image and text as EMPTY_CONTACTS but without the sync row.
			Type.EMPTY_BLACKLIST_CONTACTS -> {
				findViewById<View>(R.id.emptyBlank).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
				findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
				findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_contact)
				findViewById<TextView>(R.id.emptyText).setText(R.string.empty_contact)
				findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
				findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
				}
            Type.EMPTY_SYSTEM_MESSAGE->{
                findViewById<View>(R.id.emptyBlank).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
                findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
                findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_sys_message)
                findViewById<TextView>(R.id.emptyText).setText(R.string.empty_message_history)
                findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
            }
            Type.EMPTY_CALL_SECRETARY_MESSAGE->{
                findViewById<View>(R.id.emptyBlank).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContacts).visibility = View.GONE
                findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
                findViewById<ImageView>(R.id.emptyImg).setImageResource(R.mipmap.empty_call_secretary_message)
                findViewById<TextView>(R.id.emptyText).setText(R.string.call_secretary_no_voice_mail)
                findViewById<LinearLayout>(R.id.llEmptyDeviceInMain).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llEmptySimsInMain).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llEmptyDefault).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlEmptySubscription).visibility = View.GONE
            }
        }
    }

    /**
     * Wraps the nullable listener so that a null argument leaves the sync text with a listener
     * that does nothing on tap; the wrapped listener receives the tapped view. Calling this again
     * replaces the earlier listener.
     */
    fun processContacts(read: OnClickListener?){
        findViewById<TextView>(R.id.mTvSyncLocalContact).setOnClickListener{
            v->read?.onClick(v)
        }
    }

    /**
     * Takes effect only until the next changeType, since every default-panel branch resets this
     * row's visibility.
     */
    fun hidenContactAction(){
        findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.GONE
    }

    /**
     * Showing the row under a type whose panel is hidden has no visible effect, because the row
     * lives in the panel that changeType controls.
     */
    fun showContactAction(){
        findViewById<LinearLayout>(R.id.syncLocalContacts).visibility = View.VISIBLE
    }

    /**
     * Changes the label of the same view that processContacts attaches its listener to.
     */
    fun changeContactActionTip(msg: String){
        findViewById<TextView>(R.id.mTvSyncLocalContact).text = msg
    }

	/**
	 * Only attaches the listener and does not change visibility, so taps reach it only while its
	 * panel is shown. A later call replaces the listener.
	 */
	fun bindDevice(onClickListener: OnClickListener){
		findViewById<TextView>(R.id.bindDevice).setOnClickListener(onClickListener)
	}

	fun setSims(onClickListener: OnClickListener){
		findViewById<TextView>(R.id.setting).setOnClickListener(onClickListener)
	}

	/**
	 * The first listener goes to the scan button and the second to the second tip text; changeType
	 * shows both only for EMPTY_DEVICE_MAIN.
	 */
	fun bindDeviceInMainWithScan(onClickListener1: OnClickListener,onClickListener2: OnClickListener) {
         with(findViewById<TextView>(R.id.bindDeviceWithScan)){
            setOnClickListener(onClickListener1)
        }
		with(findViewById<TextView>(R.id.tvEmptyDeviceTip2)){
			setOnClickListener(onClickListener2)
		}
	}

	/**
	 * The button sits with the subscription panel that changeType shows for EMPTY_NO_SUBSCRIPTION.
	 */
	fun subscribe(onClickListener: OnClickListener){
		findViewById<TextView>(R.id.btSubscribe).setOnClickListener(onClickListener)
	}

	/**
	 * INVISIBLE, unlike GONE, keeps the space these views take in the layout. Nothing in this
	 * class makes them visible again.
	 */
	fun hideExceptionView(){
		findViewById<ExceptionView>(R.id.exceptionViewDeviceInMain).visibility = View.INVISIBLE
		findViewById<ExceptionView>(R.id.exceptionView).visibility = View.INVISIBLE
	}
}
