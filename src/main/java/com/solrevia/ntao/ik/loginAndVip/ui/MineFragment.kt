/*
 * Shows the signed-in user's profile and membership state on the "mine" screen, with a menu of
 * icon entries whose clicks open pages or toggle the personal-recommend setting. onViewReady
 * registers for events, fills the header through refreshUserInfo, builds the adapter and starts a
 * main-thread polling loop, and each later UserEvent re-runs refreshUserInfo. The poll handler and
 * the menu clicks share hasPendingRefresh and mAdapter. Once the recommend entry has been opened
 * while logged in, each poll tick asks RecommendManager for a count and pushes it into the
 * adapter, and onDestroyView cancels any pending poll message.
 */
package com.solrevia.ntao.ik.loginAndVip.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.solrevia.ntao.ik.R
import com.solrevia.ntao.ik.activity.AboutUsActivity
import com.solrevia.ntao.ik.activity.PrivacyActivity
import com.solrevia.ntao.ik.b.MineMenuAdapter
import com.solrevia.ntao.ik.base.BaseFragment
import com.solrevia.ntao.ik.config.NoticeStateStore
import com.solrevia.ntao.ik.loginAndVip.model.UserEvent
import com.solrevia.ntao.ik.loginAndVip.model.VipConfigModel
import com.solrevia.ntao.ik.manager.LoginManager
import com.solrevia.ntao.ik.manager.UserSession
import com.solrevia.ntao.ik.recommend.RecommendManager
import com.solrevia.ntao.ik.util.VipConfigCache
import com.solrevia.ntao.ik.util.click.onClick
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import rxhttp.wrapper.param.RxHttp

class MineFragment : BaseFragment() {
    /**
     * Bound to the main looper, so handleMessage and the adapter update it triggers run on the UI
     * thread.
     */
    private val pollHandler = PollHandler(Looper.getMainLooper())
    /**
     * Only the recommend menu entry sets this, and nothing here clears it, so once it is true
     * every later poll tick fetches a count.
     */
    private var hasPendingRefresh = false

