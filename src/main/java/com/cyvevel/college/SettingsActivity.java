/*
 * Lets a user change the username or the password stored for their account. onCreate loads the
 * stored username, password and user id from shared preferences into fields. Each button checks
 * the typed current value against that copy, then calls saveUsernameAndPassword with one new value
 * and one stored value. That method sends both values to the backend with the id. Only on status 1
 * does it write them back to preferences and relaunch the screen so onCreate reloads them.
 */
package com.cyvevel.college;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.ResponseDefault;
import com.cyvevel.college.utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SettingsActivity extends AppCompatActivity {
    private EditText currentUsernameEditText;
    private EditText newUsernameEditText;
    private EditText currentPasswordEditText;
    private EditText newPasswordEditText;
    private Button saveUsernameBt, savePasswordBt;
    /**
     * Copies of the stored credentials and user id, read once in onCreate; the checks and the
     * request use these rather than reading preferences again.
     */
    String savedUsername, savedPassword, savedId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        savedUsername = Utility.getSharedPreferences(this, "username");
        savedPassword = Utility.getSharedPreferences(this, "password");
        savedId = Utility.getSharedPreferences(this,"userId");

        currentUsernameEditText = findViewById(R.id.current_username);
        newUsernameEditText = findViewById(R.id.new_username);
        currentPasswordEditText = findViewById(R.id.current_password);
        newPasswordEditText = findViewById(R.id.new_password);

        saveUsernameBt = findViewById(R.id.save_username_bt);
        savePasswordBt = findViewById(R.id.save_password_bt);

        saveUsernameBt.setOnClickListener((view) -> {
            saveNewUsername();
        });
        savePasswordBt.setOnClickListener((view) -> {
            saveNewPassword();
        });
    }

    private void saveNewUsername() {
        String newUsername = newUsernameEditText.getText().toString();
        String currentUsername = currentUsernameEditText.getText().toString();

        // Both conditions must hold, so the toast below also appears when the typed current
        // username differs from the stored one, not only when the new one is empty.
        if (currentUsername.equals(savedUsername) && !newUsername.isEmpty()) {
            // Send the new values to the backend
            saveUsernameAndPassword(newUsername, savedPassword);
        } else {
            Toast.makeText(this, "New Username is empty", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveNewPassword() {
        String newPassword = newPasswordEditText.getText().toString();
        String currentPassword = currentPasswordEditText.getText().toString();

        // The password path mirrors the username path: the stored username is sent unchanged
        // alongside the new password.
        if (currentPassword.equals(savedPassword) && !newPassword.isEmpty()) {
            // Send the new values to the backend
            saveUsernameAndPassword(savedUsername, newPassword);
        } else {
            Toast.makeText(this, "New Password is empty", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveUsernameAndPassword(String newUsername, String newPassword) {
        // Checks both values because one of them comes from the stored copy; if that copy is null
        // or empty, no request is sent and the toast at the end is shown.
        if (newUsername != null && !newUsername.isEmpty() && newPassword != null && !newPassword.isEmpty()) {
            Retrofit retrofit = ApiClient.getClient();
            ApiSet apiSet = retrofit.create(ApiSet.class);
            // savedId identifies the account to the server; when a body comes back, its message is
            // shown as a toast whatever the status.
            apiSet.updateUsernamePassword(savedId, newUsername, newPassword).enqueue(new Callback<ResponseDefault>() {
                @Override
                public void onResponse(Call<ResponseDefault> call, Response<ResponseDefault> response) {
                    if (response.body() != null) {
                        Toast.makeText(SettingsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // Any status other than 1 is only logged; preferences and the screen stay
                        // as they were.
                        if (response.body().getStatus() == 1) {
                            Log.d("smartschool_tag", "status 1: " + response.body().getStatus());
                            // Stored only once the server has taken them; the screen then opens afresh with them.
                            Utility.setSharedPreference(SettingsActivity.this, "username", newUsername);
                            Utility.setSharedPreference(SettingsActivity.this, "password", newPassword);
                            // savedUsername and savedPassword are read only in onCreate, so
                            // relaunching and finishing this instance keeps the next check from
                            // comparing against the old values.
                            startActivity(new Intent(SettingsActivity.this, SettingsActivity.class));
                            finish();
                        } else {
                            Log.d("smartschool_tag", "status 2: " + response.body().getStatus());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDefault> call, Throwable t) {
                    // A failed call leaves preferences and the stored copies untouched.
                    Toast.makeText(SettingsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "New Username or Password is empty", Toast.LENGTH_SHORT).show();
        }

    }
}
