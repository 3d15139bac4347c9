/*
 * Shows a pull-to-refresh list of union rooms for one union id, plus an action icon whose image
 * and click behaviour follow the user's join status. onShow starts three separate requests. The
 * room list goes through the presenter and comes back in onRoomListLoaded. The apply status sets
 * unionAction and the icon. The card list sets hasSkillCard. A click on the icon first runs a
 * safety check, and onCheckResult then either continues to handleUnionAction or shows a
 * verification dialog. infoList is shared by reference with the adapter, so rows change by
 * clearing or refilling it and then notifying.
 */
package com.quavatro.cyvozo.business.room.union.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.base.ui.refresh.PullRefreshHandler
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.audio.club.ClubManager
import com.quavatro.cyvozo.business.room.union.UnionTracker
import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionRoomCallback
import com.quavatro.cyvozo.business.room.union.presenter.UnionRoomListPresenter
import com.quavatro.cyvozo.business.room.union.model.UnionNetManager
import com.quavatro.cyvozo.business.room.union.model.entity.UnionApplyReqData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionUserAllCardData
import com.quavatro.cyvozo.business.room.union.model.entity.UnionUserApplyData
import com.quavatro.cyvozo.business.room.union.ui.adapter.UnionRoomAdapter
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.user.safety.SafetyCheck
import com.quavatro.cyvozo.user.safety.checker.SafetyChecker
import com.quavatro.cyvozo.user.skill.ui.SkillCardCenterActivity

import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.view_union_play.view.*

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 公会房间性view
 */
