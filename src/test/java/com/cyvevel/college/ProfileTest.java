/*
 * Signs in, opens the profile screen and compares each other-details field with the signed-in
 * student's value from the seed, expecting "N/A" wherever a value is empty. Every expected and
 * shown value is collected into two maps keyed by view name, so one comparison reports all
 * mismatches at once.
 */
package com.cyvevel.college;

import android.widget.TextView;

import com.cyvevel.college.students.StudentProfileDetailsNew;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The profile screen with its other details (the StudentOtherDetailNew fragment in its layout). */
public class ProfileTest extends AppTestBase {

    /**
     * The other details show the signed-in student's stored values, "N/A" where one is empty
     * (hostel name and room type are never stored).
     */
    @Test
    public void profileShowsTheStoredStudentWithItsOtherDetails() throws Exception {
        signIn();
        StudentProfileDetailsNew profile = launch(StudentProfileDetailsNew.class, null);
        // The expected values come from the seed's first student, so that student must be the one
        // signIn signs in.
        JsonObject student = seed().getAsJsonArray("students").get(0).getAsJsonObject();
        Map<Integer, String> fields = new LinkedHashMap<>();
        fields.put(R.id.previousSchool, "previous_school");
        fields.put(R.id.nationalIdNo, "adhar_no");
        fields.put(R.id.localIdNo, "samagra_id");
        fields.put(R.id.bankAcNo, "bank_account_no");
        fields.put(R.id.bankName, "bank_name");
        fields.put(R.id.ifscCode, "ifsc_code");
        fields.put(R.id.rte, "rte");
        fields.put(R.id.studentHouse, "school_house_name");
        fields.put(R.id.pickup_point, "vehroute_id");
        fields.put(R.id.vehicleRoute, "vehicle_route_title");
        fields.put(R.id.vehicleNo, "vehicle_no");
        fields.put(R.id.driverName, "driver_name");
        fields.put(R.id.driverContact, "driver_contact");
        fields.put(R.id.hostelRoomNo, "room_no");
        // A null key means no seed field, so the expected value is empty and becomes "N/A".
        fields.put(R.id.hostel, null);
        fields.put(R.id.hostelRoomType, null);
        Map<String, String> expected = new LinkedHashMap<>();
        Map<String, String> shown = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            // student.get must find each named field in the seed. A missing field would make this
            // call fail on null.
            String value = field.getValue() == null ? "" : student.get(field.getValue()).getAsString();
            // The resource entry name is used as the map key, so a failed comparison names the
            // view instead of printing an integer id.
            String name = profile.getResources().getResourceEntryName(field.getKey());
            expected.put(name, value.isEmpty() ? "N/A" : value);
            shown.put(name, ((TextView) profile.findViewById(field.getKey())).getText().toString());
        }
        // Both maps are LinkedHashMaps filled in the same order, so a mismatch lists the fields in
        // the order they were added.
        assertEquals(expected, shown);
        assertEquals("Aarav Sharma", ((TextView) profile.findViewById(R.id.studentProfile_nameTV)).getText().toString());
    }
}
