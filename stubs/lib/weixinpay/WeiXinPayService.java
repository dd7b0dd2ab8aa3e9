/*
 * Stand-in for the WeChat Pay service (the WeChat app with its pay SDK), which cannot run here.
 * It is a plain stand-in: it takes no money and reaches no server. Every pay request is answered
 * unpaid ("-1", the pay error code) unless a test has called setPaid(true) from its own Java code;
 * only then does it answer paid ("0").
 */
package weixinpay;

public final class WeiXinPayService {

    /** 支付成功 */
    public static final String RESULT_PAID = "0";
    /** 支付失败 */
    public static final String RESULT_ERROR = "-1";
    /** 用户取消 */
    public static final String RESULT_CANCEL = "-2";

    private static volatile boolean paid = false;

    private WeiXinPayService() {
    }

    /**
     * For tests only: makes the following pay requests answer paid (true) or unpaid (false).
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Asks for the payment of one order and returns the result code: RESULT_PAID only when a test
     * has set it, RESULT_ERROR otherwise.
     */
    public static String pay(String orderId, String orderName, String total) {
        // All three arguments are ignored, and a user cancel (errCode -2 in the WeChat SDK) is
        // never returned here.
        return paid ? RESULT_PAID : RESULT_ERROR;
    }
}
