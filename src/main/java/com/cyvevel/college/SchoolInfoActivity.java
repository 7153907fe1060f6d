/*
 * Fetches the school's details from the backend once, when the screen is created, and fills five
 * text fields with them. onCreate sets the layout before starting the request, because the
 * asynchronous callback looks up the TextViews by id and needs that layout in place. When a reply
 * has a body, only the first entry of the returned list is shown. A network failure shows a short
 * toast instead.
 */
package com.cyvevel.college;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.SchoolInfo;
import com.cyvevel.college.data.SchoolInfoModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SchoolInfoActivity extends AppCompatActivity {
    /**
     * Holds the entry last shown; it stays null until a reply with a body arrives.
     */
    SchoolInfo schoolInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);
        
        getSchoolInfo();
    }

    private void getSchoolInfo() {
        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        apiSet.getSchoolInfo().enqueue(new Callback<SchoolInfoModel>() {
            @Override
            public void onResponse(Call<SchoolInfoModel> call, Response<SchoolInfoModel> response) {
                // A reply without a body leaves the fields as the layout defines them and shows no
                // message.
                if (response.body() != null) {
                    schoolInfo = response.body().getSchoolInfo().get(0);
                    TextView textSchoolName, textAddress, textPhone, textEmail, textWebsite;
                    // Initialize the Views
                    textSchoolName = findViewById(R.id.textSchoolName);
                    textAddress = findViewById(R.id.textAddress);
                    textPhone = findViewById(R.id.textPhone);
                    textEmail = findViewById(R.id.textEmail);
                    textWebsite = findViewById(R.id.textWebsite);

                    // Set the text for each TextView
                    textSchoolName.setText(schoolInfo.getSchoolName());
                    textAddress.setText("Address : " + schoolInfo.getAddress());
                    textPhone.setText("Phone Number : " + schoolInfo.getPhone());
                    textEmail.setText("Email : " + schoolInfo.getEmail());
                    textWebsite.setText("Website : " + schoolInfo.getWebsite());
                    // Runs after the text is set, so link detection scans the final "Website :
                    // ..." string and makes any web URL in it tappable.
                    Linkify.addLinks(textWebsite, Linkify.WEB_URLS);
                }
            }

            @Override
            public void onFailure(Call<SchoolInfoModel> call, Throwable t) {
                Toast.makeText(SchoolInfoActivity.this, "Failed to fetch school info", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
