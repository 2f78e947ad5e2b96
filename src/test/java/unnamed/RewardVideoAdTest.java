package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.service.TaskServiceImpl;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The CSJ and GDT reward videos, made by their factories, load through the stand-ins, show and reward. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {

    private static AdLoader csj(AdTypeRun run, String codeId) {
        AdLoader loader = new DefaultAdLoaderFactory2().createLoader(run.activity, new AdSdkInitializer3(),
                AdTypeRun.item(codeId, 1), run.listener(), run.params, "pos_8");
        CsjBiddingAdLoader.setBidResult((CsjBiddingAdLoader) loader, "adm", 1.5, "[]", "[]");
        return loader;
    }

    private static AdLoader gdt(AdTypeRun run, String codeId) {
        AdLoader loader = new AdLoaderCreator().createLoader(run.activity, new GdtSdkInitializer(),
                AdTypeRun.item(codeId, 6), run.listener(), run.params, "pos_8");
        loader.load();
        return loader;
    }

    @Test
    public void rewardVideosShowAndRewardTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTypeRun csj = new AdTypeRun(activity);
        assertEquals(List.of("loaded", "shown", "clicked", "complete", "reward", "closed"), csj.show(csj(csj, "csj_1")));
        AdTypeRun gdt = new AdTypeRun(activity);
        assertEquals(List.of("loaded", "shown", "clicked", "complete", "reward", "closed"), gdt.show(gdt(gdt, "gdt_6")));
    }

    /** The GDT reward video is available to a bidding level while loaded and not shown, and no longer once shown. */
    @Test
    public void gdtRewardVideoIsAvailableUntilShown() {
        AdTypeRun gdt = new AdTypeRun(Robolectric.buildActivity(Activity.class).setup().get());
        AdLoader loader = gdt(gdt, "gdt_6");
        ShadowLooper.idleMainLooper();
        assertTrue(loader.isLoaded());
        assertTrue(loader.isAvailable());
        gdt.show(loader);
        assertFalse(loader.isAvailable());
    }

    @Test
    public void rewardVideoWithoutCodeIdFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTypeRun csj = new AdTypeRun(activity);
        assertEquals(List.of("failed"), csj.show(csj(csj, null)));
        AdTypeRun gdt = new AdTypeRun(activity);
        assertEquals(List.of("failed"), gdt.show(gdt(gdt, null)));
    }

    public static class StateRecorder {
        final List<Boolean> states = new ArrayList<>();

        @Subscribe
        public void onState(StateChangedEvent event) {
            states.add(event.getState());
        }
    }

    /**
     * From the app's start: the reward task asks the app's ad service for its position's ad, which loads through
     * the network stand-in and shows; the played video's reward is reported to the server (its address is hidden, so
     * the report fails) and the task ends not rewarded: one state event and the task's result.
     */
    @Test
    public void rewardTaskFromTheStartShowsItsAdAndEnds() throws Exception {
        AdTypeRun.startApp();
        StateRecorder recorder = new StateRecorder();
        EventBus.getDefault().register(recorder);
        try {
            AdTypeRun.storePosition("8008", 11);
            RewardTaskController.getInstance().setPendingState(8008);
            RewardTaskController.getInstance().dispatchPending();
            AdTypeRun.await(() -> !recorder.states.isEmpty());
            assertEquals(List.of(false), recorder.states);
            TaskServiceImpl tasks = (TaskServiceImpl) ComponentManager.Companion.getInstance().getTaskProvider();
            assertTrue(tasks.isLastLoadFinished());
        } finally {
            EventBus.getDefault().unregister(recorder);
            AdTypeRun.stopApp();
        }
    }

    /** The reward task without an ad position to ask ends not rewarded: one state event, one task result. */
    @Test
    public void rewardTaskWithoutPositionEndsNotRewarded() {
        StateRecorder recorder = new StateRecorder();
        EventBus.getDefault().register(recorder);
        try {
            RewardTaskController.getInstance().setPendingState(RewardTaskController.NOT_SET);
            RewardTaskController.getInstance().dispatchPending();
            ShadowLooper.idleMainLooper();
            assertEquals(List.of(false), recorder.states);
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
    }
}
