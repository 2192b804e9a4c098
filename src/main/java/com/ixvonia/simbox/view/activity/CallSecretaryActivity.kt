/*
 * Runs a screen where the user switches call interception on or off, picks a rule from a list, and
 * opens sub-pages for the voice tip, the intensity level and custom rules. The activity only
 * renders and forwards. initView wires the clicks and the switch, then asks the presenter for the
 * message tip and the rule list while a loading view covers the content. The presenter answers
 * through setData, setError, showMessageTip, saveSuccess, savefailure and showSaveDialog. Results
 * from the sub-pages return through onActivityResult and go to the presenter.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.adapter.CallSecretaryRuleAdapter
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.constants.RequestCode
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CallSecretaryPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar
import org.jetbrains.anko.startActivityForResult

/**
 * The activity is its own switch listener, so refreshViewWithRule can detach and reattach it by
 * passing this.
 */
class CallSecretaryActivity : BaseMvpActivity<CallSecretaryActivity, CallSecretaryPresenter>(), CompoundButton.OnCheckedChangeListener {
    var markCallSecretary : CallSecretary? = null
    /**
     * Created in initAdapter with an empty list; setData later replaces its contents with the
     * presenter's rules.
     */
    private var mAdapter: CallSecretaryRuleAdapter? = null

