/*
 * Builds the game's HTTP requests and sends them to one backend base URL. The requests cover ad
 * and custom event tracking, common events that carry cached device identifiers, level records,
 * feedback, a login callback and payment orders. The constructor has to run before any request
 * method, because it sets the static base URL and version string that the request methods read;
 * getInstance creates that first instance on demand. Each method builds a JSON body or query map
 * and passes it to HttpReqUtils with a path appended to the base URL. Several methods return
 * silently when a Configure flag is off.
 */
package com.xy.httpreq;

import android.util.Log;

import com.game.main.CmgameApplication;
import com.play.manager.RecordAd;
import com.play.protocol.SharedInfoService;
import com.play.sdk.Configure;
import com.umeng.analytics.game.UMGameAgent;
import com.util.JniUtil;
import com.util.PaySave;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;
import com.xy.utils.XLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReqUtils {

    private static AdReqUtils adReqUtils;

    /**
     * Creates the shared instance on first call and reuses it afterwards. The constructor is also
     * public, and any new construction recomputes the static baseurl and gameVersion.
     */
    public static AdReqUtils getInstance() {
        if (null == adReqUtils) {
            adReqUtils = new AdReqUtils();
        }
        return adReqUtils;
    }

    /**
     * Fallback base address, used only when the "rooturl" setting is null or empty; the
     * constructor strips any '%' characters from it.
     */
    private static String urls = "https://api.example";
    /**
     * Static, so every instance and every request method shares the values the constructor last
     * wrote.
     */
    private static String rooturl, baseurl, gameVersion;
    /**
     * Cached device identifiers, filled lazily by setCommonEvent from SpUtils; once set they are
     * not reloaded.
     */
    private static String Androidid, Gaid, IMEI, Oaid;

    /**
     * Prefers the configured "rooturl" as the base URL and otherwise uses the cleaned fallback;
     * gameVersion becomes the app version code as a string.
     */
    public AdReqUtils() {
        rooturl = Configure.getString(CmgameApplication.mContext, "rooturl");
        if (rooturl == null || rooturl.equals("")) {
            baseurl = urls.replaceAll("%", "");
        } else {
            baseurl = rooturl;
        }
        gameVersion = "" + DeviceUtils.getAppVersionCode(CmgameApplication.mContext);
    }

    // 逐字节与 0x38 异或
    public static String getByteStr(String uuid) {
        // getBytes and the String constructor both use the platform default charset. Because XOR
        // is its own inverse, running ASCII text through twice returns it unchanged, e.g. 'A'
        // (0x41) becomes 0x79 'y' and back.
        byte[] b = uuid.getBytes();
        for (int i = 0; i < b.length; i++) {
            b[i] ^= 0x38;
        }
        return new String(b, 0, b.length);
    }

    /*
     * 提交反馈
     * */
    public void setFeedback(String jsons, HttpReqUtils.HttpCallBack httpCallBack) {

        // The caller supplies the JSON body as is and receives the server's callback directly.
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/feedback/opinion", jsons, httpCallBack);
    }

    /*
     * 登录接口统计
     * */
    public void getPlatform() {
        // Reports only when "loginchannel" is 1; the response is only logged.
        if (Configure.getInt(CmgameApplication.mContext, "loginchannel") != 1) {
            return;
        }
        HttpReqUtils.getInstance().GetReq(baseurl + "/app/login/platformCallBack", null, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String res) {
                Log.e("=============", "登录接口统计" + res);
            }

            @Override
            public void OnFailure(String error) {

            }
        });
    }

    //上传code
    public void setXiaomiCode(Map<String, String> map) {

        // Sends the given map as query parameters.
        HttpReqUtils.getInstance().GetReq(baseurl + "/app/three/openid", map, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String res) {

                Log.e("=============", "上传code" + res);
                try {
                    // Expects {"data":{"openId":...}}; if that shape is missing, the JSONException
                    // is ignored and nothing is stored.
                    JSONObject response = new JSONObject(res);
                    JSONObject data = response.getJSONObject("data");
                    String openId = data.getString("openId");

                    SpUtils.put(CmgameApplication.mContext, "openId", openId);
                    Log.e("openId", "openId---------" + openId);

                } catch (JSONException e) {
                }
            }

            @Override
            public void OnFailure(String error) {
            }
        });

    }


    /*
     * 记录广告的事件
     * */
    int count = 1;
    /**
     * Show counters for the two ad kinds start at 1 and are passed before incrementing, so the
     * first show reports 1. They are per instance and are not persisted, so they restart with each
     * new object.
     */
    int bcount = 1;

    public void setRecord(AdType type, AdType action, AdType location, AdType clickLocation, String advertId) {
        if (type == AdType.spot && action == AdType.show) {
            try {
                Class<?> clazz = Class.forName("com.play.util.DDDD");
                Method method = clazz.getMethod("cc", int.class, String.class);
                // Invoked reflectively as a static method; if the class or method is absent, the
                // exception is ignored and the counter still advances.
                method.invoke(null, count, advertId);
            } catch (Exception e) {
            }
            count++;


        } else if (type == AdType.banner && action == AdType.show) {
            try {
                Class<?> clazz = Class.forName("com.play.util.DDDD");
                Method method = clazz.getMethod("bb", int.class, String.class);
                method.invoke(null, bcount, advertId);
            } catch (Exception e) {
            }
            bcount++;
        }
        if (AdType.onclick == action) {
            // The click total is persisted under "clickcount_AD", so it keeps growing across app
            // restarts.
            int clickcount = SpUtils.getInt(CmgameApplication.mContext, "clickcount_AD");

            // The += updates the local variable as well as the stored value, so the comparison
            // below sees the new count.
            SpUtils.put(CmgameApplication.mContext, "clickcount_AD", clickcount += 1);

            // A "ckcount" of 0 means unset and falls back to 5.
            int ckcount = Configure.getAscribeto("ckcount") == 0 ? 5 : Configure.getAscribeto("ckcount");
            // Only the first ckcount clicks produce a common event, coded 80000 plus the click
            // number. For example, a stored 4 becomes 5, and 5 <= 5 sends "80005"; a stored 5
            // becomes 6 and sends nothing.
            if (clickcount <= ckcount) {
                getInstance().setCommonEvent("" + (80000 + clickcount));
            }
        }

        // Everything below, including the RecordAd event, runs only when "ad_track_log" is true.
        // The counters and click events above run regardless.
        if (!HttpjsonUtils.getInstance().getBoolean("ad_track_log")) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("action", action.name()); //事件
            jsonObject.put("location", location.name()); //位置
            jsonObject.put("type", type.name());//广告类型
            jsonObject.put("advertId", advertId);//广告id
            jsonObject.put("nonceStr", SignUtils.getNonceStr());
            long bundleId = 0;
            try {
                // A missing or non-numeric bundle id leaves bundleId at 0 instead of aborting the
                // record.
                bundleId = Long.parseLong(JniUtil.getBundleId("bundleId"));
            } catch (Exception e) {
            }
            jsonObject.put("bundleId", bundleId);
            jsonObject.put("timestamp", SignUtils.getTime() + "");
            // clickLocation must be non-null. Otherwise name() throws, the exception is swallowed,
            // and the object is sent without clickLocation.
            jsonObject.put("clickLocation", clickLocation.name());//位置
        } catch (Exception e) {
        }
        if (null == jsonObject)
            return;
        Log.i("======setRecord", type.name() + "==" + action.name() + "==" + location.name());
        RecordAd.setUmEvent(type.name(), action.name(), location.name());
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/adRecord", jsonObject.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String res) {

            }

            @Override
            public void OnFailure(String error) {
            }
        });
    }

    /*
     * 自定义事件上报
     * */
    public void setEventsOther(Action type, Action action) {
        // When "reqprotocol" is 1, nothing is recorded at all, not even the RecordAd event.
        if (Configure.getInt(CmgameApplication.mContext, "reqprotocol") == 1) {
            return;
        }
        XLog.e("========", type.name() + "==" + action.name());
        RecordAd.setUmEvent(type.name(), action.name());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("action", action.name());
            jsonObject.put("type", type.name());
        } catch (Exception e) {
        }
        if (null == jsonObject)
            return;

        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/customEvents", jsonObject.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void OnFailure(String error) {
            }
        });
    }
    /**
     * Unlike the overload above, this one sends the UMGameAgent event before the "reqprotocol"
     * check, so that event goes out even when the server post is skipped.
     */
    public void setEventsOther(String eventstr){
        UMGameAgent.onEvent(CmgameApplication.mContext, eventstr);
        if (Configure.getInt(CmgameApplication.mContext, "reqprotocol") == 1) {
            return;
        }
        RecordAd.setUmEvent("gameEvent", eventstr);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("action", eventstr);
            jsonObject.put("type", "gameEvent");
        } catch (Exception e) {
        }
        if (null == jsonObject)
            return;
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/customEvents", jsonObject.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void OnFailure(String error) {
            }
        });
    }

    /*
     * 公共事件上报
     * */
    public void setCommonEvent(String eventstr) {

        // "isopen" equal to 0 turns off common events entirely.
        if (Configure.getAscribeto("isopen") == 0) {
            return;
        }

        // Identifiers are read from storage only after the protocol has been agreed. Before that,
        // the fields stay null, and org.json's put with a null value leaves those keys out of the
        // body.
        if (SharedInfoService.getInstance(CmgameApplication.mContext).getIsAgreeProtocol()) {

            if (Utils.isEmpty(Oaid)) {
                Oaid = SpUtils.getStr(CmgameApplication.mContext, "OAID");
            }

            if (Utils.isEmpty(Gaid)) {
                Gaid = SpUtils.getStr(CmgameApplication.mContext, "GAID");
            }

            if (Utils.isEmpty(Androidid)) {
                Androidid = SpUtils.getStr(CmgameApplication.mContext, "Androidid");
            }

            if (Utils.isEmpty(IMEI)) {
                IMEI = SpUtils.getStr(CmgameApplication.mContext, "IMEI");
            }
        }

        RecordAd.setUmEvent("commonEvent", eventstr);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("gameVersion", gameVersion);//版本号

            jsonObject.put("eventCode", eventstr);
            jsonObject.put("gaid", Gaid);
            jsonObject.put("oaid", Oaid);
            jsonObject.put("androidId", Androidid);
            jsonObject.put("imei", IMEI);

        } catch (Exception e) {
        }

        if (null == jsonObject)
            return;

        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/commonEvent", jsonObject.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void OnFailure(String error) {
            }
        });
    }

    public void setlevelRecord(String jsons) {
        // Level records are sent only when "trackNum" is exactly 100; the body is forwarded
        // unchanged.
        if (Configure.getInt(CmgameApplication.mContext, "trackNum") != 100) {
            return;
        }
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/levelRecord", jsons, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void OnFailure(String error) {
            }
        });
    }

    /*
     * 获取支付的商品数据
     * */
    public void getGameGoodsID(String actionCode, HttpReqUtils.HttpCallBack httpCallBack) {

        Map<String, String> params = new HashMap<>();
        params.put("actionId", actionCode);
        // The action code goes as the "actionId" query parameter; the callback receives the raw
        // response.
        HttpReqUtils.getInstance().GetReq(baseurl + "/api/goods/getGameGoodsByAId", params, httpCallBack);
    }

    /*
     * 创建支付序列订单
     * */
    public void getGoodsSend(String actionId, HttpReqUtils.HttpCallBack httpCallBack) {

        String encodedBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actionId", actionId);
            // The order quantity is fixed at 1 per request.
            jsonObject.put("count", 1);
            jsonObject.put("payType", Configure.getChannel(CmgameApplication.mContext));//付款方式
            jsonObject.put("userInfo", PaySave.userInfo());//付款用户角色
            encodedBody = AES.encode(jsonObject.toString());
        } catch (Exception e) {
        }
        // If building or AES encoding fails, the method returns without calling httpCallBack, so
        // the caller gets no success or failure notice.
        if (null == encodedBody || encodedBody.equals("")) {
            return;
        }

        HttpReqUtils.getInstance().PostReq(baseurl + "/app/payment/createLocalOrder", encodedBody, httpCallBack);

    }

    /*
     * 获取订单的信息
     * */
    public void getOrderInfo(String orderSn, HttpReqUtils.HttpCallBack httpCallBack) {

        Map<String, String> params = new HashMap<>();
        params.put("orderSn", orderSn);
        // Looks up an order by its orderSn query parameter.
        HttpReqUtils.getInstance().GetReq(baseurl + "/app/payment/queryOrderInfo", params, httpCallBack);
    }

    /*
     * 绑定支付的游戏订单
     * */
    public void setBindOrder(String orderSn, String threeOrder, HttpReqUtils.HttpCallBack httpCallBack) {

        String encodedBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderSn", orderSn);
            // The third-party order id is sent under the key "threeId".
            jsonObject.put("threeId", threeOrder);
            encodedBody = AES.encode(jsonObject.toString());
        } catch (Exception e) {
        }
        // On an encoding failure the order is not bound and the callback is never invoked.
        if (null == encodedBody || encodedBody.equals("")) {
            return;
        }
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/payment/bindThreeOrder", encodedBody, httpCallBack);

    }

    /*
     * 订单状态提交游戏服务器
     * */
    public void setUpAppOrder(String orderSn, int status, HttpReqUtils.HttpCallBack httpCallBack) {
        String encodedBody = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("orderSn", orderSn);
            // The status integer is sent as given; this method neither checks nor maps it.
            jsonObject.put("status", status);

            encodedBody = AES.encode(jsonObject.toString());
        } catch (Exception e) {
        }
        // Same rule as the other payment calls: an empty or null encoded body means no request and
        // no callback.
        if (null == encodedBody || encodedBody.equals("")) {
            return;
        }

        HttpReqUtils.getInstance().PostReq(baseurl + "/app/payment/upAppOrderStatus", encodedBody, httpCallBack);

    }


}
