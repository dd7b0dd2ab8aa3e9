/*
 * Gives JavaScript in a WebView page calls into the app. Most methods post an EventBus event and
 * leave the work to its subscriber. sendOperationID also writes the project flag and user ID into
 * static fields of HRapplication. WeiXinOrderByHtml picks an order server, fetches the order and
 * opens the WeiXin payment screen. The Context from the constructor serves toasts, the network
 * check and starting that activity. Server_pay_back is set on each payment call and is read again
 * by that call's response callback.
 */
package com.seldevel.primary.androidjs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.seldevel.primary.application.HRapplication;
import com.seldevel.primary.event_bus_inter.ClearWebEvent;
import com.seldevel.primary.event_bus_inter.JumpToTaobaoEvent;
import com.seldevel.primary.event_bus_inter.MockExamDataEvent;
import com.seldevel.primary.event_bus_inter.ToIndexEvent;
import com.seldevel.primary.event_bus_inter.VideoMessageEvent;
import com.seldevel.primary.utils.APIUtil;
import com.seldevel.primary.utils.L;
import com.seldevel.primary.utils.NetWorkUtils;
import com.seldevel.primary.utils.T;
import com.seldevel.primary.weixin.WeiXin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface
{

    String Server_pay_back="";
    Context context;
    public JsInterface(Context context)
    {
        this.context = context;
    }


    @JavascriptInterface
    public void showToast(String text)
    {
        T.show(context, "交互方法测试", 2000);
    }

    @JavascriptInterface
    public void clearWebCache()
    {
        // This only signals; the clearing itself is done by whatever subscribes to ClearWebEvent.
        EventBus.getDefault().post(new ClearWebEvent());
    }

    @JavascriptInterface
    public void sendOperationID(String projectFlag, String userID)
    {

        Log.e("userID", "userID");
        // Stored statically so other code can read the current project and user without the event;
        // until this runs, projectFlag keeps its default of "2".
        HRapplication.projectFlag = projectFlag;
        HRapplication.userID = userID;

        EventBus.getDefault().post(new VideoMessageEvent(projectFlag, userID));
    }

    /*
    进度条类型（1.小学直播 2.小学点播 3.初中直播 4.初中点播）
     */
    @JavascriptInterface
    public void sendOperationID(String projectFlag, String userID, int videoType)
    {
        Log.e("userID", "userID");
        HRapplication.projectFlag = projectFlag;
        HRapplication.userID = userID;

        // Same as the two-argument form, except that videoType is passed on inside the event.
        EventBus.getDefault().post(new VideoMessageEvent(projectFlag, userID, videoType));
    }

    @JavascriptInterface
    public void setMockExamData(String testPaperID, String qId, String sId,
                                String qOrder, int intoTime)
    {
        // If any of the three IDs fails to parse (a non-numeric string or null throws
        // NumberFormatException), the catch still posts one event. That event keeps testPaperID
        // and sets the other values to zero, so a subscriber always gets exactly one event.
        try
        {
            // intoTime is multiplied by 1000 before posting, e.g. 45 becomes 45000.
            EventBus.getDefault().post(new MockExamDataEvent(testPaperID, Integer.parseInt(qId),
                    Integer.parseInt(sId), Integer.parseInt(qOrder), intoTime * 1000));
        }
        catch (Exception e)
        {
            EventBus.getDefault().post(new MockExamDataEvent(testPaperID, 0, 0, 0, 0L));
        }

    }

    @JavascriptInterface
    public void jumpToTaobao(String productURL)
    {

        EventBus.getDefault().post(new JumpToTaobaoEvent(productURL));
    }

    @JavascriptInterface
    public void toIndexActivity()
    {
        EventBus.getDefault().post(new ToIndexEvent());
    }


    @JavascriptInterface
    public void WeiXinOrderByHtml(String ProjectFlag,String orderid)
    {
        // The order ID is stored before any check, so it is kept even when no request goes out.
        HRapplication.orderId=orderid;
        // Maps the project flag to an order server base. Flags "1" and "8" share one server, and
        // any other flag leaves the base empty, which leads to the data-error toast below.
        switch (ProjectFlag)
        {
            case "1":
            case "8":
                Server_pay_back = "https://cy.payserver.example";
                break;
            case "2":
                Server_pay_back = "http://cj.payserver.example";
                break;
            case "3":
                Server_pay_back = "http://zj.payserver.example";
                break;
            case "4":
                Server_pay_back = "http://zq.payserver.example";
                break;
            case "5":
                Server_pay_back = "http://qh.payserver.example";
                break;
            case "6":
                Server_pay_back = "http://jj.payserver.example";
                break;
            case "7":
                Server_pay_back = "http://zk.payserver.example";
                break;
            default:
                Server_pay_back = "";
        }
        // Connectivity is checked first, so with no network the no-network toast appears even for
        // an unknown flag.
        if (NetWorkUtils.isNetworkConnected(context))
        {

            // Queries the chosen server for the order by its ID; the result arrives asynchronously
            // in the callback below.
            if(!TextUtils.isEmpty(Server_pay_back))
            {
                //查询订单信息
                OkHttpUtils.get().headers(APIUtil.getHeadMap()).url(Server_pay_back+"/api/Order")
                        .addParams("orderid", orderid)
                        .build()
                        .execute(new StringCallback()
                        {

                            @Override
                            public void onError(Call call, Exception e, int id)
                            {
                                // A failed request is only logged; the user sees no message and no
                                // screen opens.
                                L.e("服务器----"+e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id)
                            {
                                L.e("服务器----"+response);
                                try
                                {
                                    // Data is read as a string and then parsed as its own JSON
                                    // object. A missing key at either level throws JSONException,
                                    // which is logged, and the payment screen is not started.
                                    String data = new JSONObject(response).getString("Data");
                                    JSONObject orderJson = new JSONObject(data);
                                    String ordername = orderJson.getString("orderName");
                                    String orderId = orderJson.getString("orderId");
                                    String practicalMoney = orderJson.getString("practicalMoney");
                                    L.e("服务器----ordername" + ordername + "\n orderId" + orderId + "\n practicalMoney" + practicalMoney);

                                    // The payment screen gets the order name, order ID, amount and
                                    // the selected server base through the bundle.
                                    Intent intent = new Intent(context, WeiXin.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ordername", ordername);
                                    bundle.putString("orderid", orderId);
                                    bundle.putString("Server_payback_url", Server_pay_back);
                                    bundle.putString("pay_total", practicalMoney);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                                catch (JSONException e)
                                {
                                    L.e("服务器----"+e.toString());
                                }
                            }
                        });
            }
            else
            {
                Toast.makeText(context,"数据异常！",Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(context,"没有网络哦！",Toast.LENGTH_SHORT).show();
        }
    }
}
