/*
 * Launcher screen that stacks a hidden status line and a fragment container under a full-screen
 * splash. It shows the main content at once when the stored flag is set or the intent asks for it,
 * and otherwise waits for the splash's consent answer. showMainContent always dismisses the
 * splash, but only its first call asks the main service to check permissions; whichever answer
 * comes back, the main service then loads the main fragment through showFragment. A static weak
 * reference lets other screens reach the live instance. EventBus subscriptions, registered between
 * onStart and onStop, can also trigger the main content or update the status line.
 */
package com.syvetor.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.syvetor.basis.base.fragment.LayoutBaseFragment;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.syvetor.basis.componentprovider.main.SensorMainBusinessService;
import com.syvetor.main.view.SplashScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

import unnamed.AppSettings;
import unnamed.MainPageConfig;
import unnamed.MainPageInitializer;
import unnamed.MainSubscriber;
import unnamed.PermissionListener;
import unnamed.StateChangedEvent;

/**
 * 启动 Activity（清单里的 MAIN/LAUNCHER）：隐私未同意时由启动页征得同意（同意后 AppLauncher 初始化 SDK 并打开首页），
 * 已同意时检查权限后加载首页 Fragment（首页服务 IdiomMainBusinessService 决定加载什么）。
 */
public class MainActivity extends AppCompatActivity {
    public static final String STATUS_TAG = "main_status";

    /**
     * Weak, so a finished activity can still be garbage-collected. onCreate overwrites it, and
     * onDestroy clears it only while it still points at this instance, so an older activity's
     * destroy never wipes a newer one's entry.
     */
    private static WeakReference<MainActivity> current = new WeakReference<>(null);

    private SplashScreen splash;
    private TextView status;
    /**
     * Generated at runtime in onCreate; every fragment replace and lookup goes through this id.
     */
    private int containerId;
    /**
     * Lets the permission check and fragment load start at most once per instance; the flag is not
     * saved, so a recreated activity starts over.
     */
    private boolean mainRequested;

    private static IMainBusinessService mainService() {
        return ComponentManager.Companion.getInstance().getMainService();
    }

    /** 当前存活的首页 Activity（权限页等盖在它上面时也能找到它）。 */
    public static MainActivity current() {
        return current.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        FrameLayout root = new FrameLayout(this);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setTag(STATUS_TAG);
        status.setVisibility(View.GONE);
        content.addView(status);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        // Zero height with weight 1 gives the container all the height that the status line
        // leaves.
        content.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the content, so the splash is drawn on top until it is dismissed.
        splash = new SplashScreen(this);
        root.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        mainService().onMainCreate(this, savedInstanceState);

        // Example: flag false and no EXTRA_SHOW_MAIN extra means the consent path; either one
        // being true skips the question.
        if (AppSettings.getInstance().getStoredFlag() || isShowMainIntent(getIntent())) {
            showMainContent();
        } else {
            MainPageInitializer.getInstance().init();
            splash.askConsent(this::onPrivacyResult);
        }
    }

    private void onPrivacyResult(boolean agreed) {
        // The initializer learns the answer before the content is shown or the activity finishes.
        MainPageInitializer.getInstance().onConsentResult(agreed);
        if (agreed) {
            showMainContent();
        } else {
            finish();
        }
    }

    private static boolean isShowMainIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra(SensorMainBusinessService.EXTRA_SHOW_MAIN, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        mainService().onNewIntent(this, intent);
        if (isShowMainIntent(intent)) {
            showMainContent();
        }
    }

    /** 检查权限后加载首页（只做一次）。 */
    public void showMainContent() {
        // Runs before the guard, so a repeat call still hides the splash even though no second
        // load starts.
        splash.dismiss();
        if (mainRequested) {
            return;
        }
        mainRequested = true;
        // Granted and denied both load the fragment, so refusing permissions does not block the
        // main page; only onRequestStart shows the status line.
        mainService().checkPermissions(new PermissionListener() {
            @Override
            public void onRequestStart() {
                showStatus("Requesting permissions");
            }

            @Override
            public void onGranted() {
                loadMainFragment();
            }

            @Override
            public void onDenied() {
                loadMainFragment();
            }
        });
    }

    private void loadMainFragment() {
        // Hides the permission status text before the page appears.
        status.setVisibility(View.GONE);
        mainService().loadMainFragment(this, new MainPageConfig(), this::showFragment);
    }

    /** 首页服务通过宿主服务打开首页时调用：组件禁止时加载 blockedUrl，否则 normalUrl。 */
    public void openMainPage(MainPageConfig config) {
        splash.dismiss();
        // The AppSettings flag picks which of the caller's two URLs the page loads.
        String url = AppSettings.getInstance().isBlockedByComponent() ? config.blockedUrl : config.normalUrl;
        showFragment(MainPageFragment.newInstance(url));
    }

    public void showFragment(LayoutBaseFragment fragment) {
        if (fragment == null || isFinishing()) {
            return;
        }
        // Applies the replace immediately, even after state is saved, so late callbacks can still
        // swap the page; any fragment already in the container is removed.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
    }

    public Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentById(containerId);
    }

    public SplashScreen getSplash() {
        return splash;
    }

    private void showStatus(String text) {
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    /**
     * Sticky, so an event posted before registration is still delivered when onStart registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMainEvent(MainSubscriber event) {
        showMainContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStateChanged(StateChangedEvent event) {
        showStatus(event.getState() ? "Reward task ready" : "Reward task not ready");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // While stopped, non-sticky events are missed.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainService().onMainResume(this);
    }

    @Override
    protected void onPause() {
        mainService().onMainPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (current.get() == this) {
            current.clear();
        }
        mainService().onMainDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mainService().handleActivityResult(requestCode, resultCode, data);
    }
}
