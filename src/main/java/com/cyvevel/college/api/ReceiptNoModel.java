package com.cyvevel.college.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReceiptNoModel {

    @SerializedName("receipt_id")
    int receiptId;

    public int getReceiptId() {
        return receiptId;
    }
}
