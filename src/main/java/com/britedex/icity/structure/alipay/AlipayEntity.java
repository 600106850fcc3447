/*
 * Holds one Alipay order as four strings: order number, subject, body and fee.
 * AlipayUtils.getOrderInfo reads each getter and places the value, unchanged and in double quotes,
 * in the order string.
 */
package com.britedex.icity.structure.alipay;

/**
 * 功能：支付宝订单
 */
public class AlipayEntity {

    /**
     * 商户订单号
     */
    private String outTradeNo;
    /**
     * 商品名称
     */
    private String subject;
    /**
     * 商品详情
     */
    private String body;
    /**
     * 金额（元）
     */
    private String totalFee;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
