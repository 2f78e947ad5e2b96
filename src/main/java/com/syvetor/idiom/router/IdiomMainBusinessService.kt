/*
 * Supplies the app's main-page behaviour as a service found by router path. It checks channel and
 * version, builds web-page fragments through ARouter with a URL and flags, and answers the host's
 * many hooks; most hooks do nothing or return a fixed value. loadMainFragment either hands control
 * to the host's own main page or records today's date, picks the blocked or normal URL and passes
 * the new fragment to the callback. It also sets mLoadFullWeb, which restoreStatusBar reads later,
 * so the status bar follows the most recent load. getSdkInitCallback creates one callback on first
 * need and reuses it.
 */
package com.syvetor.idiom.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.syvetor.basis.base.fragment.LayoutBaseFragment
import com.syvetor.basis.componentprovider.ComponentManager
import com.syvetor.basis.componentprovider.main.IMainBusinessService
import com.syvetor.basis.componentprovider.main.SensorMainBusinessService
import com.syvetor.idiom.permission.IdiomCheckPermissionActivity
import com.syvetor.idiom.web.IdiomWebInterface
import com.talratra.guang.debugtools.model.DebugModel
import java.util.Date
import org.json.JSONObject
import unnamed.ServiceInfo
import unnamed.DateUtils2
import unnamed.UploadConfig
import unnamed.StringDecoder
import unnamed.ConfigBean
import unnamed.ResultCallback4
import unnamed.ApkVersionReader
import unnamed.MainPageConfig
import unnamed.AppSettings
import unnamed.PermissionListener
import unnamed.AppUtils3
import unnamed.WindowUtils
import unnamed.ConfigKeys4
import unnamed.ServiceInfoProvider

/**
 * 首页服务
 */
@Route(path = "/main_business/service/main")
class IdiomMainBusinessService: SensorMainBusinessService() {
    //是否全屏加载网页
    private var mLoadFullWeb: Boolean = true
    //缓存的回调，首次获取时创建
    private var mCookieProvider: ResultCallback4<Boolean>? = null