class UnionRoomView @JvmOverloads constructor(
    context: Context?,
    val unionId: Int = 0,
    attrs: AttributeSet? = null
) : CyvoZoBaseView(context, attrs), UnionRoomCallback, SafetyCheck.SafetyCheckListener {

    /**
     * Created in initViews and handed to the adapter; later code only mutates this same instance,
     * so the adapter sees every change.
     */
    private var infoList: ArrayList<UnionRoomListData.InfoBean>? = null
    private var presenter: UnionRoomListPresenter? = null
    private var adapter: UnionRoomAdapter? = null

    // 根据用户公会信息 显示右侧的公会动作 0,5-8:申请加入 1,2,3:审核中 4:不显示
    private var unionAction = 0

    /**
     * Stays false until a card response arrives; a failed card request leaves the previous value
     * in place. It decides which dialog handleUnionAction shows.
     */
    private var hasSkillCard: Boolean = false
    private var safetyVerifier: SafetyChecker? = null
    /**
     * Makes the loading view appear only for the first room-list request; later requests, from a
     * refresh or another onShow, skip it.
     */
    private var firstLoad: Boolean = true

    /**
     * The property initializers above run before this block, so infoList is still null and
     * firstLoad true when the views are built.
     */
    init {
        initView()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.view_union_play)
        initPresenter()
        initViews()
    }

    /**
     * Every show reloads the rooms, the join status and the cards, while onResume reloads only the
     * cards.
     */
    override fun onShow() {
        super.onShow()
        requestRoomList()
        requestApplyStatus()
        getUserAllCard()
    }

    /**
     * Re-reading cards here lets hasSkillCard change after the user returns from the skill card
     * screen opened by the no-card dialog.
     */
    override fun onResume() {
        super.onResume()
        getUserAllCard()
    }

    /**
     * An empty reply leaves the rows alone and shows the empty view only if the list is already
     * empty. Because requestRoomList clears it first, that is the usual outcome. A reply with 3
     * rows clears the list, adds the 3 rows and hides the empty view.
     */
    override fun onRoomListLoaded(data: UnionRoomListData.UnionRoomListInfo) {
        refreshLayout.finishRefresh()
        hideLoading()

        if (CollectionUtils.isEmpty(data.info)) {
            if (CollectionUtils.isEmpty(infoList)) {
                empty_view.visibility = View.VISIBLE
                tv_empty_tip.text = "暂无公会房间哦～"
                adapter?.notifyDataSetChanged()
            }
            return
        }
        empty_view.visibility = View.GONE
        data.info?.let {
            infoList?.clear()
            infoList?.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Both the presenter and the safety checker report back to this view, the checker through
     * onCheckResult.
     */
    fun initPresenter() {
        presenter = UnionRoomListPresenter(this)
        safetyVerifier = SafetyChecker()
        safetyVerifier?.setListener(this)
    }

    private fun initViews() {
        // Hidden until the apply status arrives and setUnionAction picks an image.
        iv_union_action.visibility = View.GONE
        iv_union_action.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick(v)) {
                    return
                }

                // The check result arrives asynchronously in onCheckResult. The tracking call
                // below fires on every non-fast click, whatever the check decides.
                safetyVerifier?.let {
                    val userModel = UserManager.ins()
                    safetyVerifier?.check(userModel.uid)
                }
                UnionTracker.trackJoinTabClick(
                    ClubManager.getInstance().currentRoomId,
                    ClubManager.getInstance().currentShowId
                )
            }
        })
        initLoadingView(fl_content)
        // A pull calls requestRoomList; onRoomListLoaded ends the refresh animation when the rows
        // arrive.
        refreshLayout.setPtrHandler(object : PullRefreshHandler(context, refreshLayout) {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                requestRoomList()
            }
        })
        recyclerUnion.layoutManager = SafeLinearLayoutManager(context)
        adapter = UnionRoomAdapter(context)
        // infoList is null on this first build, so a new list is created, stored in the field and
        // given to the adapter as one shared instance.
        adapter?.setData(infoList ?: ArrayList<UnionRoomListData.InfoBean>().also {
            infoList = it
        })
        recyclerUnion.adapter = adapter
    }

    private fun requestRoomList() {
        // Clears before the request so stale rows go away; onRoomListLoaded replaces the contents.
        infoList?.clear()
        adapter?.notifyDataSetChanged()
        // The flag is cleared here, so even a failed first request never shows the loading view
        // again.
        if (firstLoad) {
            showLoading()
            firstLoad = false
        }
        presenter?.loadRoomList(unionId, ClubManager.getInstance().currentRoomId)
    }

    /**
     * Status 0 or 5 to 8 starts the join flow and 1 to 3 opens the union web page; 4 or any other
     * value does nothing. For example, a status of 6 leads into the join flow.
     */
    private fun handleUnionAction() {
        when (unionAction) {
            in 0..0, in 5..8 -> {
                // Leaves early when there is no context or its activity is destroyed, so no dialog
                // is built for a dead window.
                if (context == null) {
                    return
                }
                if (context is Activity) {
                    val activity = context as Activity
                    if (activity.isDestroyed) {
                        return
                    }
                }

                // 检测技能卡
                if (hasSkillCard) { // 有技能卡弹申请公会提示框
                    val unionAlertDialog = InkeDialogTwoButton(context)
                    unionAlertDialog.hideTitle()
                    unionAlertDialog.setContent("每个用户只能加入一个公会，确认加入该房间公会吗？")
                    unionAlertDialog.setCancelText("我再想想")
                    unionAlertDialog.setConfirmTextColor(resources.getColor(R.color.inke_color_1))
                    unionAlertDialog.setOnBtnClickListener(object :
                        InkeDialogTwoButton.DialogButtonListener {
                        override fun onCancelClick(inkeDialogTwoButton: InkeDialogTwoButton) {
                            unionAlertDialog.dismiss()
                        }

                        override fun onConfirmClick(inkeDialogTwoButton: InkeDialogTwoButton) {
                            unionAlertDialog.dismiss()
                            // The apply request is sent only from this confirm button, after the
                            // user has a skill card and passed the safety check.
                            requestApply()
                            UnionTracker.trackJoinConfirmClick(
                                ClubManager.getInstance().currentRoomId,
                                ClubManager.getInstance().currentShowId
                            )
                        }

                    })
                    unionAlertDialog.show()
                } else { // 去绑定
                    val unionNoSkillDialog = InkeDialogTwoButton(context)
                    unionNoSkillDialog.hideTitle()
                    unionNoSkillDialog.setContent("绑定技能卡才能加入公会哦～")
                    unionNoSkillDialog.setCancelText("我再想想")
                    unionNoSkillDialog.setConfirmText("去绑定技能卡")
                    unionNoSkillDialog.setConfirmTextColor(resources.getColor(R.color.inke_color_1))
                    unionNoSkillDialog.setOnBtnClickListener(object :
                        InkeDialogTwoButton.DialogButtonListener {
                        override fun onConfirmClick(inkeDialogTwoButton: InkeDialogTwoButton?) {
                            inkeDialogTwoButton?.dismiss()

                            // 去技能卡中心
                            SkillCardCenterActivity.start(context)
                            UnionTracker.trackGoSkillBindingClick(
                                ClubManager.getInstance().currentRoomId,
                                ClubManager.getInstance().currentShowId
                            )
                        }

                        override fun onCancelClick(inkeDialogTwoButton: InkeDialogTwoButton?) {
                            inkeDialogTwoButton?.dismiss()
                        }

                    })
                    unionNoSkillDialog.show()
                }
            }

            in 1..3 -> { // 公会h5
                // 跳转公会H5页面
                val url = H5Url.URL_UNION.url
                // Opens the union web page for users whose application is in progress.
                val webParam = WebKitParam(url, true, "我的公会")
                InKeWebActivity.openLink(context, webParam)
            }
        }
    }

    /**
     * A null reply or an error both fall back to 0, so the icon then shows the join image.
     */
    private fun requestApplyStatus() {
        UnionNetManager.getUserApplyInfo()?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            Action1<UnionUserApplyData?> { t ->
                setUnionAction(t?.join_status ?: 0)
            }, Action1<Throwable> { e ->
                AppLogger.error("reqCount--error:${e.message}")
                setUnionAction(0)
            }
        )
    }

    private fun requestApply() {
        // Uses the current room id; only a non-null reply re-reads the apply status, which updates
        // the icon. Errors are only logged, so the icon keeps its old state.
        UnionNetManager.applyRequest(ClubManager.getInstance().currentRoomId)?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                Action1<UnionApplyReqData?> { t ->
                    if (t != null) {
                        requestApplyStatus()
                    }
                }, ReqCountErrorLogger
            )
    }

    /**
     * The value is stored before the icon is updated, so a later click acts on the same status the
     * icon shows. Values outside 0 to 8, such as 9, are stored but leave the icon as it was.
     */
    private fun setUnionAction(action: Int) {
        unionAction = action

        when (action) {
            in 1..3 -> {
                iv_union_action.visibility = View.VISIBLE
                iv_union_action.setImageResource(R.drawable.icon_union_ing)
            }
            in 0..0, in 5..8 -> {
                iv_union_action.visibility = View.VISIBLE
                iv_union_action.setImageResource(R.drawable.icon_union_join)
            }
            4 -> {
                iv_union_action.visibility = View.GONE
            }
        }
    }

    private fun getUserAllCard() {

        UnionNetManager.getUserAllCards(UserManager.ins().uid)?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                Action1<UnionUserAllCardData?> { t ->
                    val items = t?.data?.items
                    // Any non-empty item list counts as having a skill card; a null reply or null
                    // data gives false.
                    hasSkillCard = !CollectionUtils.isEmpty(items)
                    AppLogger.info("当前是否有技能卡：$hasSkillCard")
                }, CardErrorLogger
            )
    }

    /**
     * Code 1 means the check passed. Any other code shows the verification dialog. On confirm, -2
     * leads to phone binding and -1 to real-name certification; other codes only close the dialog.
     */
    override fun onCheckResult(code: Int, show: Boolean) {
        if (code == 1) {
            handleUnionAction()
        } else { // 弹框验证
            // 未通过
            val withDrawDialog = InkeDialogTwoButton(context)
            withDrawDialog.hideTitle()
            withDrawDialog.setContent("实名认证才可以加入公会哦")
            withDrawDialog.setCancelText("取消")
            withDrawDialog.setConfirmText("实名认证")
            withDrawDialog.setConfirmTextColor(resources.getColor(R.color.inke_color_1))
            withDrawDialog.setOnBtnClickListener(object : InkeDialogTwoButton.DialogButtonListener {
                override fun onConfirmClick(inkeDialogTwoButton: InkeDialogTwoButton?) {
                    inkeDialogTwoButton?.dismiss()
                    if (code == -2) {
                        // 未绑定 | 未验证手机号
                        val service: LoginService = ServiceCenter.getService(LoginService::class.java)
                        // Uses the dialog's own context for navigation.
                        service.gotoBindPhone(inkeDialogTwoButton!!.context, "CREATE_ROOM_PHONE_BIND")

                    } else if (code == -1) {
                        // goto realName
                        DMGT.gotoRealNameCertificate(context)
                    }

                }

                override fun onCancelClick(inkeDialogTwoButton: InkeDialogTwoButton?) {
                    inkeDialogTwoButton?.dismiss()
                }

            })
            withDrawDialog.show()
        }
    }

    /**
     * Stateless error handler for the card request that logs only the error message; call passes
     * the throwable on with a non-null assertion.
     */
    private object CardErrorLogger : Action1<Throwable> {
        fun logError(error: Throwable) {
            AppLogger.error(error.message)
        }

        override fun call(t: Throwable?) {
            logError(t!!)
        }
    }

    /**
     * Logs with the same prefix as the inline handler in requestApplyStatus, but unlike that
     * handler it does not reset unionAction.
     */
    private object ReqCountErrorLogger : Action1<Throwable> {
        fun logError(error: Throwable) {
            AppLogger.error("reqCount--error:${error.message}")
        }

        override fun call(t: Throwable?) {
            logError(t!!)
        }
    }
}
