/*
 * Groups four small launch-time services, each implementing one ComponentManager interface.
 * Activation counts openApp calls and registers one AppOpenTracker on the first call; Startup and
 * ThirdParty do their one-time work on the first call only; Resources clears the image loader's
 * memory cache if the loader was set up. The three classes that hold state guard it with
 * synchronized methods.
 */
package com.syvetor.main.service;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvetor.basis.componentprovider.ComponentManager;

import unnamed.AppInstallTracker;
import unnamed.AppOpenTracker;
import unnamed.DeviceIdManager2;
import unnamed.SensorsDataHelper;
import unnamed.UserSessionManager;

/**
 * 启动过程中的几个小服务：激活（打开应用的跟踪、刷新用户）、启动后任务、释放启动资源、三方 SDK。
 */
public final class LaunchServices {
    private LaunchServices() {
    }

    /** 打开应用：登记一次 AppOpenTracker；refresh 重新同步用户信息。 */
    public static class Activation implements ComponentManager.ActivationService {
        private final Application app;
        private AppOpenTracker tracker;
        /**
         * Counts every openApp call, the first one included; it is read under the same lock
         * through getOpenCount.
         */
        private int openCount;

        public Activation(Application app) {
            this.app = app;
        }

        @Override
        public synchronized void openApp() {
            openCount++;
            // The tracker is created and registered once per Activation instance; later openApp
            // calls only raise the count.
            if (tracker == null) {
                tracker = new AppOpenTracker();
                app.registerActivityLifecycleCallbacks(tracker);
            }
        }

        @Override
        public void refresh() {
            UserSessionManager.getInstance().syncUserInfo();
        }

        public synchronized int getOpenCount() {
            return openCount;
        }
    }

    /** 启动后补发上次没有发出的安装与用户 id 上报。 */
    public static class Startup implements ComponentManager.StartupService {
        private boolean started;

        @Override
        public synchronized void start() {
            if (started) {
                return;
            }
            // The flag is set before the retries, so later calls return at once even if a retry
            // below throws.
            started = true;
            AppInstallTracker.getInstance().retryPending();
            DeviceIdManager2.getInstance().retryPendingUpload();
        }

        public synchronized boolean isStarted() {
            return started;
        }
    }

    /** 启动完成后清掉启动时解码的图片缓存。 */
    public static class Resources implements ComponentManager.ResourceService {
        @Override
        public void release() {
            ImageLoader loader = ImageLoader.getInstance();
            // The loader is checked because ImageLoader.getInstance() can return an instance that
            // has not been initialised; only an initialised loader's memory cache is cleared.
            if (loader.isInited()) {
                loader.clearMemoryCache();
            }
        }
    }

    /** 三方 SDK：神策的安装上报。 */
    public static class ThirdParty implements ComponentManager.ThirdPartyService {
        private boolean initialized;

        @Override
        public synchronized void init(Application application) {
            if (initialized) {
                return;
            }
            // The flag is set before tracking, so the install is reported at most once per
            // instance.
            initialized = true;
            SensorsDataHelper.trackInstall();
        }

        public synchronized boolean isInitialized() {
            return initialized;
        }
    }
}