    override fun getPresenterClass(): Class<CallSecretaryPresenter> {
        return CallSecretaryPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_call_secretary
    }
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar)?.apply {
            showLeftImage(R.mipmap.back, {
                onBackPressed()
            })
            setTitle(getString(R.string.harassment_interception))
        }
        findViewById<LinearLayout>(R.id.llVoiceTip).setOnClickListener {
            val intent = Intent(this,MessageTipsActivity::class.java)
            // The tip page gets the current language; on RESULT_OK it returns a "lang" extra,
            // which onActivityResult hands to setNewLang.
            intent.putExtra("lang", mPresenter?.lang)
            startActivityForResult(intent,RequestCode.START_MESSAGE_YIPS_PAGE)
        }

        findViewById<LinearLayout>(R.id.llInterception).setOnClickListener {
            // Request code 2000 pairs with the check in onActivityResult, which also needs result
            // code 2000. If no rule is selected, the nullable key's toString gives the text
            // "null".
            startActivityForResult<InterceptionIntensityActivity>(2000, "data" to mPresenter?.currentSelectedRule()?.key.toString(), "datas" to mPresenter?.allCallSecretary)
        }

        findViewById<Switch>(R.id.switchSecretary).setOnCheckedChangeListener(this)

        initAdapter()

        findViewById<TextView>(R.id.tvVoiceTip).setText("")
        mPresenter?.getMessageTip()
        // The helper is bound to llContent before the requests, so it can swap loading, data and
        // error views over that area.
        varyViewHelper?.bindView(findViewById<LinearLayout>(R.id.llContent))
        mPresenter?.getData()

        // Stays up until the presenter calls setData or setError.
        varyViewHelper?.showLoadingView()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The adapter is reset and opened or closed first, and the tip rows follow the switch,
        // before the presenter is told to reopen or close.
        mAdapter?.selectDefult()
        mAdapter?.openOrClose(isChecked)
        setMessageTipsEnable(isChecked)

        if(isChecked){
            mPresenter?.reopenInterceptRule()
            mPresenter?.let {
                // Turning the switch on saves the selected rule; with no rule loaded nothing is
                // saved.
                if (it.allCallSecretary.isNotEmpty()) it.save(mPresenter!!.currentSelectedRule()!!)
            }
        }else{
            mPresenter?.close()
        }

    }

    // 初始化列表
    private fun initAdapter() {
        mAdapter = CallSecretaryRuleAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Starts from an empty list, so the RecyclerView has data before the presenter answers.
        mAdapter?.setNewData(ArrayList())
        mAdapter?.setCallSecretaryClickListener(object : CallSecretaryRuleAdapter.CallSecretaryClickListener{
            override fun onClick(isChange: Boolean) {
            }

            override fun onCustomInterception( callSecretary: CallSecretary) {
                // Request code 1000 marks the custom page; the rule and its rules list travel as
                // extras.
                startActivityForResult<CustomInterceptionActivity>(1000, "data" to callSecretary, "rules" to callSecretary.rules)
            }

            override fun onItemClick(
                isChange: Boolean,
                callSecretary: CallSecretary
            ) {
                // Only flags the tapped rule and redraws the list; nothing is saved here.
                callSecretary.using = true
                mAdapter?.notifyDataSetChanged()
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration(){
            val dividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_height)
            val padding = resources.getDimensionPixelOffset(R.dimen.action_bar_left_view_padding)
            val paint = Paint()
            init {
                paint.isAntiAlias = true
                paint.isDither = true
                paint.color = ContextCompat.getColor(this@CallSecretaryActivity, R.color.divider_color)
            }
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Reserves dividerHeight pixels below every row, and onDraw paints into that gap.
                outRect.set(0,0,0,dividerHeight)
            }
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // The line is inset on the left by the extra padding but runs to the right edge.
                // For example, with padding 16 and parent.paddingLeft 0, it starts at x=16.
                var left = padding + parent.paddingLeft
                var right = parent.width - parent.paddingRight
                val childCount = parent.childCount

                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val layoutParams  = child.layoutParams as RecyclerView.LayoutParams

                    var top = child.bottom + layoutParams.bottomMargin
                    var bottom = top + dividerHeight

                    // Skips the last visible child, so 3 visible rows get 2 lines.
                    if (i < childCount -1){
                        c.drawRect(left.toFloat(),top.toFloat(),right.toFloat(),bottom.toFloat(),paint)
                    }
                }
            }
        })
    }

    fun setData(datas: MutableList<CallSecretary>) {
        // Swaps the loading or error view for the list before filling it.
        varyViewHelper?.showDataView()
        mAdapter?.setNewData(datas)
    }

    fun setError(code: String, message: String) {
        varyViewHelper?.showErrorView()
    }

    fun saveSuccess() {
        // After a save, the intensity row shows the presenter's selected rule name and the adapter
        // refreshes which rule is in use.
        setSelectedRuleText(mPresenter?.currentSelectedRule())
        mAdapter?.updateUsing()
    }

    fun savefailure(secretary: CallSecretary) {
        // A failed save of the "off" key means closing failed, so the switch goes back on; any
        // other key means opening failed, so it goes back off.
        if(secretary.key.equals("off")){
            // 关闭操作
            refreshViewWithRule(true)
        }else{
            refreshViewWithRule(false)
        }
    }

    fun refreshViewWithRule(isOpen : Boolean){
        setMessageTipsEnable(isOpen)

        // Detaching first keeps setChecked from firing onCheckedChanged, which would send another
        // reopen, save or close to the presenter.
        findViewById<Switch>(R.id.switchSecretary).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switchSecretary).setChecked(isOpen)
        findViewById<Switch>(R.id.switchSecretary).setOnCheckedChangeListener(this)
    }

    fun setSelectedRuleText(selected: CallSecretary?) {
        val name = selected?.name
        // A null rule and an empty name both clear the label.
        if(name.isNullOrEmpty()){
            findViewById<TextView>(R.id.tvInterceptionLevel).setText("")
        }else{
            findViewById<TextView>(R.id.tvInterceptionLevel).setText(name)
        }
    }

    /**
     * Enables or greys out the voice tip row and the intensity row together, following the switch.
     */
    private fun setMessageTipsEnable(enable: Boolean) {
        findViewById<LinearLayout>(R.id.llVoiceTip).setEnabled(enable)
        findViewById<TextView>(R.id.tvVoiceTitle).setEnabled(enable)
        findViewById<TextView>(R.id.tvVoiceTip).setEnabled(enable)
        findViewById<ImageView>(R.id.imgVoiceTip).setEnabled(enable)
        findViewById<TextView>(R.id.tvInterception).setEnabled(enable)
        findViewById<ImageView>(R.id.ivInterceptionNext).setEnabled(enable)
        findViewById<TextView>(R.id.tvInterception).setEnabled(enable)
        findViewById<TextView>(R.id.tvInterceptionLevel).setEnabled(enable)
        findViewById<LinearLayout>(R.id.llInterception).setEnabled(enable)
    }

    /**
     * Repeats the same loading sequence as initView after an error.
     */
    override fun onRetry() {
        super.onRetry()
        varyViewHelper?.showLoadingView()
        mPresenter?.getData()
        mPresenter?.getMessageTip()
    }

    fun showSaveDialog(callSecretary: CallSecretary) {
        DialogUtil.createOneButtonDialog(this@CallSecretaryActivity,"",
            getString(R.string.device_version_not_support_secretary), DialogUtil.OnClickYesListener {
                // The real save runs only when the user confirms the dialog.
                mPresenter?.realSave(callSecretary);
        },true,true)
    }

    fun showMessageTip(name: String) {
        findViewById<TextView>(R.id.tvVoiceTip).setText(name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == RequestCode.START_MESSAGE_YIPS_PAGE && resultCode == Activity.RESULT_OK){
            mPresenter?.setNewLang(data?.getStringExtra("lang"));
        }

        if(requestCode == 2000 && resultCode == 2000){
            // The intensity page returns the edited rule as a Serializable "data" extra.
            mPresenter?.updateCallSecretary(data?.getSerializableExtra("data") as CallSecretary)
        }
    }

}
