/*
 * A watcher on the shared default Volley queue records each request as it is queued. Each test
 * makes a request through one client and waits in sentAndFailed until the client's error callback
 * fires, then takes the queued request of the expected class. It checks how the body is coded,
 * then passes crafted byte replies through the request's own parseNetworkResponse and hands the
 * result to ExecutorDelivery, as the queue does. The answer and error holders then show what
 * reached the client's success and error listeners. A JSON relay client, a protobuf client, a gzip
 * config client, a signed client and plain JSON and string requests are each covered this way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.encode.encode24.GZEncodeUtils;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;
import com.talratra.guang.convert.Convert;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A request built by a client goes through the real Volley queue to the transport and, the address being
 * hidden, ends in the client's error callback; an answer handed to the request's own parse path reaches its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, because queue events arrive from Volley's threads while the test walks the
     * list.
     */
    private final List<Request<?>> queued = new CopyOnWriteArrayList<>();
    /**
     * Only the queued event is kept, so each request is listed once even though the queue reports
     * later stages too.
     */
    private final RequestQueue.RequestEventListener watcher = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request);
    };
    /**
     * Each holder keeps only the latest delivery, so an assertion reads the result of the most
     * recent deliver call.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void watchQueue() {
        // Added before each test and removed after it, so the shared queue never keeps a watcher
        // from an earlier test.
        RequestManager.getDefaultQueue(app).addRequestEventListener(watcher);
    }

    @After
    public void stopWatching() {
        RequestManager.getDefaultQueue(app).removeRequestEventListener(watcher);
    }

    /** The request of the given kind that the client put on the queue, once its transport error was delivered. */
    private <R> R sentAndFailed(Class<R> kind) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds; each round idles the main looper so
        // Volley's posted error delivery can run.
        for (int i = 0; i < 1000 && error.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // getAndSet(null) clears the error, so a later error check sees only what the crafted
        // replies cause.
        assertNotNull("the transport's failure reaches the client's error callback", error.getAndSet(null));
        // The first queued request of that class is taken; in jsonRequests each kind is a
        // different class, so earlier entries are not picked again.
        for (Request<?> r : queued) if (kind.isInstance(r)) return kind.cast(r);
        throw new AssertionError("no " + kind.getSimpleName() + " went through the queue");
    }

    private static NetworkResponse wire(byte[] body) {
        return new NetworkResponse(body);
    }

    /** Hands a parsed answer to the request the way the queue's own delivery does. */
    private static void deliver(Request<?> sent, Response<?> parsed) {
        // ExecutorDelivery posts to the main-looper handler and calls the success or error
        // listener depending on whether the parsed response succeeded; idling runs that post.
        new ExecutorDelivery(new Handler(Looper.getMainLooper())).postResponse(sent, parsed);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void encryptedJsonRequest() throws Exception {
        // a BaseApiClient's own builder (its addresses need the AdConfig module, which the start doesn't register)
        new ApiRequests(app).newRequest().setUrl("").setBody(new JSONObject())
                .setSuccessListener(answer::set).setErrorListener(error::set).build().execute();
        JsonApiRequest2.JsonStringRequest sent = sentAndFailed(JsonApiRequest2.JsonStringRequest.class);
        // The body must be Convert-coded JSON; JSONObject throws if the decoded text does not
        // parse.
        new JSONObject(Convert.decode(new String(sent.getBody(), StandardCharsets.UTF_8)));

        // The reply is coded with Convert.encode like the body, and the success listener gets the
        // nested object, not the whole reply.
        deliver(sent, sent.parseNetworkResponse(wire(Convert.encode("{\"\":{\"\":0}}").getBytes())));
        assertEquals("{\"\":0}", answer.get().toString());
        // A reply without the nested object becomes a YGServerError carrying the reply's number, 7
        // here.
        deliver(sent, sent.parseNetworkResponse(wire(Convert.encode("{\"\":7}").getBytes())));
        assertEquals(7, ((YGServerError) error.get()).getErrorCode());
    }

    @Test
    public void protobufRequest() throws Exception {
        // as AdStrategyApi.requestStrategy builds it (its address needs the AdConfig module the start doesn't register)
        ProtobufRequest.newBuilder(app, AdAutoStrategyProto.AdAutoStrategyResponse.getDefaultInstance())
                .setRequestMessage(AdAutoStrategyProto.AdAutoStrategyRequest.getDefaultInstance())
                .setUrl("").setMethod(1).setSuccessListener(answer::set).setErrorListener(error::set).build().execute();
        ProtobufRequest.ProtobufNetRequest<?> sent = sentAndFailed(ProtobufRequest.ProtobufNetRequest.class);

        AdAutoStrategyProto.AdAutoStrategyResponse strategies = AdAutoStrategyProto.AdAutoStrategyResponse.newBuilder()
                .addAutoStrategies(AdAutoStrategyProto.AdAutoStrategy.getDefaultInstance()).build();
        // The envelope has code 0 and the strategy response's bytes as data, which parse into the
        // type given to newBuilder.
        byte[] ok = NetProtobuf.Response.newBuilder().setCode(0).setData(strategies.toByteString()).build().toByteArray();
        deliver(sent, sent.parseNetworkResponse(wire(ok)));
        // Protobuf messages compare by value, so the parsed copy equals the one built here.
        assertEquals(strategies, answer.get());
        byte[] refused = NetProtobuf.Response.newBuilder().setCode(3).setMsg("no").build().toByteArray();
        // A non-zero envelope code with a message reaches the error listener as YGServerError with
        // code 3.
        deliver(sent, sent.parseNetworkResponse(wire(refused)));
        assertEquals(3, ((YGServerError) error.get()).getErrorCode());
    }

    @Test
    public void gzipRequest() throws Exception {
        // getRequest exposes the request itself; sentAndFailed below is used only to wait for its
        // failure.
        GzipJsonRequest sent = (GzipJsonRequest) AdConfigClient.getInstance()
                .fetchAdConfigSimple(answer::set, error::set).getRequest();
        sentAndFailed(GzipJsonRequest.class);
        // The body is aEn3-coded text, and aDe3 must turn it back into the empty JSON object that
        // was sent.
        assertEquals("{}", GZEncodeUtils.aDe3(new String(sent.getBody(), StandardCharsets.UTF_8)));

        // the answer's two codings are undone; its delivery stops at AdLogManager's hidden tag markers
        byte[] reply = FileUtil.gzipCompress(GZEncodeUtils.aEn3("{\"\":{\"\":1}}").getBytes());
        // The reply is gzipped over an aEn3 coding; parsing undoes both and its result is the
        // plain JSON text.
        assertEquals("{\"\":{\"\":1}}", sent.parseNetworkResponse(wire(reply)).result);
    }

    @Test
    public void signedRequest() throws Exception {
        new JsonApiRequest.Builder(app).setBody(new JSONObject().put("q", "1"))
                .setListener(answer::set).setErrorListener(error::set).build().sendSigned();
        SignedJsonRequest sent = sentAndFailed(SignedJsonRequest.class);
        // The signed body is gzipped JSON with at least one field.
        assertTrue(new JSONObject(FileUtil.gunzipToString(sent.getBody())).length() > 0);

        // This reply is only gzipped, with no Convert coding, and the nested object is what
        // reaches the success listener.
        deliver(sent, sent.parseNetworkResponse(wire(FileUtil.gzipCompress("{\"\":{\"\":0}}".getBytes()))));
        assertEquals("{\"\":0}", answer.get().toString());
    }

    @Test
    public void jsonRequests() throws Exception {
        ApiRequester2.newBuilder(app).setUrl("").setSuccessListener(answer::set).setErrorListener(error::set)
                .build().sendUnsigned();
        ApiJsonRequest2 plain = sentAndFailed(ApiJsonRequest2.class);
        // The unsigned request reads the same gzipped reply format as the signed one.
        deliver(plain, plain.parseNetworkResponse(wire(FileUtil.gzipCompress("{\"\":{\"\":0}}".getBytes()))));
        assertEquals("{\"\":0}", answer.get().toString());

        ApiJsonRequest cached = ApiJsonRequest.createCached("", new JSONObject(), answer::set, error::set);
        // Added to the queue directly, with no client, so only its queueing and failure are
        // checked.
        RequestManager.getDefaultQueue(app).add(cached);
        sentAndFailed(ApiJsonRequest.class);

        NetworkStringRequest text = new NetworkStringRequest("", answer::set, error::set);
        RequestManager.getDefaultQueue(app).add(text);
        sentAndFailed(NetworkStringRequest.class);
        // Plain text is passed through unchanged to the success listener.
        deliver(text, text.parseNetworkResponse(wire("plain answer".getBytes())));
        assertEquals("plain answer", answer.get());
    }
}
