/*
 * Builds each tab fragment's view from getLayoutId and then runs initViews followed by
 * onViewReady. The context and activity are captured at attach. The loading dialog and the
 * EventBus registration end with the view in onDestroyView, not when the fragment is destroyed.
 */
package com.solrevia.ntao.ik.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.solrevia.ntao.ik.loginAndVip.model.ProgressLoadingDialog
import org.greenrobot.eventbus.EventBus

/**
 * Base of the tab fragments: inflates the layout, then calls initViews() and onViewReady().
 */
abstract class BaseFragment : Fragment() {

    /**
     * Set in onAttach; reading either field before attach throws, since both are lateinit.
     */
    lateinit var mContext: Context
    lateinit var mActivity: FragmentActivity

    private var loadingDialog: ProgressLoadingDialog? = null

    protected abstract fun getLayoutId(): Int

    protected open fun initViews() {}

    protected open fun onViewReady() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Runs after initViews, so it can rely on the views set up there.
        onViewReady()
    }

    fun showLoading(msg: String = "加载中") {
        // Hiding first keeps at most one dialog open.
        hideLoading()
        loadingDialog = ProgressLoadingDialog(mContext, msg)
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun registerEventBus() {
        // The isRegistered check makes a repeated call do nothing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        hideLoading()
        // Events stop once the view is gone, although the fragment may stay alive and build its
        // view again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }
}
