/*
 * Robolectric tests of the WeChat payment flow for an order made from the centre page.
 * buyOnThePage creates an order on the server, hands its id to the page's bridge method as the
 * page's script would, and opens the pay screen the app starts. The answer of WeiXinPayService
 * depends on its static paid flag: unpaid leads to a single failure dialog with the order left at
 * state 0, while paid makes the centre's web view run AndroidAPPBuyOk with the order id. tearDown
 * clears the flag so the next test starts unpaid.
 */
package com.seldevel.primary;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.seldevel.primary.activity.IndexActivity;
import com.seldevel.primary.activity.accountant.SimulateActivity;
import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.utils.SPUtils;
import com.seldevel.primary.weixin.WeiXin;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;
import weixinpay.WeiXinPayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 WeChat payment of an order the centre page made: the pay screen, the pay service's answer and its subscribers. */
@RunWith(RobolectricTestRunner.class)
public class WeiXinPayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by buyOnThePage; both tests compare against it afterwards.
     */
    private String orderId;

    @After
    public void tearDown() {
        // The paid flag is static and outlives a test, so it is reset here.
        WeiXinPayService.setPaid(false);
    }

    /** The page's buy button: its script makes the order on the server, then hands the order id to the app. */
    private WeiXin buyOnThePage(SimulateActivity centre) throws Exception {
        int uid = StubServer.uidOf(TestSupport.PHONE);
        // Orders one unit of product 11 for the phone's user and reads orderId from the JSON
        // answer.
        orderId = TestSupport.post("/api/AddOrder", "uid", uid + "", "pid", "11", "buyNum", "1", "otherid", "0")
                .get("orderId").getAsString();
        SimulateTest.page(centre).WeiXinOrderByHtml("2", orderId);
        // The pay screen is launched with exactly the intent the page's call started.
        WeiXin pay = TestSupport.launch(WeiXin.class, TestSupport.nextStarted("the pay screen"));
        assertEquals("订单名称：初级会计实务考前押题卷", ((TextView) pay.findViewById(R.id.textView_order_name)).getText().toString());
        assertEquals("支付金额：￥49", ((TextView) pay.findViewById(R.id.textView_pay_total)).getText().toString());
        return pay;
    }

    @Test
    public void unpaidAnswerIsShownByTheCentreAloneAndTheOrderStaysOpen() throws Exception {
        TestSupport.startServer();
        SPUtils.setIsLogin(app, true);
        TestSupport.launch(IndexActivity.class);
        TestSupport.waitUntil("the index", () -> true);
        TestSupport.drainStarted();    // what the index started is not part of this test
        SimulateActivity centre = SimulateTest.openCentre();
        // Must be set before buying, because the order screen is reached with this user.
        HRapplication.userID = "" + StubServer.uidOf(TestSupport.PHONE);    // as the page's sendOperationID sets it
        WeiXin pay = buyOnThePage(centre);

        TestSupport.click(pay, R.id.button_pay);
        assertTrue(pay.isFinishing());
        // The latest dialog carries the failure message; the loop below counts every shown dialog
        // with it.
        assertEquals("签名失败！", TestSupport.latestDialogMessage());
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            shown += message != null && "签名失败！".contentEquals(message.getText()) ? 1 : 0;
        }
        // Exactly one such dialog means the message was shown once and not again by another
        // screen.
        assertEquals(1, shown);
        // Waits until OkHttp has no running calls, so the server state below is read after all of
        // the app's requests have ended.
        TestSupport.waitUntil("the app's requests", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        Map<?, ?> order = (Map<?, ?>) StubServer.stateOf(StubServer.uidOf(TestSupport.PHONE), "orders").get(0);
        assertEquals(orderId, order.get("orderId"));
        // The first order of the user is the one just made, and its state is still 0.
        assertEquals(0, order.get("state"));
    }

    @Test
    public void paidAnswerTellsThePage() throws Exception {
        TestSupport.startServer();
        SimulateActivity centre = SimulateTest.openCentre();
        WeiXin pay = buyOnThePage(centre);
        // Set after the pay screen is open and before pay is pressed, so the service answers paid
        // to this request.
        WeiXinPayService.setPaid(true);

        TestSupport.click(pay, R.id.button_pay);
        // The centre's web view last loaded the javascript url with the order id, which is how the
        // page hears of the payment.
        assertEquals("javascript:AndroidAPPBuyOk('" + orderId + "')", shadowOf(SimulateTest.webView(centre)).getLastLoadedUrl());
    }
}
