/*
 * Parses Alipay's raw result text into its resultStatus, memo and result values. Each value is an
 * empty string when it is absent or malformed, so the getters never return null.
 */
package com.britedex.icity.structure.alipay;

/**
 * 功能：支付宝支付结果，原始结果形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

    /**
     * 结果码：9000 支付成功
     */
    private String resultStatusCode = "";
    private String memo = "";
    private String result = "";

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus is tested before result because every resultStatus item also starts
            // with result.
            if (item.startsWith("resultStatus")) {
                resultStatusCode = getValue(item, "resultStatus");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    private String getValue(String item, String key) {
        // Takes the text between key={ and the last }; for example memo={ok} gives ok, and an item
        // with no closing brace gives an empty string.
        String prefix = key + "={";
        int end = item.lastIndexOf("}");
        if (!item.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return item.substring(prefix.length(), end);
    }

    public String getResultStatusCode() {
        return resultStatusCode;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
