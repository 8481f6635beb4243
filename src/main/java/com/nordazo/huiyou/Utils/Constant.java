/*
 * Holds app-wide lookup tables of Chinese display labels and two switches that turn the friend and
 * scan-code payment features on or off.
 */
package com.nordazo.huiyou.Utils;

public class Constant {
    static boolean isTest = true;
    /**
     * Labels are read by array position, so inserting or removing an entry shifts every later
     * label.
     */
    public static String[] types = {"", "微信", "支付宝", "民生", "兴业", "中信", "京东", "快捷", "扫呗", "新大陆", "融脉", "华业银行", "易宝快捷"};
    public static String[] tixian = {
            "",
            "银行处理中",
            "提现成功",
            "提现失败"
    };
    public static String[] pay_status = {
            "未支付",
            "支付成功",
            "交易关闭",
            "转入退款",
            "支付中",
            "订单被撤销",
            "支付错误",
            "支付超时"
    };

    //是否启用了好友功能
    public static boolean isFriendOpen = true;

    //是否启用了扫码支付
    public static boolean isSMPay = false;


}
