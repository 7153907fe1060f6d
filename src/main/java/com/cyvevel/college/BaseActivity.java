/*
 * Shared activity shell. It inflates a common layout with a secondary action bar, back button,
 * title and menu entries, exposes these as fields, and loads the stored date format, currency
 * symbol and language preference when created.
 */
package com.cyvevel.college;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvevel.college.utils.Utility;

public class BaseActivity extends AppCompatActivity {

    public ImageView backBtn;
    protected FrameLayout mDrawerLayout;
    public LinearLayout libraryBtn, course_performance, reset_quiz, logout;
    public String defaultDateFormat;
    public String currency;
    public TextView titleTV;

    protected FrameLayout actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.base_activity);

        backBtn = findViewById(R.id.actionBar_backBtn);
        mDrawerLayout = findViewById(R.id.container);
        actionBar = findViewById(R.id.actionBarSecondary);
        titleTV = findViewById(R.id.actionBar_title);

        libraryBtn = findViewById(R.id.baseActivity_libraryBtn);
        course_performance = findViewById(R.id.course_performance);
        reset_quiz = findViewById(R.id.reset_quiz);
        logout = findViewById(R.id.logout);

        defaultDateFormat = Utility.getSharedPreferences(getApplicationContext(), "dateFormat");
        currency = Utility.getSharedPreferences(getApplicationContext(), "currencySymbol");

        decorate();

        // Applies the saved language code to the application context after the window is set up.
        Utility.setLocale(getApplicationContext(), Utility.getSharedPreferences(getApplicationContext(), "langCode"));

        // Back closes the screen and plays a slide transition in place of the default one.
        backBtn.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_rightleft);
        });

    }

    private void decorate() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Null-safe, so it can be called when the layout has no title view.
     */
    public void setScreenTitle(String title) {
        if (titleTV != null) {
            titleTV.setText(title);
        }

    }

}
