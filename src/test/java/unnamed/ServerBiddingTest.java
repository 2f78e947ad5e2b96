package unnamed;

import static org.junit.Assert.assertEquals;

import com.talratra.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 11: server-side bidding per network. */
@RunWith(RobolectricTestRunner.class)
public class ServerBiddingTest {

    private static void awaitMain(List<?> answers) throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The KS bid request reaches the transport (hidden address) and ends in the caller's failure path. */
    @Test
    public void ksBidRequestEndsInFailure() throws Exception {
        List<String> answers = new ArrayList<>();
        BidApi.getInstance().requestBid("token", "1001", "req", new BidCallback<KuaiShouS2SBiddingBean.Resp>() {
            @Override public void onSuccess(KuaiShouS2SBiddingBean.Resp data) { answers.add("success"); }
            @Override public void onFailure(String msg) { answers.add("failure"); }
        });
        awaitMain(answers);
        assertEquals(List.of("failure"), answers);
    }

    /** The GDT bid request reaches the transport and ends in the caller's failure path. */
    @Test
    public void gdtBidRequestEndsInFailure() throws Exception {
        List<String> answers = new ArrayList<>();
        GdtS2SBidClient.getInstance().requestBid("app", "pos", "buyer", "1.2.3.4", new ResultCallback<GDTS2SBiddingBean.Resp>() {
            @Override public void onSuccess(GDTS2SBiddingBean.Resp data) { answers.add("success"); }
            @Override public void onFailure(String msg) { answers.add("failure"); }
        });
        awaitMain(answers);
        assertEquals(List.of("failure"), answers);
    }
}
