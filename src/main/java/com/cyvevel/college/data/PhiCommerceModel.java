/*
 * Groups a payment request and its response as two static nested classes whose public fields
 * callers read and write directly.
 */
package com.cyvevel.college.data;

import com.google.gson.annotations.SerializedName;

public class PhiCommerceModel {
    public static class Request {
        public String merchantId;
        public String txnDate;
        public String amount;
        public String merchantTxnNo;
        public String currencyCode;
        public String payType;
        public String customerEmailID;
        public String transactionType;
        public String customerMobileNo;
        public String secureHash;
        public String returnURL;
    }

    public static class Response {
        @SerializedName("responseCode")
        public String responseCode;

        @SerializedName("respDescription")
        public String respDescription;

        @SerializedName("tranCtx")
        public String tranCtx;

        @SerializedName("redirectURI")
        public String redirectURI;

        public String secureHash;
    }
}