    /**
     * Asks the host for the main-page URL for the current channel value, then opens an ARouter
     * route with that URL and a true flag as extras; the value comes back only when it is a
     * LayoutBaseFragment.
     */
    override fun createDefaultFragment(config: MainPageConfig?): LayoutBaseFragment? {
        //通过渠道名获取要加载的数据
        val cookie: String = ComponentManager.Companion.getInstance().getHostService().getMainPageUrl(ConfigKeys4.configText41)
        // ARouter's build takes a route path; for a fragment route, navigation() creates the
        // fragment with the extras as its arguments, and for other routes or a missing route it
        // returns something else or null.
        val activity = ARouter.getInstance().build(StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf())
        )
                .withString(StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()), cookie)
                .withBoolean(StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()), true)
                .navigation()

        // navigation() returns a plain Object, so this type check is the only thing that keeps a
        // non-fragment result from reaching the caller.
        return if (activity is LayoutBaseFragment) {
            activity
        } else null
    }

    /**
     * Returns true only when the stored flag is set and the channel value either contains a marker
     * or belongs to a listed channel group whose allowed versions include the installed version.
     */
    override fun matchesChannel(): Boolean {
        // With the stored flag off, no channel or version can make this method return true.
        return if (AppSettings.getInstance().getStoredBoolean()) {
            val str = ConfigKeys4.configText41
            // ignoreCase is false, so the marker must match in exact letter case.
            if (str.contains(StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()), false)) {
              // A channel containing the marker matches at once, whatever app version is
              // installed.
              true
            } else {
                //按渠道比对当前的版本号
                when (str) {
                    // Kotlin tests when-branches in order and takes the first match, so a channel
                    // listed in more than one group is judged only by the first group. For this
                    // group, the installed version must equal either of two values.
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()) -> StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()) == ApkVersionReader.getVersion(
                            AppUtils3.getApplication()
                    ) || StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()) == ApkVersionReader.getVersion(
                            AppUtils3.getApplication()
                    )
                    // Channels in this group allow only one installed version.
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()),
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()) -> StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()) == ApkVersionReader.getVersion(
                            AppUtils3.getApplication()
                    )
                    // A single channel with its own single allowed version; any channel not listed
                    // in a group falls to the else branch and gives false.
                    StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()) -> StringDecoder.decode(
                            byteArrayOf(),
                            byteArrayOf()) == ApkVersionReader.getVersion(
                            AppUtils3.getApplication()
                    )
                    else -> false
                }
            }
        } else {
            // The stored flag is off here, so the channel value is never examined.
            false
        }
    }

    /**
     * Compares the installed version with a fixed set of values; a match gives true, and any other
     * version gives null rather than false.
     */
    override fun matchesVersion(): Boolean? {
        return when (ApkVersionReader.getVersion(
                AppUtils3.getApplication()
        )) {
          // Every branch below returns true, so the order of the branches does not change the
          // result.
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
                true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
                true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
               true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
                true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
                true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
                true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
                true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
               true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
               true
            }
          StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()) -> {
              true
            }
            else -> null
        }
    }

    /**
     * Always null, so the nullable answer is left unset.
     */
    override fun shouldHideStatusBar(): Boolean? {
        return null
    }

    /**
     * Either hands off to the host's main page for two channel values, or builds the web fragment
     * and reports it through the callback.
     */
    override fun loadMainFragment(activity: Activity?, config: MainPageConfig?, mBaseFragment: IMainBusinessService.FragmentCallback?) {
        val channel = ConfigKeys4.configText41

        // For these channels the method returns before storing the date or touching mLoadFullWeb,
        // and the fragment callback is never called.
        if (StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf())
                == channel
                || StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf())
                == channel
        ) {
            // A null config is replaced by a new MainPageConfig so that the host always gets a
            // non-null one.
            ComponentManager.Companion.getInstance().getHostService().openMainPage(null, config ?: MainPageConfig())
            return
        }
        //改变当前进入首页的日期
        AppSettings.getInstance().setStoredStringValue(
                DateUtils2.formatDate(Date())
        )
        //开始获取要加载 URL 的数据
        val web = if (AppSettings.getInstance().isBlockedByComponent())
                // The component block state chooses which URL to use; a null config or a null URL
                // becomes an empty string, which is still passed on to the fragment.
                config?.blockedUrl ?: ""
            else
                config?.normalUrl ?: ""
        // The page counts as full-screen unless its URL contains the marker, matched in exact
        // case. For example, a URL with the marker sets false, and restoreStatusBar will then show
        // the bar again.
        mLoadFullWeb = !web.contains(
                StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()),
                false
        )
        // The extras are the URL, a true flag and IdiomWebInterface's canonical class name, which
        // goes as a string and not as an instance.
        val fragment = ARouter.getInstance().build(
                StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()))
               .withString(StringDecoder.decode(
                       byteArrayOf(),
                       byteArrayOf()),
                       web
               )
                .withBoolean(StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()),
                        true
                )
                .withString(
                        StringDecoder.decode(
                                byteArrayOf(),
                                byteArrayOf()),
                        IdiomWebInterface::class.java.canonicalName
                )
                .navigation()
        // If navigation yields anything other than a LayoutBaseFragment, the callback is not
        // called at all, so the caller gets no fragment and no error.
        if (fragment is LayoutBaseFragment) {
            if (mBaseFragment != null) {
                mBaseFragment.onFragmentCreated(fragment)
            }
        }
    }

    /**
     * This hook and the other empty hooks below do nothing, so the host's calls to them have no
     * effect in this service.
     */
    override fun onSensorEvent(event: JSONObject?) {
    }

    override fun init(application: Context?) {
    }

    override fun onScreenOff() {
    }

    override fun onScreenOn() {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    /**
     * Gives null while the settings allow SDK init. Otherwise it hands out one
     * BooleanResultCallback, created on the first such call and returned unchanged on later calls.
     */
    override fun getSdkInitCallback(): ResultCallback4<Boolean>? {
        if (AppSettings.getInstance().canInitSdk()) {
            return null
        }

        // Creating the callback lazily means repeated calls share one instance, never a new one
        // per call.
        if (mCookieProvider == null) {
            mCookieProvider = BooleanResultCallback()
        }
        return mCookieProvider
    }

    /**
     * Runs a permission request only when the permission activity reports that one is needed;
     * otherwise it grants at once.
     */
    override fun checkPermissions(simpleCode: PermissionListener) {
        if (IdiomCheckPermissionActivity.needRequestPermission(
                        AppUtils3.getApplication()
                )) {
            //申请所需要的权限
            simpleCode.onRequestStart()
            // onRequestStart fires before the request begins, and the listener is wrapped in
            // PermissionResultCallback, which receives the request's result.
            IdiomCheckPermissionActivity.requestPermission(
                    PermissionResultCallback(simpleCode)
            )
        } else {
            // When no request is needed, the listener gets only onGranted and never
            // onRequestStart.
            simpleCode.onGranted()
        }
    }

    /**
     * Puts the window into full-screen mode and then hides the status bar, in that order.
     */
    override fun enterFullScreen(activity: Activity) {
        WindowUtils.applyFullscreen(activity)
        BarUtils.setStatusBarVisibility(activity, false)
    }

    /**
     * Debug mode is always off for this service.
     */
    override fun isDebugEnabled(): Boolean {
        return false
    }

    override fun onTrackEvent(event: JSONObject?) {
    }

    override fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun showLoading(
            context: Activity?,
            onLoadingTimeout: Runnable?,
            onDisable: Runnable?
    ) {
    }

    /**
     * Never intercepts, whatever string is passed, including null.
     */
    override fun shouldIntercept(loading: String?): Boolean {
        return false
    }

    /**
     * Runs onFinish at once on the calling thread, with no wait.
     */
    override fun runWhenReady(activity: Activity, onFinish: Runnable) {
        onFinish.run()
    }

    override fun onMainPause(activity: Activity?) {
    }

    override fun onMainResume(context: Activity?) {
    }

    override fun requestLocation() {
    }

    /**
     * No debug model is supplied.
     */
    override fun getDebugModel(): DebugModel? {
        return null
    }

    /**
     * No config bean is supplied, so callers receive null.
     */
    override fun getConfigBean(): ConfigBean? {
        return null
    }

    override fun onLogout() {
    }

    /**
     * An empty page name is returned, not null.
     */
    override fun getActivityPageName(): String {
        return ""
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Shows the status bar again only when the last loadMainFragment chose a non-full-screen page.
     * Because mLoadFullWeb starts as true, calling this before any load leaves the bar as it is.
     */
    override fun restoreStatusBar(activity: Activity) {
        //非全屏网页时恢复状态栏
        if (!mLoadFullWeb) {
            BarUtils.setStatusBarVisibility(activity, true)
        }
    }

    /**
     * Fills the properties with the parent class's default values and adds nothing of its own.
     */
    override fun fillSensorProperties(properties: JSONObject?) {
        super.fillDefaultProperties(properties)
    }

    /**
     * The service info comes entirely from ServiceInfoProvider.
     */
    override fun getServiceInfo(): ServiceInfo? {
        return ServiceInfoProvider.provide()
    }

    override fun setUploadConfig(config: UploadConfig?) {
    }

    /**
     * The main page is always reported as enabled.
     */
    override fun isMainPageEnabled(): Boolean {
        return true
    }

    /**
     * Returns null, leaving the lock-screen choice unset.
     */
    override fun shouldShowLockScreen(): Boolean? {
        return null
    }

    override fun onMainDestroy(activity: Activity?) {
    }

    override fun onMainCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * The lock screen is always reported as off, which matches shouldShowLockScreen giving no
     * answer.
     */
    override fun isLockScreenEnabled(): Boolean {
        return false
    }

    /**
     * Sync requests are always reported as off.
     */
    override fun isSyncRequestEnabled(): Boolean {
        return false
    }

    /**
     * Sensor support is always reported as on, even though onSensorEvent ignores every event.
     */
    override fun isSensorEnabled(): Boolean {
        return true
    }

    /**
     * The given state is ignored and nothing is stored.
     */
    override fun updateState(enabled: Boolean) {
    }

    /**
     * Reports false even while a request started by checkPermissions is still in progress.
     */
    override fun isPermissionChecking(): Boolean {
        return false
    }
}
