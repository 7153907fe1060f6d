/*
 * Displays sixteen stored profile values (previous school, id numbers, bank details, RTE flag,
 * house, transport and hostel) by reading each from shared preferences when the view is created
 * and writing it into its TextView. A null or empty value displays as "N/A". Values are read once
 * per view creation, so a preference changed afterwards appears only once the view is rebuilt.
 */
package com.cyvevel.college.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvevel.college.R;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class StudentOtherDetailNew extends Fragment {
    /**
     * Each displayed value has a LinearLayout row and a TextView, looked up by paired ids such as
     * previousSchool_layout and previousSchool.
     */
    LinearLayout previousSchool_layout, nationalIdNo_layout, localIdNo_layout, bankAcNo_layout, bankName_layout, ifscCode_layout, rte_layout, studentHouse_layout, pickup_point_layout, vehicleRoute_layout, driverName_layout, driverContact_layout, hostel_layout, hostelRoomNo_layout, hostelRoomType_layout,vehicleNo_layout;
    TextView previousSchool, nationalIdNo, localIdNo, bankAcNo, bankName, ifscCode, rte, studentHouse, pickup_point, vehicleRoute, vehicleNo, driverName, driverContact, hostel, hostelRoomNo, hostelRoomType;
    /**
     * Hashtable throws NullPointerException on null keys or values, unlike the HashMap below, so
     * anything put into params must be non-null.
     */
    public Map<String, String> params = new Hashtable<>();
    public Map<String, String> headers = new HashMap<>();
    public String defaultDateFormat,currency;

    SwipeRefreshLayout pullToRefresh;

    /**
     * Only delegates to the superclass; nothing is restored from savedInstanceState because
     * onCreateView rereads every value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would give the view a second parent and fail.
        View mainView = inflater.inflate(R.layout.fragment_other_list, container, false);
        // Read the date format and currency symbol from preferences
        defaultDateFormat = Utility.getSharedPreferences(getActivity(), "dateFormat");
        currency = Utility.getSharedPreferences(getActivity(), "currencySymbol");

        previousSchool_layout = mainView.findViewById(R.id.previousSchool_layout);
        previousSchool = mainView.findViewById(R.id.previousSchool);

        nationalIdNo_layout = mainView.findViewById(R.id.nationalIdNo_layout);
        nationalIdNo = mainView.findViewById(R.id.nationalIdNo);

        localIdNo_layout = mainView.findViewById(R.id.localIdNo_layout);
        localIdNo = mainView.findViewById(R.id.localIdNo);

        bankAcNo_layout = mainView.findViewById(R.id.bankAcNo_layout);
        bankAcNo = mainView.findViewById(R.id.bankAcNo);

        bankName_layout = mainView.findViewById(R.id.bankName_layout);
        bankName = mainView.findViewById(R.id.bankName);

        ifscCode_layout = mainView.findViewById(R.id.ifscCode_layout);
        ifscCode = mainView.findViewById(R.id.ifscCode);

        rte_layout = mainView.findViewById(R.id.rte_layout);
        rte = mainView.findViewById(R.id.rte);

        studentHouse_layout = mainView.findViewById(R.id.studentHouse_layout);
        studentHouse = mainView.findViewById(R.id.studentHouse);

        pickup_point_layout = mainView.findViewById(R.id.pickup_point_layout);
        pickup_point = mainView.findViewById(R.id.pickup_point);

        vehicleRoute_layout = mainView.findViewById(R.id.vehicleRoute_layout);
        vehicleRoute = mainView.findViewById(R.id.vehicleRoute);

        vehicleNo_layout = mainView.findViewById(R.id.vehicleNo_layout);
        vehicleNo = mainView.findViewById(R.id.vehicleNo);

        driverName_layout = mainView.findViewById(R.id.driverName_layout);
        driverName = mainView.findViewById(R.id.driverName);

        driverContact_layout = mainView.findViewById(R.id.driverContact_layout);
        driverContact = mainView.findViewById(R.id.driverContact);

        hostel_layout = mainView.findViewById(R.id.hostel_layout);
        hostel = mainView.findViewById(R.id.hostel);

        hostelRoomNo_layout = mainView.findViewById(R.id.hostelRoomNo_layout);
        hostelRoomNo = mainView.findViewById(R.id.hostelRoomNo);

        hostelRoomType_layout = mainView.findViewById(R.id.hostelRoomType_layout);
        hostelRoomType = mainView.findViewById(R.id.hostelRoomType);

        // Each local holds a raw preference value before the "N/A" fallback is applied.
        String previousSchool_str, nationalIdNo_str, localIdNo_str, bankAcNo_str, bankName_str, ifscCode_str, rte_str, studentHouse_str, pickup_point_str, vehicleRoute_str, vehicleNo_str, driverName_str, driverContact_str, hostel_str, hostelRoomNo_str, hostelRoomType_str;

        // requireContext throws IllegalStateException when the fragment is not attached, whereas
        // getActivity above returns null; during onCreateView the fragment is attached, so both
        // succeed.
        previousSchool_str = Utility.getSharedPreferences(requireContext(), "previousSchool"); // Context is used to access SharedPreferences
        // Keys are used as they stand: the nationalIdNo row reads "adharNo" and the localIdNo row
        // reads "samagraId", so a key renamed where it is saved must change here as well.
        nationalIdNo_str = Utility.getSharedPreferences(requireContext(), "adharNo"); // Context is used to access SharedPreferences
        localIdNo_str = Utility.getSharedPreferences(requireContext(), "samagraId"); // Context is used to access SharedPreferences
        bankAcNo_str = Utility.getSharedPreferences(requireContext(), "bankAccountNo"); // Context is used to access SharedPreferences
        bankName_str = Utility.getSharedPreferences(requireContext(), "bankName"); // Context is used to access SharedPreferences
        ifscCode_str = Utility.getSharedPreferences(requireContext(), "ifscCode"); // Context is used to access SharedPreferences
        // The RTE row shows the stored text itself, with no mapping to yes or no.
        rte_str = Utility.getSharedPreferences(requireContext(), "isRTE"); // Context is used to access SharedPreferences
        studentHouse_str = Utility.getSharedPreferences(requireContext(), "schoolHouseName"); // Context is used to access SharedPreferences
        // The pickup point row shows whatever is stored under "vehrouteId", unchanged.
        pickup_point_str = Utility.getSharedPreferences(requireContext(), "vehrouteId"); // Context is used to access SharedPreferences
        // Keys from Constants must match the ones used when these values were saved, or the read
        // comes back empty and the row shows "N/A".
        vehicleRoute_str = Utility.getSharedPreferences(requireContext(), Constants.vehicleRouteTitle); // Context is used to access SharedPreferences
        vehicleNo_str = Utility.getSharedPreferences(requireContext(), Constants.vehicleNo); // Context is used to access SharedPreferences
        driverName_str = Utility.getSharedPreferences(requireContext(), Constants.driverName); // Context is used to access SharedPreferences
        driverContact_str = Utility.getSharedPreferences(requireContext(), Constants.driverContact); // Context is used to access SharedPreferences
        hostel_str = Utility.getSharedPreferences(requireContext(), Constants.hostel); // Context is used to access SharedPreferences
        hostelRoomNo_str = Utility.getSharedPreferences(requireContext(), Constants.roomNo); // Context is used to access SharedPreferences
        hostelRoomType_str = Utility.getSharedPreferences(requireContext(), Constants.hostelRoomType); // Context is used to access SharedPreferences


        // Fetch and process room number
        String roomNo_str = Utility.getSharedPreferences(requireContext(), Constants.roomNo);
        String vehicleRouteTitle_str = Utility.getSharedPreferences(requireContext(), Constants.vehicleRouteTitle);
        TextView roomNoTextView = mainView.findViewById(R.id.hostelRoomNo);
        TextView vehicleNoTextView = mainView.findViewById(R.id.vehicleNo);
        TextView driverNameTextView = mainView.findViewById(R.id.driverName);
        TextView driverContactTextView = mainView.findViewById(R.id.driverContact);
        TextView vehicleRouteTitleTextView = mainView.findViewById(R.id.vehicleRoute);

        // The later calls on the same views write text from the same keys, so the screen ends up
        // unchanged; if the two reads ever used different keys, the later assignment would win.
        roomNoTextView.setText(!TextUtils.isEmpty(roomNo_str) ? roomNo_str : "N/A");
        vehicleNoTextView.setText(!TextUtils.isEmpty(vehicleNo_str) ? vehicleNo_str : "N/A");
        driverNameTextView.setText(!TextUtils.isEmpty(driverName_str) ? driverName_str : "N/A");
        driverContactTextView.setText(!TextUtils.isEmpty(driverContact_str) ? driverContact_str : "N/A");
        vehicleRouteTitleTextView.setText(!TextUtils.isEmpty(vehicleRouteTitle_str) ? vehicleRouteTitle_str : "N/A");

        // TextUtils.isEmpty is true for null and for a zero-length string, so both show "N/A"; a
        // single space is not empty and shows as blank text.
        previousSchool.setText(!TextUtils.isEmpty(previousSchool_str) ? previousSchool_str : "N/A");
        nationalIdNo.setText(!TextUtils.isEmpty(nationalIdNo_str) ? nationalIdNo_str : "N/A");
        localIdNo.setText(!TextUtils.isEmpty(localIdNo_str) ? localIdNo_str : "N/A");
        bankAcNo.setText(!TextUtils.isEmpty(bankAcNo_str) ? bankAcNo_str : "N/A");
        bankName.setText(!TextUtils.isEmpty(bankName_str) ? bankName_str : "N/A");
        ifscCode.setText(!TextUtils.isEmpty(ifscCode_str) ? ifscCode_str : "N/A");
        rte.setText(!TextUtils.isEmpty(rte_str) ? rte_str : "N/A");
        studentHouse.setText(!TextUtils.isEmpty(studentHouse_str) ? studentHouse_str : "N/A");
        pickup_point.setText(!TextUtils.isEmpty(pickup_point_str) ? pickup_point_str : "N/A");
        vehicleRoute.setText(!TextUtils.isEmpty(vehicleRoute_str) ? vehicleRoute_str : "N/A");
        vehicleNo.setText(!TextUtils.isEmpty(vehicleNo_str) ? vehicleNo_str : "N/A");
        driverName.setText(!TextUtils.isEmpty(driverName_str) ? driverName_str : "N/A");
        driverContact.setText(!TextUtils.isEmpty(driverContact_str) ? driverContact_str : "N/A");
        hostel.setText(!TextUtils.isEmpty(hostel_str) ? hostel_str : "N/A");
        hostelRoomNo.setText(!TextUtils.isEmpty(hostelRoomNo_str) ? hostelRoomNo_str : "N/A");
        hostelRoomType.setText(!TextUtils.isEmpty(hostelRoomType_str) ? hostelRoomType_str : "N/A");

        // The fragment manager places this returned view in the container, with all text already
        // set before it is shown.
        return mainView;
    }
}
