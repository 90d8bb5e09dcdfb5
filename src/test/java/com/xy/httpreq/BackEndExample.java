/*
 * Runs every AdReqUtils job once against a local back end and prints what each callback got, for
 * reading rather than asserting. Jobs without a callback are only queued; because one thread sends
 * all requests in order, each later call that waits on its answer also waits for them.
 */
package com.xy.httpreq;

import static com.xy.httpreq.AdReqUtilsTest.call;

import android.net.Uri;

import com.game.main.CmgameApplication;
import com.play.sdk.Configure;
import com.xy.backend.BackEnd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The start: runs each job of AdReqUtils once against the stand-in back end, which prints every
 * request that it gets and its answer. Run alone: mvn -q test -Dtest=BackEndExample
 */
@RunWith(RobolectricTestRunner.class)
public class BackEndExample {

    @Test
    public void run() throws Exception {
        // The port comes from the rooturl setting so the server listens where the requests go; a
        // rooturl without a port gives -1, which InetSocketAddress rejects.
        BackEnd backEnd = new BackEnd(Uri.parse(Configure.getString(CmgameApplication.mContext, "rooturl")).getPort());
        try {
            AdReqUtils adReqUtils = AdReqUtils.getInstance();
            System.out.println("getByteStr(\"token\") = " + AdReqUtils.getByteStr("token"));
            System.out.println("setFeedback got " + call(cb -> adReqUtils.setFeedback("{\"opinion\":\"more levels\"}", cb)));
            adReqUtils.getPlatform();
            adReqUtils.setXiaomiCode(Collections.singletonMap("code", "login-code"));
            adReqUtils.setRecord(AdType.spot, AdType.onclick, AdType.banner, AdType.spot, "ad1");
            adReqUtils.setEventsOther(Action.pay, Action.success);
            adReqUtils.setEventsOther("level_1");
            adReqUtils.setCommonEvent("10001");
            adReqUtils.setlevelRecord("{\"level\":1}");
            // Requests go one after another, so the openId is stored once this answer is back.
            System.out.println("getGameGoodsID got " + call(cb -> adReqUtils.getGameGoodsID("A1", cb)));
            String order = call(cb -> adReqUtils.getGoodsSend("A1", cb));
            System.out.println("getGoodsSend got " + order);
            // The orderSn from the back end's answer ties the next three calls to the order it
            // keeps in memory.
            String orderSn = new JSONObject(order).getJSONObject("data").getString("orderSn");
            System.out.println("getOrderInfo got " + call(cb -> adReqUtils.getOrderInfo(orderSn, cb)));
            System.out.println("setBindOrder got " + call(cb -> adReqUtils.setBindOrder(orderSn, "three-1", cb)));
            System.out.println("setUpAppOrder got " + call(cb -> adReqUtils.setUpAppOrder(orderSn, 1, cb)));
            // All requests have arrived by now, since the last call waited for its answer.
            System.out.println("the back end saw " + backEnd.requests.size() + " requests");
        } finally {
            backEnd.stop();
        }
    }
}