    @SuppressLint("HandlerLeak")
    private inner class PollHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The isInitialized check covers a tick that arrives before onViewReady has assigned
            // mAdapter.
            if (hasPendingRefresh && ::mAdapter.isInitialized) {
                RecommendManager.getInstance().requestCount { count ->
                    mAdapter.updateCount(count)
                }
            }
            // Always re-arms itself, so once started the loop repeats every POLL_DELAY (3000 ms)
            // whether or not a refresh was fetched, until onDestroyView stops it.
            schedulePoll()
        }
    }

    /**
     * An extension on PollHandler, so onViewReady and the handler itself arm the same delayed
     * POLL_ACTION message; callers ignore the Boolean returned by sendEmptyMessageDelayed.
     */
    private fun PollHandler.schedulePoll(): Boolean = sendEmptyMessageDelayed(POLL_ACTION, POLL_DELAY)

    override fun getLayoutId() = R.layout.fragment_mine


    override fun onDestroyView() {
        super.onDestroyView()
        // Removing POLL_ACTION breaks the self-rearming loop; without it, ticks would keep
        // reaching the adapter after the view is gone.
        pollHandler.removeMessages(POLL_ACTION)
    }

    /**
     * Delivered on the main thread, which refreshUserInfo needs because it writes to views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserInfo()
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        if (UserSession.getInstance().isLogin()) {
            var userModel = UserSession.getInstance().getUser()
            // A loginType of "1" shows the username; any other value falls back to nickName.
            if ("1" == userModel.loginType) {
                tvPersonal.text = userModel.username
            } else {
                tvPersonal.text = userModel.nickName
            }
            ivHead.setImageResource(R.mipmap.mine_head_login)
            //判断是否是会员
            if (UserSession.getInstance().isVip()) {
                // Members get their description and benefits text from the session, while
                // non-members get the fixed promotional text from showOpenVipText.
                tvDesc.text = UserSession.getInstance().getVipDesc()
                tv_quan.text = UserSession.getInstance().getVipBenefits()
                tv_open_vip.text = "会员中心"
                iv_vip.background = ContextCompat.getDrawable(mContext, R.mipmap.mine_vip_open_bg)
            } else {
                tv_open_vip.text = "开通会员"
                showOpenVipText()
            }
            // Called for members and non-members alike; the response only goes into
            // VipConfigCache, and nothing on this screen changes from it.
            loadVipPrice()
        } else {
            tvPersonal.text = "点我登录"
            showOpenVipText()
            // While logged out, the login flow starts on its own 500 ms after the header is
            // filled, each time this method runs in that state.
            tvPersonal.postDelayed({ LoginManager.getInstance().login() }, 500)
        }
    }

    private fun showOpenVipText() {
        tv_open_vip.text = "开通会员"
        tvDesc.text = "开通会员，尊享特权"
        tv_quan.text = "超级会员尊享超多专项特权"
    }

    private fun loadVipPrice() {
        if (UserSession.getInstance().isLogin()) {
            val post = RxHttp.postForm("api/queryVipPriceByKey")
            post.add("key", "65c18a82a7208a5af1a9ebfd")
            post.add("userId", UserSession.getInstance().getUserId())
            post.add("isNewOld", 1)
            post.add("bullet", "welcome_page")
            // RxLife.to(this) ties the request to the fragment's lifecycle, and only a response
            // whose code is 200 is cached; any other code is ignored.
            post.asClass(VipConfigModel::class.java)
                    .to(RxLife.to(this))
                    .subscribe(Consumer<VipConfigModel> { configModel ->
                        if (configModel.code == 200) {
                            VipConfigCache.save(configModel)
                        }
                    })
        }
    }

    /**
     * 打开个人中心
     */
    private fun openUserPage() {
        if (UserSession.getInstance().isLogin()) {
            startActivity<UserActivity>()
        } else {
            // Logged-out users are sent to the login screen instead of the user page.
            LoginIndexActivity.start(context, false)

        }
    }

    /**
     * 打开开通会员页面
     */
    private fun openVipCenter() {
        if (UserSession.getInstance().isLogin()) {
            VipCenterActivity.start(mContext)
        } else {
            LoginIndexActivity.start(context, true)
        }
    }

    override fun onViewReady() {
        registerEventBus()
        refreshUserInfo()
        ivHead.onClick { v ->
            openUserPage()

        }
        tvPersonal.onClick {
            openUserPage()
        }
        tvDesc.onClick {
            openUserPage()
        }
        iv_vip.onClick {
            openVipCenter()
        }
        var menuItems = arrayListOf(
                R.mipmap.mine_menu_first,
                R.mipmap.mine_user_center,
                R.mipmap.mine_about,
                R.mipmap.mine_recommend,
                R.mipmap.mine_privacy,
                R.mipmap.mine_agreement
        )
        // Six base entries. When the notice state is on, one more entry is appended, giving
        // seven, and its icon reflects the current personal-recommend setting.
        val noticeEnabled = NoticeStateStore.opNoticeState()
        if (noticeEnabled) {
            if (NoticeStateStore.isPersonalRecommendOpen()) {
                menuItems.add(R.mipmap.mine_recommend_on)
            } else {
                menuItems.add(R.mipmap.mine_recommend_off)
            }
        }
        // Items are drawable resource IDs, and the click handler dispatches on the ID at the
        // clicked position rather than on the position itself, so the appended recommend toggle
        // works at any index; mine_menu_first has no branch, so clicking it does nothing.
        mAdapter = MineMenuAdapter(menuItems)
        mAdapter.setOnItemClickListener { _, _, position ->
            val resId = mAdapter.getItem(position)
            when (resId) {
                R.mipmap.mine_user_center -> {
                    openUserPage()
                }
                R.mipmap.mine_about -> {//关于我们
                    startActivity<AboutUsActivity>()
                }
                R.mipmap.mine_privacy -> {
                    PrivacyActivity.launch(activity, 0)
                }
                R.mipmap.mine_agreement -> {
                    PrivacyActivity.launch(activity, 1)
                }
                R.mipmap.mine_recommend -> {
                    if (UserSession.getInstance().isLogin()) {
                        RecommendManager.getInstance().open()
                        // Arms the poll loop's count refresh, so the adapter starts receiving
                        // counts from the next tick, within 3000 ms.
                        hasPendingRefresh = true
                    } else {
                        LoginIndexActivity.start(mContext, false)
                    }
                }
                R.mipmap.mine_recommend_on, R.mipmap.mine_recommend_off -> { // 个性化推荐
                    // Example: with the setting on, the row's icon at the same position becomes
                    // mine_recommend_off, the stored flag becomes false and the "closed" toast
                    // shows; the next click reverses all three.
                    if (NoticeStateStore.isPersonalRecommendOpen()) {
                        mAdapter.setData(position, R.mipmap.mine_recommend_off)
                        NoticeStateStore.setPersonalRecommendOpen(false)
                        Toast.makeText(requireActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                    } else {
                        mAdapter.setData(position, R.mipmap.mine_recommend_on)
                        NoticeStateStore.setPersonalRecommendOpen(true)
                        Toast.makeText(requireActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        recycler_mine.layoutManager = LinearLayoutManager(context)
        (recycler_mine.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recycler_mine.adapter = mAdapter
        // Starts the loop only after mAdapter is set; the first tick fires 3000 ms later.
        pollHandler.schedulePoll()
    }


    /**
     * Assigned in onViewReady; the poll handler checks isInitialized before touching it.
     */
    private lateinit var mAdapter: MineMenuAdapter

    companion object {
        /**
         * The message code used both to send each poll tick and to remove the pending one.
         */
        private const val POLL_ACTION = 0x102
        private const val POLL_DELAY = 3000L
    }

}
