/*
 * Carries one payment record that Gson fills by reflection from the JSON keys named in
 * @SerializedName; @Keep stops code shrinking from renaming the fields those keys depend on.
 */
package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AmountDetail {
    @SerializedName("amount")
    private String amount;

    @SerializedName("amount_discount")
    private String amountDiscount;

    @SerializedName("amount_fine")
    private String amountFine;

    @SerializedName("date")
    private String date;

    @SerializedName("description")
    private String description;

    /**
     * Unlike the String fields, inv_no must hold a whole number for Gson to read it into this int.
     */
    @SerializedName("inv_no")
    private int invoiceNo;

    @SerializedName("payment_mode")
    private String paymentMode;

    @SerializedName("received_by")
    private String receivedBy;
}
