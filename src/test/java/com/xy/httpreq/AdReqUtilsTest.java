/*
 * Checks each request that AdReqUtils sends by catching it on a local HTTP back end at port 8089:
 * its path, method, query and JSON body, with the payment bodies AES-decoded the way AES.encode
 * wrote them. call turns a callback job into a blocking wait on its answer, and next or nextBody
 * take the back end's requests strictly in arrival order, so a test must take them in the order
 * they were sent. A fresh back end runs for each test, while AdReqUtils and the single thread that
 * sends its requests stay the same across tests.
 */
package com.xy.httpreq;

import static org.junit.Assert.*;

import android.content.Context;

import com.game.main.CmgameApplication;
import com.xy.backend.BackEnd;
import com.xy.utils.AES;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AdReqUtilsTest {

    private BackEnd backEnd;
    private AdReqUtils adReqUtils;

    @Before
    public void setUp() throws Exception {
        // A new server per test gives each test an empty request queue and order store; every test
        // counts on this port being where AdReqUtils sends.
        backEnd = new BackEnd(8089);
        adReqUtils = AdReqUtils.getInstance();
    }

    @After
    public void tearDown() {
        // Frees the port so the next test's back end can bind it.
        backEnd.stop();
    }

    /** Runs a job that takes a callback and gives back what the callback got. */
    static String call(Consumer<HttpReqUtils.HttpCallBack> job) throws InterruptedException {
        // A queue, because the callback runs on the request thread while the test thread waits
        // here for it.
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        job.accept(new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String res) {
                got.add(res);
            }

            @Override
            public void OnFailure(String error) {
                // The prefix lets a test tell a failure from an answer body, as
                // aFailedRequestReachesOnFailure checks.
                got.add("failure: " + error);
            }
        });
        // On timeout poll gives null and the assert fails the test instead of letting it hang.
        String answer = got.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", answer);
        return answer;
    }

    private BackEnd.Request next(String path) throws InterruptedException {
        // Takes the oldest request not yet taken, so a test must take an earlier request before it
        // can reach a later one, as getOrderInfoAnswersTheOrder does.
        BackEnd.Request request = backEnd.requests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the back end", request);
        assertEquals(path, request.path());
        return request;
    }

    private JSONObject nextBody(String path) throws Exception {
        BackEnd.Request request = next(path);
        assertEquals("POST", request.method());
        // The body must be plain JSON; the payment calls' encoded bodies go through decode
        // instead.
        return new JSONObject(request.body());
    }

    // Requests go one after another, so once this answer is back every earlier callback has run.
    private void waitForEarlierAnswers() throws InterruptedException {
        // The back end answers an unknown order with code 400 inside an HTTP 200, so this still
        // reaches onSuccess and the wait can't time out.
        call(cb -> adReqUtils.getOrderInfo("none", cb));
    }

    private static JSONObject decode(String body) throws Exception {
        // Reverses AES.encode with the same key, mode and padding; the JVM's basic Base64 decoder
        // reads the app's NO_WRAP output.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8));
    }

    private String createOrder() throws Exception {
        // The back end keeps the new order in memory, so its orderSn is known only to this test's
        // back end.
        return new JSONObject(call(cb -> adReqUtils.getGoodsSend("A1", cb))).getJSONObject("data").getString("orderSn");
    }

    @Test
    public void startTakesRootUrlAndVersionCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric must build the manifest's application, so mContext is set before AdReqUtils
        // is used.
        assertTrue(app instanceof CmgameApplication);
        assertSame(app, CmgameApplication.mContext);

        adReqUtils.setCommonEvent("10001");
        JSONObject body = nextBody("/app/events/commonEvent");
        assertEquals("2", body.getString("gameVersion"));
        assertEquals("10001", body.getString("eventCode"));
    }

    @Test
    public void getByteStrXorsEachByteWith0x38() {
        // Worked case: 'A' is 0x41 and 0x41 ^ 0x38 = 0x79, 'y'; 'B' is 0x42, giving 0x7A, 'z'. The
        // same XOR undoes itself, so applying it twice gives back the input.
        assertEquals("yz", AdReqUtils.getByteStr("AB"));
        assertEquals("token-1", AdReqUtils.getByteStr(AdReqUtils.getByteStr("token-1")));
    }

    @Test
    public void setFeedbackPostsTheBodyAsGiven() throws Exception {
        assertEquals("{\"code\":200}", call(cb -> adReqUtils.setFeedback("{\"opinion\":\"slow\"}", cb)));
        assertEquals("slow", nextBody("/app/feedback/opinion").getString("opinion"));
    }

    @Test
    public void getPlatformCallsTheLoginStatistic() throws Exception {
        adReqUtils.getPlatform();
        assertEquals("GET", next("/app/login/platformCallBack").method());
    }

    @Test
    public void setXiaomiCodeStoresTheOpenId() throws Exception {
        adReqUtils.setXiaomiCode(Collections.singletonMap("code", "c 1"));
        // The code goes out as a query parameter; its space checks that it is URL-encoded and read
        // back unchanged.
        assertEquals("c 1", next("/app/three/openid").param("code"));
        waitForEarlierAnswers();
        // The back end answers openId "openid-" plus the code, and it is stored under "openId",
        // the key PaySave.userInfo reads.
        assertEquals("openid-c 1", SpUtils.getStr(CmgameApplication.mContext, "openId"));

        // An answer without data.openId leaves the stored one as it was.
        adReqUtils.setXiaomiCode(Collections.emptyMap());
        // With no code sent, the back end answers code 400 without data.openId.
        waitForEarlierAnswers();
        assertEquals("openid-c 1", SpUtils.getStr(CmgameApplication.mContext, "openId"));
    }

    @Test
    public void setRecordCountsClicksAndPostsTheAdRecord() throws Exception {
        JSONObject record = null;
        // Each of the first five clicks sends a commonEvent with code 80000 + click, e.g. "80003"
        // on the third, before its adRecord; the sixth sends only the adRecord, and clickcount_AD
        // ends at 6.
        for (int click = 1; click <= 6; click++) {
            adReqUtils.setRecord(AdType.spot, AdType.onclick, AdType.banner, AdType.spot, "ad7");
            if (click <= 5) {
                assertEquals("" + (80000 + click), nextBody("/app/events/commonEvent").getString("eventCode"));
            }
            record = nextBody("/app/events/adRecord");
        }
        // The arguments map in order to type, action, location, clickLocation and advertId;
        // bundleId reads 0.
        assertEquals("onclick", record.getString("action"));
        assertEquals("banner", record.getString("location"));
        assertEquals("spot", record.getString("type"));
        assertEquals("ad7", record.getString("advertId"));
        assertEquals(0, record.getLong("bundleId"));
        assertEquals("spot", record.getString("clickLocation"));
        assertEquals(6, SpUtils.getInt(CmgameApplication.mContext, "clickcount_AD"));

        // A null clickLocation still sends the record, without that field.
        adReqUtils.setRecord(AdType.banner, AdType.show, AdType.banner, null, "ad8");
        record = nextBody("/app/events/adRecord");
        assertEquals("ad8", record.getString("advertId"));
        assertTrue(record.has("timestamp"));
        assertFalse(record.has("clickLocation"));
    }

    @Test
    public void setEventsOtherPostsCustomEvents() throws Exception {
        adReqUtils.setEventsOther(Action.pay, Action.success);
        JSONObject typed = nextBody("/app/events/customEvents");
        assertEquals("pay", typed.getString("type"));
        assertEquals("success", typed.getString("action"));

        adReqUtils.setEventsOther("level_3");
        JSONObject named = nextBody("/app/events/customEvents");
        assertEquals("gameEvent", named.getString("type"));
        assertEquals("level_3", named.getString("action"));
    }

    @Test
    public void setCommonEventSendsDeviceIdsOnlyOnceTheProtocolIsAgreed() throws Exception {
        Context context = CmgameApplication.mContext;
        // The device ids are stored before the protocol is agreed, so their absence from the first
        // body comes from the missing agreement, not from missing values.
        SpUtils.put(context, "OAID", "oa");
        SpUtils.put(context, "GAID", "ga");
        SpUtils.put(context, "Androidid", "an");
        SpUtils.put(context, "IMEI", "im");
        adReqUtils.setCommonEvent("20001");
        assertFalse(nextBody("/app/events/commonEvent").has("oaid"));

        // commit writes the flag before returning, so the next setCommonEvent reads it as agreed.
        context.getSharedPreferences("SharedInfo", Context.MODE_PRIVATE).edit().putBoolean("isAgreeProtocol", true).commit();
        adReqUtils.setCommonEvent("20002");
        JSONObject body = nextBody("/app/events/commonEvent");
        assertEquals("oa", body.getString("oaid"));
        assertEquals("ga", body.getString("gaid"));
        assertEquals("an", body.getString("androidId"));
        assertEquals("im", body.getString("imei"));
    }

    @Test
    public void setlevelRecordPostsTheBodyAsGiven() throws Exception {
        // The string goes out as the body unchanged, so it must be valid JSON for nextBody to
        // parse.
        adReqUtils.setlevelRecord("{\"level\":4}");
        assertEquals(4, nextBody("/app/events/levelRecord").getInt("level"));
    }

    @Test
    public void getGameGoodsIDAsksForTheAction() throws Exception {
        String answer = call(cb -> adReqUtils.getGameGoodsID("A9", cb));
        // The back end echoes the actionId query parameter in data, which ties the answer to this
        // request.
        assertEquals("A9", next("/api/goods/getGameGoodsByAId").param("actionId"));
        assertEquals("A9", new JSONObject(answer).getJSONObject("data").getString("actionId"));
    }

    @Test
    public void getGoodsSendCreatesAnEncodedOrder() throws Exception {
        SpUtils.put(CmgameApplication.mContext, "openId", "player9");
        assertNotNull(createOrder());
        JSONObject order = decode(next("/app/payment/createLocalOrder").body());
        assertEquals("A1", order.getString("actionId"));
        assertEquals(1, order.getInt("count"));
        assertEquals("mi", order.getString("payType"));
        // userInfo carries the openId stored just before.
        assertEquals("player9", order.getString("userInfo"));
    }

    @Test
    public void getOrderInfoAnswersTheOrder() throws Exception {
        String orderSn = createOrder();
        JSONObject data = new JSONObject(call(cb -> adReqUtils.getOrderInfo(orderSn, cb))).getJSONObject("data");
        assertEquals(orderSn, data.getString("orderSn"));
        assertEquals(0, data.getInt("status"));
        // createOrder's request is still first in the queue and must be taken before the query can
        // be.
        next("/app/payment/createLocalOrder");
        assertEquals(orderSn, next("/app/payment/queryOrderInfo").param("orderSn"));
    }

    @Test
    public void setBindOrderPostsTheEncodedThreeId() throws Exception {
        call(cb -> adReqUtils.setBindOrder("sn1", "three1", cb));
        JSONObject body = decode(next("/app/payment/bindThreeOrder").body());
        assertEquals("sn1", body.getString("orderSn"));
        assertEquals("three1", body.getString("threeId"));
    }

    @Test
    public void setUpAppOrderPostsTheEncodedStatus() throws Exception {
        call(cb -> adReqUtils.setUpAppOrder("sn2", 1, cb));
        JSONObject body = decode(next("/app/payment/upAppOrderStatus").body());
        assertEquals("sn2", body.getString("orderSn"));
        assertEquals(1, body.getInt("status"));
    }

    @Test
    public void aFailedRequestReachesOnFailure() throws Exception {
        // With the server stopped the connection is refused, and the callback gets OnFailure.
        backEnd.stop();
        assertTrue(call(cb -> adReqUtils.getOrderInfo("sn3", cb)).startsWith("failure: "));
        // Restarts on the same port so tearDown has a running server to stop.
        backEnd = new BackEnd(8089);
    }
}
