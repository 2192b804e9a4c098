/*
 * Base class for the app's fragments: it inflates a shared frame layout holding a toolbar and a
 * ViewStub, puts the subclass layout from tellMeLayout into the stub, and then calls the subclass
 * hooks in a fixed order. onViewCreated runs initViewBefore and, when lazy loading is off,
 * initView right away; when lazy loading is on, initView waits for SupportFragment's
 * onLazyInitView callback. The Context captured in onAttach is shared by the status-view helper
 * and the inset helpers, so those need the fragment to be attached. Editing and search flags can
 * be reset per state code, which also returns the global StateManager to normal through the host
 * HomeActivity.
 */
package com.ixvonia.simbox.view.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.state.EditorState
import com.ixvonia.simbox.state.SearchState
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.getSystemUiHeightForPx
import com.ixvonia.simbox.util.statusview.VaryViewHelper
import com.ixvonia.simbox.view.activity.BaseActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.ToolBar
import io.reactivex.disposables.CompositeDisposable
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseFragment : SupportFragment() {
    var rootView: View? = null
    var viewHelper: VaryViewHelper? = null  // for 多状态 view
    // 懒加载
    var mNeedLazyInitView = true
    var mContext: Context? = null
    protected var mCompositeDisposable: CompositeDisposable? = null
    var title: String = ""
    var isSearching = false
    var isEditorPrePare = false
    var isEditor = false
    var isDialPanelSearching = false
    /**
     * Starts at -1 and changes only through notifyCardState, which may also set it to null.
     */
    var cardState: Int? = -1

    /**
     * Always returns BaseFragment's own class name, not the subclass's, because it reads the
     * literal class reference rather than javaClass.
     */
    fun getName(): String {
        return BaseFragment::class.java.name
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d("BaseFragment", "${javaClass.name}  ===========> onAttach")
        // initViewHelper and the inset helpers read this with mContext!! or pass it on, so they
        // can only be used after this has run.
        mContext = context
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d("BaseFragment", "${javaClass.name}  ===========> onActivityCreated")
        // Runs after onViewCreated has already inflated the content layout, so initEvent can find
        // the subclass's views.
        initEvent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("BaseFragment", "${javaClass.name}  ===========> onCreateView")
        // The shared frame layout must contain the mToolBar and contentView ids that onViewCreated
        // looks up.
        return inflater.inflate(R.layout.fragment_base, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("BaseFragment", "${javaClass.name}  ===========> onViewCreated")
        rootView = view
        if (!needToolBar()) {
            val mToolBar: ToolBar = requireView().findViewById(R.id.mToolBar)
            mToolBar.visibility = View.GONE
        }

        // A layout id of 0 leaves the ViewStub unused; otherwise the stub is replaced by the
        // subclass layout before any init hook runs, so those hooks can find its views.
        if (tellMeLayout() != 0) {
            (requireView().findViewById<View>(R.id.contentView) as ViewStub)
                .setLayoutResource(tellMeLayout())
            (requireView().findViewById<View>(R.id.contentView) as ViewStub)
                .inflate()
        }

        initViewBefore(savedInstanceState = savedInstanceState)

        // With lazy loading off, initView runs here right after initViewBefore; with it on,
        // onLazyInitView calls it later instead.
        if (!mNeedLazyInitView) {
            initView(savedInstanceState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("BaseFragment", "${javaClass.name}  ===========> onDestroyView")
        // Disposes the subscriptions that subclasses collected in the container, tying their
        // lifetime to the view; while the field is still null nothing happens.
        mCompositeDisposable?.dispose()
        mCompositeDisposable?.clear()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Timber.d("${javaClass.name}   ===========> setUserVisibleHint isVisibleToUser =$isVisibleToUser")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Timber.d("${javaClass.name}   ===========> onHiddenChanged hidden =$hidden")
    }


    /**
     * Must be called before onViewCreated to choose between immediate and deferred initView.
     */
    open fun setNeedLazyInitView(state: Boolean) {
        this.mNeedLazyInitView = state
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        // When lazy loading is off, the whole callback is skipped, including super, because
        // initView has already run in onViewCreated.
        if (mNeedLazyInitView) {
            Log.d("BaseFragment", "${javaClass.name}  ===========> onLazyInitView")
            super.onLazyInitView(savedInstanceState)
            initLazyViewBefore(savedInstanceState)
            initView(savedInstanceState)
            Log.d("BaseFragment", "${javaClass.name}  ===========> initView")
        }
    }

    /**
     * Sets the top margin to the system UI height in pixels; the view must be non-null and have
     * MarginLayoutParams, otherwise the cast throws.
     */
    fun fitsSystemWindowsWhitMargin(view: View?) {
        val params = view?.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getSystemUiHeightForPx(mContext!!)
    }

    /**
     * The default paddingTop is evaluated before the null check, so calling without it needs
     * mContext set even when view is null; a null view then returns unchanged.
     */
    fun fitsSystemWindowsWhitPadding(
        view: View?,
        paddingTop: Int=getSystemUiHeightForPx(mContext!!)
    ) {
        if (view==null)
            return
        view.setPadding(
            view.paddingLeft,
            paddingTop,
            view.paddingRight,
            view.paddingBottom
        )
    }

    /**
     * Returns the layout put into the content stub, or 0 for none.
     */
    abstract fun tellMeLayout(): Int
    open fun needToolBar(): Boolean = true
    protected open fun initEvent() {}
    open fun initViewBefore(savedInstanceState: Bundle?) {}
    open fun initLazyViewBefore(savedInstanceState: Bundle?) {}
    /**
     * Called from onViewCreated or from onLazyInitView, depending on mNeedLazyInitView.
     */
    abstract fun initView(savedInstanceState: Bundle?)
    open fun onRetry() {}

    fun getVaryViewHelper(): VaryViewHelper? = varyViewHelper
    /**
     * Creates the helper on first read and returns the cached one after that; the lock is on the
     * class object, so all fragment instances share it, and initViewHelper repeats the null check
     * inside the lock.
     */
    val varyViewHelper: VaryViewHelper? @JvmName("varyViewHelperRef") get() {
        if (viewHelper == null) {
            synchronized(BaseFragment::class.java) {
                initViewHelper()
            }
        }
        return viewHelper
    }


    private fun initViewHelper() {
        if (viewHelper == null) {
            viewHelper = VaryViewHelper(mContext)
            if (viewHelper==null)
                return
            // Retry clicks on the status view are forwarded to the overridable onRetry hook.
            viewHelper!!.setOnRetryClickListener(object : VaryViewHelper.OnRetryClickListener {
                override fun onRetryClick() {
                    onRetry()
                }
            })
        }
    }

    // 重置状态, 给子类实现，以修正某些状态
    open fun resetState(state: Int) {
        // Codes: 0 clears editing, 1 clears searching, 2 clears editor preparation, 3 clears
        // dial-panel searching; any other value does nothing. For example, resetState(0) sets
        // isEditor to false and, only if the global state is an EditorState, moves it back to
        // normal through the host activity.
        when (state) {
            0 -> {
                isEditor = false
                if (StateManager.currentSate is EditorState) {
                    StateManager.editor2Normal(getParentActivity<HomeActivity>())
                }
            }
            1 -> {
                isSearching = false
                if (StateManager.currentSate is SearchState) {
                    StateManager.search2Normal(getParentActivity<HomeActivity>())
                }
            }
            2 -> {
                isEditorPrePare = false
            }
            3 -> {
                isDialPanelSearching = false
            }
        }
    }

    open fun notifyCardState(cardState: Int?) {
        this.cardState = cardState
    }

    /**
     * 在fragment中使用上层的Activity
     */
    val parentActivity: BaseActivity? @JvmName("parentActivityRef") get() = activity as? BaseActivity

    /**
     * Returns the host activity cast to T, or null when there is none. Because T is erased, the
     * cast inside only checks against AppCompatActivity; the catch turns a failure of that check
     * into null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AppCompatActivity> getParentActivity(): T? {
        try {
            if (activity != null) {
                return activity as T
            }
        } catch (e: Exception) {
        }
        return null
    }
}
