/*
 * Wraps one ad placement as an AdComponent. The constructor builds AdParams from the holder's
 * container, view options and JSON extras, then hands them with an AdListener to an AdWrapper that
 * does the loading and showing. load and show do not call the wrapper themselves: they queue work
 * on ReadyTaskQueue under the placement id, and the queued dispatch checks the global ad control
 * and FrequencyLimiter before it reaches the wrapper. Wrapper callbacks go on to the holder's
 * listener. For reward videos they also set or clear ReadyTaskQueue's shared ready flag, which
 * pause, resume and attach clear as well.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.syvetor.basis.componentprovider.ComponentManager
import com.syvetor.basis.componentprovider.syh.bean.AInfoAdSourceType
import com.talratra.guang.adcore.global.AdSourceType

/**
 * Owns exactly one AdWrapper for the holder's placement. pause, resume, refresh, stop, destroy and
 * release pass straight to it, while load and show go through the ready queue first.
 */
class AdSlotView(holder: AdContainerHolder) : AdComponent(holder) {

    /**
     * Assigned once in init and never replaced. attach reuses this wrapper with fresh AdParams
     * instead of building a new one.
     */
    private val adController: AdWrapper

    init {
        val stringHolder = StringHolder(holder.placementId)
        val adParams = AdParams()
        holder.container?.let { adParams.setContainer(it) }
        // The template is installed only when viewOptions is present. Its index and nativeAd
        // arguments are forwarded, but createBannerView does not use them.
        holder.viewOptions?.let { viewOptions ->
            adParams.setTemplate { index, context, container, nativeAd ->
                createBannerView(
                    viewOptions,
                    index,
                    context,
                    container,
                    nativeAd
                )
            }
        }

        // If holder.extras cannot be parsed as a JSON object, the constructor throws. Any
        // Throwable is swallowed, so the params carry no extras and the wrapper is still created.
        try {
            adParams.addExtras(org.json.JSONObject(holder.extras))
        } catch (ignored: Throwable) {
        }

        // Every forward uses a safe call, so a null holder.listener only drops the notification.
        // Shown, closed and cancel also touch the reward-video flag, and loaded and failed also
        // clear the placement's tag in ReadyTaskQueue.
        adController = AdWrapper(holder.adData, stringHolder, adParams, object : AdListener {
            override fun onAdShown() {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val text = StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + holder.placementId + StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )

                // Sets ReadyTaskQueue's ready flag only when getAdInfo currently reports
                // REWARD_VIDEO. Other ad types leave the flag unchanged.
                onRewardVideoShown(this@AdSlotView)

                holder.listener?.onAdShown()
            }

            override fun onAdClosed() {
                onRewardVideoHidden(this@AdSlotView)

                holder.listener?.onAdClosed()
            }

            override fun onAdLoaded() {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val text = StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + holder.placementId + StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )

                // Both the loaded path and the failed path clear this placement's tag in
                // ReadyTaskQueue before they notify the listener.
                ReadyTaskQueue.getInstance().removeTag(holder.placementId)

                holder.listener?.onAdLoaded()
            }

            override fun onAdFailed(msg: String?) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val text = StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + holder.placementId + StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )

                ReadyTaskQueue.getInstance().removeTag(holder.placementId)

