/*
 * Holds school settings and payment gateway configuration as Gson reads them from JSON: name,
 * description, contact details, an online payment flag, and key and status values for three
 * gateways. Every value is a String. Several fields have getters only; Gson still fills them
 * because it sets fields directly, not through setters.
 */
package com.cyvevel.college.data;

import com.google.gson.annotations.SerializedName;

public class Utils {

    @SerializedName("id")
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SerializedName("school_name")
    String schoolName;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @SerializedName("description")
    String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The blank lines do not detach the annotation; it still binds "mobile" to this field, and the
     * same holds for "email" below.
     */
    @SerializedName("mobile")

    String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @SerializedName("email")


    String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Kept as raw text and not interpreted here, so callers decide which value turns online
     * payment on.
     */
    @SerializedName("online_payment")
    String onlinePayment;

    public String getOnlinePayment() {
        return onlinePayment;
    }

    public void setOnlinePayment(String onlinePayment) {
        this.onlinePayment = onlinePayment;
    }

    @SerializedName("razorpay_key")
    String razorpayKey;

    /**
     * The accessor names say payment key but read and write the field bound to "razorpay_key".
     */
    public String getPaymentKey() {
        return razorpayKey;
    }
    public void setPaymentKey(String paymentKey) {
        razorpayKey = paymentKey;
    }

    @SerializedName("razorpay_status")
    String razorpayStatus;

    // Getter for razorpayStatus
    public String getRazorpayStatus() {
        return razorpayStatus;
    }

    @SerializedName("payphi_mid")
    String payphiMid;

    @SerializedName("payphi_key")
    String payphiKey;

    @SerializedName("payphi_status")
    String payphiStatus;

    // Getters

    public String getPayphiMid() {
        return payphiMid;
    }

    public String getPayphiKey() {
        return payphiKey;
    }

    public String getPayphiStatus() {
        return payphiStatus;
    }

    /**
     * These three have getters but no setters, so outside this package they change only when a new
     * object is parsed.
     */
    @SerializedName("easebuzz_key")
    String easebuzzKey;

    @SerializedName("easebuzz_salt")
    String easebuzzSalt;

    @SerializedName("easebuzz_status")
    String easebuzzStatus;

    // Getters
    public String getEasebuzzKey() {
        return easebuzzKey;
    }

    public String getEasebuzzSalt() {
        return easebuzzSalt;
    }

    public String getEasebuzzStatus() {
        return easebuzzStatus;
    }
}
