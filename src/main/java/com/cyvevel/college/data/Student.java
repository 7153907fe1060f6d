package com.cyvevel.college.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Student {

    @SerializedName("id")
    String id;

    @SerializedName("parent_id")
    String parentId;

    @SerializedName("admission_no")
    String admissionNo;

    @SerializedName("roll_no")
    String rollNo;

    @SerializedName("admission_date")
    String admissionDate;

    @SerializedName("firstname")
    String firstname;

    @SerializedName("middlename")
    String middlename;

    @SerializedName("lastname")
    String lastname;

    @SerializedName("rte")
    String rte;

    @SerializedName("image")
    String image;

    @SerializedName("mobileno")
    String mobileno;

    @SerializedName("email")
    String email;

    @SerializedName("state")
    String state;

    @SerializedName("city")
    String city;

    @SerializedName("pincode")
    String pincode;

    @SerializedName("religion")
    String religion;

    @SerializedName("cast")
    String cast;

    @SerializedName("dob")
    String dob;

    @SerializedName("gender")
    String gender;

    @SerializedName("current_address")
    String currentAddress;

    @SerializedName("permanent_address")
    String permanentAddress;

    @SerializedName("category_id")
    String categoryId;

    @SerializedName("route_id")
    String routeId;

    @SerializedName("school_house_id")
    String schoolHouseId;

    @SerializedName("school_house_name")
    String schoolHouseName;

    @SerializedName("blood_group")
    String bloodGroup;

    @SerializedName("vehroute_id")
    String vehrouteId;

    @SerializedName("hostel_room_id")
    String hostelRoomId;

    @SerializedName("adhar_no")
    String adharNo;

    @SerializedName("samagra_id")
    String samagraId;

    @SerializedName("bank_account_no")
    String bankAccountNo;

    @SerializedName("bank_name")
    String bankName;

    @SerializedName("ifsc_code")
    String ifscCode;

    @SerializedName("guardian_is")
    String guardianIs;

    @SerializedName("father_name")
    String fatherName;

    @SerializedName("father_phone")
    String fatherPhone;

    @SerializedName("father_occupation")
    String fatherOccupation;

    @SerializedName("mother_name")
    String motherName;

    @SerializedName("mother_phone")
    String motherPhone;

    @SerializedName("mother_occupation")
    String motherOccupation;

    @SerializedName("guardian_name")
    String guardianName;

    @SerializedName("guardian_relation")
    String guardianRelation;

    @SerializedName("guardian_phone")
    String guardianPhone;

    @SerializedName("guardian_occupation")
    String guardianOccupation;

    @SerializedName("guardian_address")
    String guardianAddress;

    @SerializedName("guardian_email")
    String guardianEmail;

    @SerializedName("father_pic")
    String fatherPic;

    @SerializedName("mother_pic")
    String motherPic;

    @SerializedName("guardian_pic")
    String guardianPic;

    @SerializedName("is_active")
    String isActive;

    @SerializedName("previous_school")
    String previousSchool;

    @SerializedName("height")
    String height;

    @SerializedName("weight")
    String weight;

    @SerializedName("measurement_date")
    String measurementDate;

    @SerializedName("dis_reason")
    String disReason;

    @SerializedName("note")
    String note;

    @SerializedName("dis_note")
    String disNote;

    @SerializedName("app_key")
    String appKey;

    @SerializedName("parent_app_key")
    String parentAppKey;

    @SerializedName("disable_at")
    String disableAt;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    @SerializedName("room_no")
    String roomNo;

    @SerializedName("vehicle_no")
    String vehicleNo;

    @SerializedName("vehicle_model")
    String vehicleModel;

    @SerializedName("driver_name")
    String driverName;

    @SerializedName("driver_licence")
    String driverLicence;

    @SerializedName("driver_contact")
    String driverContact;

    @SerializedName("vehicle_route_title")
    String vehicleRouteTitle;

    @SerializedName("school_name")
    String schoolName;

    @SerializedName("category_name")
    String categoryName;

    @SerializedName("updated_sessionid")
    String updatedSessionid;

    @SerializedName("driver_current_location")
    String driver_current_location;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getAdmissionDate() {
        return admissionDate;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getLastname() {
        return lastname;
    }

    public String getRte() {
        return rte;
    }

    public String getImage() {
        return image;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getEmail() {
        return email;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getReligion() {
        return religion;
    }

    public String getCast() {
        return cast;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getSchoolHouseId() {
        return schoolHouseId;
    }

    public String getSchoolHouseName() {
        return schoolHouseName;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getVehrouteId() {
        return vehrouteId;
    }

    public String getHostelRoomId() {
        return hostelRoomId;
    }

    public String getAdharNo() {
        return adharNo;
    }

    public String getSamagraId() {
        return samagraId;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getGuardianIs() {
        return guardianIs;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getFatherOccupation() {
        return fatherOccupation;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public String getGuardianRelation() {
        return guardianRelation;
    }

    public String getGuardianPhone() {
        return guardianPhone;
    }

    public String getGuardianOccupation() {
        return guardianOccupation;
    }

    public String getGuardianAddress() {
        return guardianAddress;
    }

    public String getGuardianEmail() {
        return guardianEmail;
    }

    public String getFatherPic() {
        return fatherPic;
    }

    public String getMotherPic() {
        return motherPic;
    }

    public String getGuardianPic() {
        return guardianPic;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getPreviousSchool() {
        return previousSchool;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getMeasurementDate() {
        return measurementDate;
    }

    public String getDisReason() {
        return disReason;
    }

    public String getNote() {
        return note;
    }

    public String getDisNote() {
        return disNote;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getParentAppKey() {
        return parentAppKey;
    }

    public String getDisableAt() {
        return disableAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverLicence() {
        return driverLicence;
    }

    public String getDriverContact() {
        return driverContact;
    }

    public String getVehicleRouteTitle() {
        return vehicleRouteTitle;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getUpdatedSessionid() {
        return updatedSessionid;
    }

    public String getDriver_current_location() {
        return driver_current_location;
    }
}