                holder.listener?.onAdFailed(msg)
            }

            override fun onAdExposed() {
                holder.listener?.onAdExposed()
            }

            override fun onAdClicked() {
                holder.listener?.onAdClicked()
            }

            override fun onReward() {
                holder.listener?.onAdReward()
            }

            override fun onVideoComplete() {
                holder.listener?.onVideoComplete()
            }

            override fun onSkippedVideo() {
                holder.listener?.onAdSkipped()
            }

            // The result object is ignored; any result is reported to the listener as a render
            // success.
            override fun onAdResult(result: AdLoadResult?) {
                holder.listener?.onRenderSuccess()
            }

            override fun onAdResultError(error: ResultHolder?) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val text = StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + holder.placementId + StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + if (error == null) "" else StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ) + error

                // A null error still produces a notification, with empty text and number 0.
                holder.listener?.onAdShowFailed(
                    ItemInfo().apply {
                        setText(error?.message ?: "")
                        number = error?.code ?: 0
                    }
                )
            }

            // Cancel only clears the reward-video flag and sends nothing to the holder's listener.
            override fun onAdCancel() {
                onRewardVideoHidden(this@AdSlotView)
            }

            override fun onAdShowFailed(error: ResultHolder?) {
            }
        })
    }

    /**
     * The dispatch runs through ReadyTaskQueue keyed by placement id. setReady takes no placement
     * id, so the ready state it reads is shared by every AdSlotView.
     */
    override fun load() {
        ReadyTaskQueue.getInstance().runWhenReady(holder.placementId, Runnable {
            dispatchLoad(this@AdSlotView)
        })
    }

    override fun show() {
        ReadyTaskQueue.getInstance().runWhenReady(holder.placementId, Runnable {
            dispatchShow(this@AdSlotView)
        })
    }

    override fun pause(activity: Activity?) {
        StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val text = StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        ) + holder.placementId + StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        )

        // Clears the reward-video ready flag before the wrapper pauses, using the ad type that is
        // loaded at this moment.
        clearRewardVideoFlag()

        adController.pause(activity)
    }

    override fun resume(activity: Activity?) {
        StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val text = StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        ) + holder.placementId + StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        )

        //清标记
        clearRewardVideoFlag()

        // Mirrors pause: the flag is cleared first, then the wrapper resumes.
        adController.resume(activity)
    }

    override fun refresh() {
        adController.refresh()
    }

    override fun stop() {
        adController.stop()
    }

    override fun destroy() {
        adController.destroy()
    }

    override fun release() {
        adController.close()
    }

    /**
     * Builds a new AdInfo2 on every call. Fields stay at their defaults when the wrapper has no
     * active loader or no ad data. For example, with ad data of type REWARD_VIDEO and no active
     * loader, only adLabel and sourceType are filled.
     */
    override fun getAdInfo(): AdInfo2 {
        val infoRes = AdInfo2()
        val loader = adController.activeLoader
        loader?.let {
            val plugin = it.plugin
            infoRes.pluginIdentifier = plugin?.getIdentifier();
            infoRes.sourceName = it.sourceName
            infoRes.extraInfo = it.adExtra?.toString()
            infoRes.loaderInfo = it.description
        }

        val data = adController.adData
        data?.let {
            infoRes.adLabel = it.loaderName
            data.adSourceType?.let {
                // Maps each AdSourceType to the AInfoAdSourceType of the same name. The when has
                // no else branch, so it must list every AdSourceType constant.
                infoRes.sourceType = when (it) {
                    AdSourceType.BANNER -> AInfoAdSourceType.BANNER
                    AdSourceType.INTERACTION -> AInfoAdSourceType.INTERACTION
                    AdSourceType.FULL_VIDEO -> AInfoAdSourceType.FULL_VIDEO
                    AdSourceType.REWARD_VIDEO -> AInfoAdSourceType.REWARD_VIDEO
                    AdSourceType.SPLASH -> AInfoAdSourceType.SPLASH
                    AdSourceType.FEED -> AInfoAdSourceType.FEED
                    AdSourceType.NOTIFICATION -> AInfoAdSourceType.NOTIFICATION
                    AdSourceType.ERROR -> AInfoAdSourceType.ERROR
                    AdSourceType.OTHER -> AInfoAdSourceType.OTHER
                }
            }
        }
        return infoRes
    }

    /**
     * Container, view options and extras come from the holder passed in, while the placement id
     * comes from this.holder. The wrapper loads with the new params and the given activity
     * directly, without the ready queue or the disabled and limiter checks.
     */
    override fun attach(activity: Activity?, holder: AdContainerHolder) {
        StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val text = StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        ) + this.holder.placementId + StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        )

        clearRewardVideoFlag()

        val adParams = AdParams()
        holder.container?.let { adParams.setContainer(it) }
        // Uses createSplashView as the template here, whereas the constructor uses
        // createBannerView.
        holder.viewOptions?.let { viewOptions ->
            adParams.setTemplate { index, context, container, nativeAd ->
                createSplashView(
                    viewOptions,
                    index,
                    context,
                    container,
                    nativeAd
                )
            }
        }

        // Same parsing rule as in init: on a parse failure the new params carry no extras.
        try {
            adParams.addExtras(org.json.JSONObject(holder.extras))
        } catch (ignored: Throwable) {
        }

        adController.loadWithCallback(activity, adParams)
    }

    override fun isVideoAd(): Boolean {
        // Returns false when the wrapper has no active loader.
        return adController.activeLoader?.isVideoAd ?: false
    }

    /**
     * Calls getAdInfo, so the check reflects whatever ad the wrapper holds right now. The flag is
     * cleared only when that source type equals REWARD_VIDEO.
     */
    private fun clearRewardVideoFlag() {
        val adInfo = this.adInfo
        val adType = adInfo.sourceType
        if (adType != null && adType.equals(AInfoAdSourceType.REWARD_VIDEO)) {
            ReadyTaskQueue.getInstance().setReady(false)
        }
    }

    private fun setRewardVideoFlag() {
        val adInfo = this.adInfo
        val adType = adInfo.sourceType
        // Identity comparison is enough here, because enum constants are singletons.
        if (adType != null && adType === AInfoAdSourceType.REWARD_VIDEO) {
            ReadyTaskQueue.getInstance().setReady(true)
        }
    }

    companion object {

        /**
         * Builds the view from the options alone through AdRenderer; index and nativeAd are
         * ignored.
         */
        private fun createBannerView(
            viewOptions: AdViewOptions,
            index: Int,
            context: Context,
            container: ViewGroup,
            nativeAd: NativeAdBase<*>?
        ): AdView2 {
            return AdRenderer(context, container, viewOptions).createView()
        }

        /**
         * Builds the view exactly as createBannerView does; only attach uses this one as its
         * template.
         */
        private fun createSplashView(
            viewOptions: AdViewOptions,
            index: Int,
            context: Context,
            container: ViewGroup,
            nativeAd: NativeAdBase<*>?
        ): AdView2 {
            return AdRenderer(context, container, viewOptions).createView()
        }

        /**
         * Each of the four notify helpers reports onAdFailed to the holder's listener with its own
         * message. dispatchLoad and dispatchShow post them to the main thread.
         */
        private fun notifyLoadDisabled(il: AdSlotView) {
            val listener = il.holder.listener
            listener?.onAdFailed(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            )
        }

        private fun notifyLoadFailed(il: AdSlotView) {
            val listener = il.holder.listener
            listener?.onAdFailed(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            )
        }

        private fun notifyShowDisabled(il: AdSlotView) {
            val listener = il.holder.listener
            listener?.onAdFailed(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            )
        }

        private fun notifyShowFailed(il: AdSlotView) {
            val listener = il.holder.listener
            listener?.onAdFailed(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            )
        }

        /**
         * These public helpers route the wrapper events to the instance's private flag methods.
         */
        fun onRewardVideoShown(il: AdSlotView) {
            il.setRewardVideoFlag()
        }

        fun onRewardVideoHidden(il: AdSlotView) {
            il.clearRewardVideoFlag()
        }

        /**
         * The Runnable runs at once, on whatever thread ReadyTaskQueue uses for its task. Only the
         * failure notifications are posted to the main thread; startLoading is called on the
         * current thread.
         */
        private fun dispatchLoad(il: AdSlotView) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
            val text = StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf()
            ) + il.holder.placementId

            val runnable = Runnable {
                // The disabled check comes first. A disabled placement reports notifyLoadDisabled
                // whatever the limiter would return.
                if (ComponentManager.Companion.getInstance().getAdControl()
                        .isDisabled(il.holder.placementId)
                ) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    val disabledText = StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) + il.holder.placementId

                    MainThreadExecutor.post(Runnable { notifyLoadDisabled(il) })
                } else if (FrequencyLimiter.getInstance()
                        .canShow(il.holder.placementId)
                ) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    val limitedText = StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) + il.holder.placementId

                    // This branch is taken when FrequencyLimiter.canShow returns true for the
                    // placement.
                    MainThreadExecutor.post(Runnable { notifyLoadFailed(il) })
                } else {
                    // Reached only when the placement is not disabled and canShow returns false.
                    il.adController.startLoading()
                }
            }

            runnable.run()
        }

        /**
         * Applies the same two checks, in the same order, as dispatchLoad, but with the show-side
         * notifications.
         */
        private fun dispatchShow(il: AdSlotView) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
            val text = StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf()
            ) + il.holder.placementId

            val doneFlowRunnable = Runnable {
                if (ComponentManager.Companion.getInstance().getAdControl()
                        .isDisabled(il.holder.placementId)
                ) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    val disabledText = StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) + il.holder.placementId

                    MainThreadExecutor.post(Runnable { notifyShowDisabled(il) })
                } else if (FrequencyLimiter.getInstance()
                        .canShow(il.holder.placementId)
                ) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    val limitedText = StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) + il.holder.placementId

                    MainThreadExecutor.post(Runnable { notifyShowFailed(il) })
                } else {
                    // Shows on the top activity found when the task runs, not on any activity
                    // passed to attach or resume.
                    il.adController.showAdAt(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
                }
            }

            doneFlowRunnable.run()
        }
    }
}
