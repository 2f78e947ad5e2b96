/*
 * Loads one Baidu feed ad through BaiduNativeManager, wraps the first returned response in a
 * renderer chosen by its style type, and reports bidding results back to that response. loadAd
 * must run first, because its callback sets nativeResponse and nativeAd, which showAd,
 * createAdObject and onLoserLoaded then read. A failed or empty load reports the error and hands
 * control to loadNext. When isSpecialType holds, the response's eCPM level sets this loader's
 * price at load time and is reported as the winning bid at display.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

public class BaiduFeedLoader extends BaseAdLoader {
   /**
    * Built once in the constructor for this loader's codeId and reused by every loadAd call.
    */
   private BaiduNativeManager baiduNativeManager;
   /**
    * First response of the latest successful load; null until then, which is why showAd's callback
    * and onLoserLoaded check it first.
    */
   private NativeResponse nativeResponse;

   public BaiduFeedLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdParams params, String positionId) {
      super(context, plugin, positionConfigItem, adListener, params, positionId);
      this.baiduNativeManager = new BaiduNativeManager(context, this.codeId);
   }

   @Override
   public AdSourceType getAdSourceType() {
      return AdSourceType.FEED;
   }

   @Override
   public void onLoserLoaded(AdLoader loader) {
      super.onLoserLoaded(loader);
      // A losing bid is reported only if a response was loaded, using this loader's ratio label
      // and stats built from the loader passed in.
      if (this.nativeResponse != null) {
         String ratioLabel = this.getRatioLabel();
         HashMap statsMap = this.buildStatsMap(loader);
         AdLogger.logDebug(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ratioLabel + StringDecoder.decode(new byte[]{}, new byte[]{}) + statsMap.toString());
         this.nativeResponse.biddingFail(ratioLabel, statsMap);
      }

   }

   @Override
   public Object createAdObject() throws Throwable {
      // Returns a value read by reflection from a field of the loaded response, not the response
      // object itself.
      return ReflectUtils.reflect(this.nativeResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
   }

   @Override
   public void showAd(Activity activity) {
      if (this.nativeAd != null) {
         // The context-aware renderer is given the showing Activity here, replacing the context it
         // received at load time.
         if (this.nativeAd instanceof BaiduNativeAd3) {
            ((BaiduNativeAd3)this.nativeAd).setContext(activity);
         }

         this.nativeAd.setCallback(new AdDisplayTask(this.listener, null) {
            @Override
            public void onDisplay() {
               super.onDisplay();
               // Bidding success is sent only on actual display and only for the special type,
               // with the same eCPM level that set the price in onNativeLoad.
               if (BaiduFeedLoader.this.isSpecialType() && BaiduFeedLoader.this.nativeResponse != null) {
                  AdLogger.logDebug(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedLoader.this.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedLoader.this.codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedLoader.this.nativeResponse.getECPMLevel());
                  BaiduFeedLoader.this.nativeResponse.biddingSuccess(BaiduFeedLoader.this.nativeResponse.getECPMLevel());
               }

            }
         });
      }

      // Runs whether or not a renderer was created.
      this.performShow(activity);
   }

   @Override
   public void loadAd() {
      RequestParameters.Builder builder = this.buildRequestParameters();
      // Width stays 0 when there are no params or no container, and also when the container
      // reports a width of 0, for example before layout; the width is then left unset on the
      // builder.
      int width = 0;
      if (this.adParams != null) {
         ViewGroup container = this.adParams.getContainer();
         if (container != null) {
            width = container.getWidth();
         }
      }

      if (width > 0) {
         builder.setWidth(width);
      }

      // The app SID is read from the global config and applied before every request, not once in
      // the constructor.
      this.baiduNativeManager.setAppSid(AdSdk.getConfig().getBalance());
      this.baiduNativeManager.loadFeedAd(builder.build(), new BaiduNativeManager.FeedAdListener() {
         @Override
         public void onLpClosed() {
            AdLogger.logInfo(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
         }

         @Override
         public void onNativeFail(int code, String message) {
            String error = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
            AdLogger.logError(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
            // Failure is recorded before loadNext so the error is in place when the next source
            // starts.
            BaiduFeedLoader.this.onLoadFailed(error);
            BaiduFeedLoader.this.loadNext();
         }

         @Override
         public void onNativeLoad(List<NativeResponse> responses) {
            AdLogger.logInfo(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A null or empty list is handled like a failed load.
            if (responses != null && responses.size() != 0) {
               // Only the first response is kept; any others are ignored.
               BaiduFeedLoader.this.nativeResponse = responses.get(0);
               if (BaiduFeedLoader.this.isSpecialType()) {
                  // For example, a level string parsed to 12.5 becomes this loader's eCPM for
                  // ranking.
                  double ecpm = BaiduFeedLoader.this.parseRatio(BaiduFeedLoader.this.nativeResponse.getECPMLevel());
                  BaiduFeedLoader.this.setEcpm(ecpm);
               }

               // Style type 37 uses the context-aware renderer and preloads its video material
               if (BaiduFeedLoader.this.nativeResponse.getStyleType() == 37) {
                  AdLogger.logInfo(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                  BaiduFeedLoader.this.nativeAd = new BaiduNativeAd3(BaiduFeedLoader.this.context, BaiduFeedLoader.this.nativeResponse, BaiduFeedLoader.this.listener);
                  ((XAdNativeResponse)BaiduFeedLoader.this.nativeResponse).preloadVideoMaterial();
               } else {
                  AdLogger.logInfo(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                  // Every style other than 37 uses the plain renderer, which takes no context.
                  BaiduFeedLoader.this.nativeAd = new BaiduNativeAd(BaiduFeedLoader.this.nativeResponse, BaiduFeedLoader.this.listener);
               }

               // The listener is optional; nativeResponse and nativeAd are set even when it is
               // null.
               if (BaiduFeedLoader.this.listener != null) {
                  BaiduFeedLoader.this.listener.onAdLoaded();
               }
            } else {
               BaiduFeedLoader.this.onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
               BaiduFeedLoader.this.loadNext();
            }

         }

         @Override
         public void onNoAd(int code, String message) {
            // Same handling as onNativeFail: record the error, then try the next source.
            String error = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
            AdLogger.logError(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
            BaiduFeedLoader.this.onLoadFailed(error);
            BaiduFeedLoader.this.loadNext();
         }

         @Override
         public void onVideoDownloadFailed() {
            // Video download results are only logged, so load success never waits on them.
            AdLogger.logInfo(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
         }

         @Override
         public void onVideoDownloadSuccess() {
            AdLogger.logInfo(BaiduFeedLoader.this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
         }
      });
   }
}
