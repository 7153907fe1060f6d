/*
 * Builds the student home screen: it fills in the header, then loads three summaries (homework
 * status, total fee due and this month's attendance) through the Retrofit `ApiSet`. Each summary
 * is cached in shared preferences with a fetch timestamp, so a call inside its window either makes
 * no request or redraws stored values. The fee total runs a pipeline. `processFees` tags each fee
 * with the monthly group id and drops balance rows. `addDynamicCharges` adds transport and hostel
 * fares to each month. `addMiscCharges` attaches miscellaneous sums. Then `calculatePending` and
 * the balance-row logic sum what is still owed. Activity launches set `skipAttendanceRefresh` so
 * that the next `onResume` skips one attendance reload.
 */
package com.cyvevel.college.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.cyvevel.college.AttendenceActivity;
import com.cyvevel.college.DownloadActivity;
import com.cyvevel.college.ExamNameActivity;
import com.cyvevel.college.HomeworkActivity;
import com.cyvevel.college.LiveClassActivity;
import com.cyvevel.college.R;
import com.cyvevel.college.ResultActivity;
import com.cyvevel.college.TimeTableActivity;
import com.cyvevel.college.api.ApiClient;
import com.cyvevel.college.api.ApiSet;
import com.cyvevel.college.data.AttendanceModel;
import com.cyvevel.college.data.Attendances;
import com.cyvevel.college.data.FeesModel;
import com.cyvevel.college.data.HomeworkModel;
import com.cyvevel.college.data.HostelFees;
import com.cyvevel.college.data.Miscellaneous;
import com.cyvevel.college.data.RouteFees;
import com.cyvevel.college.data.StudentFee;
import com.cyvevel.college.data.StudentFeeBalance;
import com.cyvevel.college.students.NotificationList;
import com.cyvevel.college.students.StudentFeesActivity;
import com.cyvevel.college.students.StudentProfileDetailsNew;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network callback checks `isAdded()` before touching views or calling `requireContext()`,
 * because a response can arrive after the fragment has been detached.
 */
public class HomeFragment extends Fragment {

    ImageView drawer_indicator, imgMindsteinLogo, imgBellIcon;
    CircleImageView imgUserProfile;
    TextView tvStudentName, tvStudentDetails, feeDueTv;
    MaterialCardView btnHomeworkDue, btnUpcomingExams;
    LinearLayout attendanceCardsLayout;
    ProgressBar attendanceProgressBar, attendanceLoadingSpinner;
    TextView tvPresent, tvAbsent, tvAttendanceLabel;
    /**
     * `btnAttendance`, `btnDownloadSection`, `btnLiveClass` and `btnQuickResults` are null-checked
     * before use in `setupClickListeners`, so the layout may leave them out; the other buttons are
     * used without a check.
     */
    MaterialButton btnQuickHomework, btnQuickExams, btnQuickFees, btnQuickResults, btnQuickTimetable, btnAttendance, btnDownloadSection, btnLiveClass;
    
    // Flag to skip refreshing attendance after returning from detail activities
    private boolean skipAttendanceRefresh = false;

    /**
     * Preference keys that store a millisecond timestamp as a string; the fee key is paired with
     * the key below that holds the last formatted fee text.
     */
    private static final String PREF_HOMEWORK_CACHE_TIME = "homeworkLastFetchedTime";
    private static final String PREF_FEE_CACHE_TIME = "feeDueLastFetchedTime";
    private static final String PREF_FEE_CACHE_AMOUNT = "feeDueCachedAmount";

    /**
     * Created in `onViewCreated`, so none of the fetch methods may run before the view exists.
     */
    ApiSet apiSet;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The client must exist before the three fetch calls below; `initViews` must come before
        // `setupClickListeners` and `decorate`, because both dereference the view fields without
        // null checks.
        apiSet = ApiClient.getClient().create(ApiSet.class);

        initViews(view);
        setupClickListeners();

        decorate();
        getHomeworkStatus();
        fetchTotalDue();
        fetchAttendance();
    }

    @Override
    public void onResume() {
        // `onResume` also runs right after the first `onViewCreated`, so the header is redrawn and
        // attendance is requested again on first display too.
        super.onResume();
        // Always update UI when returning to this fragment
        if (!isAdded() || getView() == null) {
            // A resume without a view, for example while the fragment is not attached, has no
            // widgets to update.
            return;
        }
        decorate(); // Update UI with latest preferences
        
        // The flag is consumed on the first resume after a tracked launch: that resume skips the
        // attendance fetch and the next one fetches again. `decorate()` above still runs either
        // way.
        if (skipAttendanceRefresh) {
            skipAttendanceRefresh = false;
            return;
        }
        fetchAttendance(); 
    }

    /**
     * Binds every widget by id; `fetchAttendance` re-binds the attendance widgets itself if any of
     * them is still null.
     */
    private void initViews(View view) {
        imgMindsteinLogo = view.findViewById(R.id.imgMindsteinLogo);
        drawer_indicator = view.findViewById(R.id.drawer_indicator);

        imgUserProfile = view.findViewById(R.id.imgUserProfile);
        imgBellIcon = view.findViewById(R.id.imgBellIcon);

        tvStudentName = view.findViewById(R.id.tvStudentName);
        tvStudentDetails = view.findViewById(R.id.tvStudentDetails);
        feeDueTv = view.findViewById(R.id.feeDueTv);

        tvAttendanceLabel = view.findViewById(R.id.tvAttendanceLabel);
        attendanceProgressBar = view.findViewById(R.id.attendanceProgressBar);
        attendanceLoadingSpinner = view.findViewById(R.id.attendanceLoadingSpinner);
        tvPresent = view.findViewById(R.id.tvPresent);
        tvAbsent = view.findViewById(R.id.tvAbsent);

        btnHomeworkDue = view.findViewById(R.id.btnHomeworkDue);
        btnUpcomingExams = view.findViewById(R.id.btnUpcomingExams);
        attendanceCardsLayout = view.findViewById(R.id.attendanceCardsLayout);

        btnQuickHomework = view.findViewById(R.id.btnQuickHomework);
        btnQuickExams = view.findViewById(R.id.btnQuickExams);
        btnQuickFees = view.findViewById(R.id.btnQuickFees);
        btnQuickTimetable = view.findViewById(R.id.btnQuickTimetable);
        btnAttendance = view.findViewById(R.id.btnAttendance);
        btnDownloadSection = view.findViewById(R.id.btnDownloadSection);
        btnLiveClass = view.findViewById(R.id.btnLiveClass);
        btnQuickResults = view.findViewById(R.id.btnQuickResults);
    }

    private void setupClickListeners() {
        // The drawer toggle only works when the host activity is `NewDashboard` and its `drawer`
        // is non-null; any other host ignores the tap.
        drawer_indicator.setOnClickListener(v -> {
            if (getActivity() instanceof com.cyvevel.college.students.NewDashboard) {
                com.cyvevel.college.students.NewDashboard activity = 
                    (com.cyvevel.college.students.NewDashboard) getActivity();
                if (activity.drawer != null) {
                    if (activity.drawer.isDrawerVisible(GravityCompat.START)) {
                        activity.drawer.closeDrawer(GravityCompat.START);
                    } else {
                        activity.drawer.openDrawer(GravityCompat.START);
                    }
                }
            }
        });

        // One listener is shared by the avatar and the name text, so both open the profile screen
        // and both suppress the next attendance refresh.
        View.OnClickListener profileListener = v -> {
            skipAttendanceRefresh = true;
            startActivity(new Intent(requireContext(), StudentProfileDetailsNew.class));
        };
        imgUserProfile.setOnClickListener(profileListener);
        tvStudentName.setOnClickListener(profileListener);

        View.OnClickListener noticeListener = v -> {
            skipAttendanceRefresh = true;
            startActivity(new Intent(requireContext(), NotificationList.class));
        };
        imgBellIcon.setOnClickListener(noticeListener);

        // The homework, live class and results launches do not set `skipAttendanceRefresh`, so
        // returning from those screens reloads attendance, subject to its 30-minute cache.
        btnHomeworkDue.setOnClickListener(v -> 
                startActivity(new Intent(requireContext(), HomeworkActivity.class)));

        btnUpcomingExams.setOnClickListener(v -> {
            skipAttendanceRefresh = true;
            startActivity(new Intent(requireContext(), ExamNameActivity.class));
        });

        btnQuickHomework.setOnClickListener(v -> 
                startActivity(new Intent(requireContext(), HomeworkActivity.class)));

        btnQuickExams.setOnClickListener(v -> {
            skipAttendanceRefresh = true;
            startActivity(new Intent(requireContext(), ExamNameActivity.class));
        });

        btnQuickFees.setOnClickListener(v -> {
            skipAttendanceRefresh = true;
            startActivity(new Intent(requireContext(), StudentFeesActivity.class));
        });

        btnQuickTimetable.setOnClickListener(v -> {
            skipAttendanceRefresh = true;
            startActivity(new Intent(requireContext(), TimeTableActivity.class));
        });

        // Null-checked because this button may be missing from the inflated layout; without a view
        // it simply gets no listener.
        if (btnAttendance != null) {
            btnAttendance.setOnClickListener(v -> {
                skipAttendanceRefresh = true;
                startActivity(new Intent(requireContext(), AttendenceActivity.class));
            });
        }

        if (btnDownloadSection != null) {
            btnDownloadSection.setOnClickListener(v -> {
                skipAttendanceRefresh = true;
                startActivity(new Intent(requireContext(), DownloadActivity.class));
            });
        }

        if (btnLiveClass != null) {
            btnLiveClass.setOnClickListener(v ->
                    startActivity(new Intent(requireContext(), LiveClassActivity.class)));
        }

        if (btnQuickResults != null) {
            btnQuickResults.setOnClickListener(v -> {
                Log.d("HomeFragment", "onClick: btnQuickResults");
                startActivity(new Intent(requireContext(), ResultActivity.class));
            });
        }
    }

    /**
     * Rebuilds the header from stored preferences each time it runs, so profile edits made
     * elsewhere show up on the next resume.
     */
    private void decorate() {
        if (getContext() == null) return;

        String firstName = Utility.getSharedPreferences(requireContext(), "firstname");
        String middleName = Utility.getSharedPreferences(requireContext(), "middlename");
        String lastName = Utility.getSharedPreferences(requireContext(), "lastname");

        StringBuilder nameBuilder = new StringBuilder();
        // A name part that is null, empty or the literal text "null" is skipped, and a space is
        // only added between parts that exist; with only first and last names present the result
        // is "First Last" with a single space.
        if (firstName != null && !firstName.isEmpty() && !firstName.equalsIgnoreCase("null")) {
            nameBuilder.append(firstName);
        }
        if (middleName != null && !middleName.isEmpty() && !middleName.equalsIgnoreCase("null")) {
            if (nameBuilder.length() > 0) nameBuilder.append(" ");
            nameBuilder.append(middleName);
        }
        if (lastName != null && !lastName.isEmpty() && !lastName.equalsIgnoreCase("null")) {
            if (nameBuilder.length() > 0) nameBuilder.append(" ");
            nameBuilder.append(lastName);
        }
        String fullName = nameBuilder.toString();

        // Class and section are joined without checks, so whatever objects the preferences return
        // are converted with `toString` in the label.
        String classDetails = "Class: " + Utility.getSharedPreferences(requireContext(), Constants.className) +
                " - " + Utility.getSharedPreferences(requireContext(), "section");

        tvStudentName.setText(fullName);
        tvStudentDetails.setText(classDetails);

        // The image is only requested when a relative path is stored; it is appended to
        // `Constants.schoolUrl`. Any exception is logged and the placeholder or the previous image
        // stays.
        try {
            String imageUrl = Utility.getSharedPreferences(requireContext(), "image");
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Picasso.get().load(Constants.schoolUrl + imageUrl).fit().centerCrop()
                        .placeholder(R.drawable.ic_profile_placeholder).into(imgUserProfile);
            }
        } catch (Exception e) {
            Log.e("HomeFragment", "Error loading profile image", e);
        }
    }

    /**
     * Refreshes at most once per hour. A successful response only records the fetch time; nothing
     * from the body is shown on screen here.
     */
    private void getHomeworkStatus() {
        if (getContext() == null) return;

        String lastTimeStr = Utility.getSharedPreferences(requireContext(), PREF_HOMEWORK_CACHE_TIME);
        // A missing or unparseable timestamp leaves 0, so the age check below always fails and a
        // request is made.
        long lastTime = 0;
        if (lastTimeStr != null && !lastTimeStr.isEmpty()) {
            try {
                lastTime = Long.parseLong(lastTimeStr);
            } catch (Exception ignored) {
            }
        }


        long CACHE_DURATION = 60 * 60 * 1000; // 1 hour in milliseconds
        // Example: a stored time 20 minutes old gives a difference of 1,200,000 ms, which is below
        // 3,600,000, so the method returns without a request.
        if (System.currentTimeMillis() - lastTime < CACHE_DURATION) {
            return;
        }

        // Class id, section id and session id are read from preferences and passed as they are;
        // the callback ignores failures.
        apiSet.getHomeworks(Utility.getSharedPreferences(requireContext(), "classId"),
                Utility.getSharedPreferences(requireContext(), "sectionId"),
                Utility.getSharedPreferences(requireContext(), Constants.sessionId)).enqueue(new Callback<HomeworkModel>() {
            @Override
            public void onResponse(Call<HomeworkModel> call, Response<HomeworkModel> response) {
                if (response.body() != null && isAdded()) {
                    // The timestamp is only written when a body arrived, so an empty or failed
                    // response leaves the next call free to try again.
                    Utility.setSharedPreference(requireContext(), PREF_HOMEWORK_CACHE_TIME,
                            String.valueOf(System.currentTimeMillis()));

                    response.body().getHomework().size();
                    String prevCountStr = Utility.getSharedPreferences(requireContext(), Constants.prevHomeworkCount);
                    if (!Objects.equals(prevCountStr, "")) {
                        Integer.parseInt(prevCountStr);
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeworkModel> call, Throwable t) {
            }
        });
    }

    /**
     * Shows the total fee due. A formatted text cached within the last 12 hours is shown directly;
     * otherwise a request is made and the total is computed from the `FeesModel` parts.
     */
    private void fetchTotalDue() {
        if (getContext() == null) return;

        String studentSessionId = Utility.getSharedPreferences(requireContext(), Constants.studentSessionId);
        String currentSession = Utility.getSharedPreferences(requireContext(), Constants.sessionId);

        // Without a student session id there is nothing to ask for, so the label shows zero and no
        // request is sent.
        if (studentSessionId == null || studentSessionId.isEmpty()) {
            feeDueTv.setText("₹ 0");
            return;
        }

        // The cache is only used when a non-empty amount is stored and its timestamp is fresh; a
        // missing timestamp counts as 0 and forces a fetch.
        String cachedAmount = Utility.getSharedPreferences(requireContext(), PREF_FEE_CACHE_AMOUNT);
        String lastTimeStr = Utility.getSharedPreferences(requireContext(), PREF_FEE_CACHE_TIME);
        long lastTime = 0;
        if (lastTimeStr != null && !lastTimeStr.isEmpty()) {
            try {
                lastTime = Long.parseLong(lastTimeStr);
            } catch (Exception ignored) {
            }
        }

        // 12 × 60 × 60 × 1000 = 43,200,000 ms; the product fits in an int, so no overflow happens
        // before the widening to long.
        long FEE_CACHE_DURATION = 12 * 60 * 60 * 1000;
        if (cachedAmount != null && !cachedAmount.isEmpty() &&
                System.currentTimeMillis() - lastTime < FEE_CACHE_DURATION) {
            feeDueTv.setText(cachedAmount);
            return;
        }
        // The cache time and amount are only written on a successful body, so a failure shows zero
        // but leaves the old cache entries in place.
        apiSet.getStudentFeeTest(studentSessionId, currentSession).enqueue(new Callback<FeesModel>() {
            @Override
            public void onResponse(Call<FeesModel> call, Response<FeesModel> response) {
                if (response.body() != null && isAdded()) {
                    FeesModel body = response.body();
                    double totalPendingAmount = 0;

                    // 1. STUDENT FEES PROCESSING
                    if (body.getStudentFees() != null) {
                        // `processFees` rewrites amounts (adding route, hostel and miscellaneous
                        // charges) before any pending sum is taken; `hasMisc` records whether the
                        // response carried miscellaneous fees at all.
                        List<StudentFee> processedFees = processFees(body);
                        boolean hasMisc = body.getMiscellaneousFees() != null && !body.getMiscellaneousFees().isEmpty();

                        for (StudentFee fee : processedFees) {
                            // Only fees whose due date is today or earlier, or that have no
                            // parseable date, count toward the total; future instalments are
                            // skipped.
                            if (!isFeeCurrentlyDue(fee.getDueDate())) {
                                continue;
                            }
                            double itemPending = calculatePending(fee, hasMisc);
                            totalPendingAmount += itemPending;
                        }
                    }

                    // The balance rows are handled separately, because `processFees` drops
                    // "Balance Master" fee rows from the list above.
                    List<StudentFeeBalance> balanceFees = body.getStudentFeesBalance();
                    if (balanceFees != null) {
                        for (StudentFeeBalance balance : balanceFees) {
                            // Only the entry named exactly "Balance Master" with an amount of at
                            // least 1 adds to the total; a zero or fractional balance below 1 is
                            // ignored.
                            if ("Balance Master".equals(balance.getName()) && balance.getAmount() >= 1) {
                                List<StudentFee> nestedList = balance.getStudentFeesBalanceMaster();
                                
                                if (nestedList != null && !nestedList.isEmpty()) {
                                    // Only the first nested fee item supplies the due date, fine,
                                    // payment history and discount data for the whole balance.
                                    StudentFee balanceFeeItem = nestedList.get(0);
                                    
                                    // Calculate Base Balance Amount (Carry Forward)
                                    double finalAmount = balance.getAmount();

                                    // Add the fine when the unpaid balance is overdue
                                    if (!balanceFeeItem.isPaid() && isOverdue(balanceFeeItem.getDueDate())) {
                                        // The fine is added only when the item is unpaid and its
                                        // due date has been reached (see `isOverdue`).
                                        finalAmount = finalAmount + balanceFeeItem.getFineAmount();
                                    }

                                    double[] history = getPaymentDetails(balanceFeeItem.getAmountDetail());
                                    // `history` holds fee paid, discount paid and fine paid, in
                                    // that order, summed over all recorded payments.
                                    double totalCreditsReceived = history[0] + history[1] + history[2];

                                    // Assigned discount only counts for the monthly fee group
                                    double assignedDiscount = (balanceFeeItem.getMonthsFeeGroupId() == balanceFeeItem.getFeeGroupsId()) ? 
                                                             balanceFeeItem.getAssigned_discount() : 0;
                                    
                                    // Effective credit: the larger of the paid history and fee + fine paid plus assigned discount
                                    double totalEffectiveCredit = Math.max(totalCreditsReceived, (history[0] + history[2] + assignedDiscount));
                                    
                                    // Example: balance 5000 with an overdue unpaid fine of 200
                                    // gives 5200; history 3000 fee, 500 discount, 0 fine gives
                                    // credits 3500 against 3000 + 0 + 0 = 3000 with no assigned
                                    // discount, so the larger 3500 is used and 1700 is added. A
                                    // negative result adds nothing.
                                    double pending = finalAmount - totalEffectiveCredit;
                                    if (pending > 0) {
                                        totalPendingAmount += pending;
                                    }
                                }
                            }
                        }
                    }

                    // Formats the sum with en-IN grouping separators and no decimal places, then
                    // places it into the `fee_due_format` string resource; that final text is what
                    // gets cached.
                    NumberFormat formatter = NumberFormat.getInstance(new Locale("en", "IN"));
                    formatter.setMaximumFractionDigits(0);
                    String formatted = formatter.format(totalPendingAmount);
                    String finalFeeText = requireContext().getString(R.string.fee_due_format, formatted);
                    feeDueTv.setText(finalFeeText);

                    Utility.setSharedPreference(requireContext(), PREF_FEE_CACHE_AMOUNT,
                            finalFeeText);
                    Utility.setSharedPreference(requireContext(), PREF_FEE_CACHE_TIME,
                            String.valueOf(System.currentTimeMillis()));
                } else if (isAdded()) {
                    // A response without a body shows zero without touching the cached values.
                    feeDueTv.setText("₹ 0");
                }
            }

            @Override
            public void onFailure(Call<FeesModel> call, Throwable t) {
                // Network failures also fall back to zero; the `isAdded` check keeps this from
                // touching a detached fragment.
                if (isAdded()) {
                    feeDueTv.setText("₹ 0");
                }
            }
        });
    }


    /**
     * Returns the amount still owed on one fee, never negative. It compares what is owed (amount,
     * miscellaneous and any due fine) with what has been paid (fee, fine and the larger of the
     * paid or assigned discount).
     */
    private double calculatePending(StudentFee fee, boolean hasMisc) {
        double[] history = getPaymentDetails(fee.getAmountDetail());
        // Each paid total is cut to its whole part, so 99.9 paid counts as 99.
        double itemTotalFeePaid = (int) history[0];
        double itemTotalDiscountPaid = (int) history[1];
        double itemTotalFinePaid = (int) history[2];

        int finalAmount = fee.getAmount() + fee.getMiscellaneous();
        if (!hasMisc) {
            finalAmount--;
            if (finalAmount < 0) finalAmount = 0;
        }

        // A fee with nothing to charge and no fee paid is settled at zero before any fine or
        // discount is considered.
        if (finalAmount <= 0 && itemTotalFeePaid == 0) return 0;

        int fineToApply = 0;
        int discountToApply = 0;
        boolean isOverdue = isOverdue(fee.getDueDate());

        // Once fee payments cover the nonzero amount, no discount or fine is applied, so a late
        // full payment is not charged a fine here.
        if (itemTotalFeePaid >= finalAmount && finalAmount != 0) {
            discountToApply = 0;
            fineToApply = 0;
        } else {
            // The assigned discount applies unless the upper-cased fee name contains one of the
            // listed words, matched as substrings, in which case it is dropped.
            discountToApply = fee.getAssigned_discount();
            String name = fee.getName() != null ? fee.getName().toUpperCase() : "";
            if (name.contains("ANNUAL") || name.contains("ADMISSION") ||
                    name.contains("BALANCE") || name.contains("MAINTAINCE")) {
                discountToApply = 0;
            }
            // The fine is taken only when the due date has been reached, which `isOverdue` reports
            // from the due date itself.
            fineToApply = isOverdue ? fee.getFineAmount() : 0;
        }

        int totalObligation = finalAmount + fineToApply;
        // Paid discount and assigned discount are not added together; the larger of the two is
        // used, so a discount already recorded in payments is not counted twice.
        double effectiveDiscount = Math.max(itemTotalDiscountPaid, discountToApply);
        int totalPayment = (int) (itemTotalFeePaid + itemTotalFinePaid + effectiveDiscount);

        int itemPending = totalObligation - totalPayment;
        // Example: amount 1000, overdue fine 50, assigned discount 100, payments 600 fee, 0
        // discount, 0 fine: obligation 1050, payment 600 + 0 + 100 = 700, result 350.
        return Math.max(0, itemPending);
    }


    // --- Helper Methods ---

    private List<StudentFee> processFees(FeesModel response) {
        // Finds the fee group that appears exactly 12 times and treats it as the monthly group.
        // Every fee is stamped with that id, or -1 when no group has 12 entries. "Balance Master"
        // rows are filtered out here.
        List<StudentFee> studentFeeList = new ArrayList<>();
        if (response != null && response.getStudentFees() != null) {
            List<StudentFee> originalList = response.getStudentFees();
            // Counts entries per fee group id; with two groups of 12, which one wins depends on
            // HashMap iteration order, because the loop stops at the first match.
            Map<Integer, Integer> frequencyMap = new HashMap<>();
            for (StudentFee f : originalList) {
                int id = f.getFeeGroupsId();
                frequencyMap.put(id, frequencyMap.getOrDefault(id, 0) + 1);
            }
            int monthsFeeGroupId = -1;
            for (Map.Entry<Integer, Integer> entry : frequencyMap.entrySet()) {
                if (entry.getValue() == 12) {
                    monthsFeeGroupId = entry.getKey();
                    break;
                }
            }
            for (StudentFee studentFee : originalList) {
                // The id is set on every fee, including the balance rows that are dropped, because
                // later steps compare it with each fee's own group id.
                studentFee.setMonthsFeeGroupId(monthsFeeGroupId);
                if (!"Balance Master".equals(studentFee.getName())) {
                    studentFeeList.add(studentFee);
                }
            }
        }
        // The order matters: route and hostel fares are added to the monthly amounts first, then
        // the miscellaneous charges are attached by month code.
        List<StudentFee> addedCharges = addDynamicCharges(studentFeeList, response);
        return addMiscCharges(addedCharges, response);
    }

    /**
     * Adds transport route fares and hostel fares to each monthly fee of the monthly group, for
     * every route or hostel active in that month. Fees outside that group, or without a code, pass
     * through unchanged.
     */
    private List<StudentFee> addDynamicCharges(List<StudentFee> list, FeesModel response) {
        List<StudentFee> result = new ArrayList<>();
        // Maps a calendar month (1–12) to its position in a year that starts in April: 4 → 1, 12 →
        // 9, 1 → 10, 3 → 12.
        Map<Integer, Integer> monthNumbersMap = new HashMap<>();
        monthNumbersMap.put(4, 1);
        monthNumbersMap.put(5, 2);
        monthNumbersMap.put(6, 3);
        monthNumbersMap.put(7, 4);
        monthNumbersMap.put(8, 5);
        monthNumbersMap.put(9, 6);
        monthNumbersMap.put(10, 7);
        monthNumbersMap.put(11, 8);
        monthNumbersMap.put(12, 9);
        monthNumbersMap.put(1, 10);
        monthNumbersMap.put(2, 11);
        monthNumbersMap.put(3, 12);
        // Maps the same April-based positions to the fee codes that monthly fees carry, so a code
        // such as "JULY MONTH FEE" resolves to position 4.
        Map<Integer, String> monthNamesMap = new HashMap<>();
        monthNamesMap.put(1, "APRIL MONTH FEE");
        monthNamesMap.put(2, "MAY MONTH FEE");
        monthNamesMap.put(3, "JUNE MONTH FEE");
        monthNamesMap.put(4, "JULY MONTH FEE");
        monthNamesMap.put(5, "AUG MONTH FEE");
        monthNamesMap.put(6, "SEP MONTH FEE");
        monthNamesMap.put(7, "OCT MONTH FEE");
        monthNamesMap.put(8, "NOV MONTH FEE");
        monthNamesMap.put(9, "DEC MONTH FEE");
        monthNamesMap.put(10, "JAN MONTH FEE");
        monthNamesMap.put(11, "FEB MONTH FEE");
        monthNamesMap.put(12, "MARCH MONTH FEE");
        for (StudentFee fee : list) {
            // When no monthly group exists, `getMonthsFeeGroupId()` is -1, so these fees are
            // returned untouched unless a group id is also -1.
            if (fee.getMonthsFeeGroupId() != fee.getFeeGroupsId() || fee.getCode() == null) {
                result.add(fee);
                continue;
            }
            double finalAmount = fee.getAmount();
            Integer monthKey = null;
            // A fee whose code is not one of the twelve month codes keeps its amount; it is only
            // re-set through the int cast below.
            for (Map.Entry<Integer, String> entry : monthNamesMap.entrySet()) {
                if (entry.getValue().equals(fee.getCode())) {
                    monthKey = entry.getKey();
                    break;
                }
            }
            if (monthKey != null) {
                if (response.getRouteFees() != null) {
                    for (RouteFees route : response.getRouteFees()) {
                        double fare = route.getFareAmount();
                        String created = route.getRouteCreate();
                        String deleted = route.getRouteDelete();
                        // A route created and deleted with the identical date string is skipped
                        // entirely, so it never adds a fare.
                        if (created != null && deleted != null && !created.isEmpty() && created.equals(deleted)) {
                            continue;
                        }
                        if (created != null && !created.isEmpty()) {
                            // The month is taken from the second dash-separated part of the
                            // creation date. Example: a middle part of "06" gives calendar month
                            // 6, which is position 3, so the fare is added to JUNE (3) and every
                            // later month, such as JULY (4).
                            String[] parts = created.split("-");
                            if (parts.length > 1) {
                                int m = Integer.parseInt(parts[1]);
                                int start = monthNumbersMap.getOrDefault(m, 0);
                                if (start > 0 && start <= monthKey) {
                                    boolean isDeletedBefore = false;
                                    // The fare stops only when the deletion month's position is
                                    // strictly before the fee's month. With deletion in month 5
                                    // (position 2), JULY (4) gets no fare, while a deletion in
                                    // July itself still charges July.
                                    if (deleted != null && !deleted.isEmpty()) {
                                        String[] dParts = deleted.split("-");
                                        if (dParts.length > 1) {
                                            int dm = Integer.parseInt(dParts[1]);
                                            int del = monthNumbersMap.getOrDefault(dm, 0);
                                            if (del > 0 && del < monthKey) {
                                                isDeletedBefore = true;
                                            }
                                        }
                                    }
                                    if (!isDeletedBefore) {
                                        finalAmount += fare;
                                    }
                                }
                            }
                        }
                    }
                }
                // Hostel fares follow the same rules as the routes above, using the hostel
                // creation and deletion dates.
                if (response.getHostelFees() != null) {
                    for (HostelFees hostel : response.getHostelFees()) {
                        double fare = hostel.getFareAmount();
                        String created = hostel.getHostelCreate();
                        String deleted = hostel.getHostelDelete();
                        if (created != null && deleted != null && !created.isEmpty() && created.equals(deleted)) {
                            continue;
                        }
                        if (created != null && !created.isEmpty()) {
                            String[] parts = created.split("-");
                            if (parts.length > 1) {
                                int m = Integer.parseInt(parts[1]);
                                int start = monthNumbersMap.getOrDefault(m, 0);
                                if (start > 0 && start <= monthKey) {
                                    boolean isDeletedBefore = false;
                                    if (deleted != null && !deleted.isEmpty()) {
                                        String[] dParts = deleted.split("-");
                                        if (dParts.length > 1) {
                                            int dm = Integer.parseInt(dParts[1]);
                                            int del = monthNumbersMap.getOrDefault(dm, 0);
                                            if (del > 0 && del < monthKey) {
                                                isDeletedBefore = true;
                                            }
                                        }
                                    }
                                    if (!isDeletedBefore) {
                                        finalAmount += fare;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Fares are summed as doubles and cut to an int when stored, so any fraction is
            // dropped.
            fee.setAmount((int) finalAmount);
            result.add(fee);
        }
        return result;
    }

    /**
     * Attaches miscellaneous charges to each monthly fee. It reads only the first miscellaneous
     * entry, whose two strings hold up to four "="-separated amounts and the month lists they
     * apply to. The list is changed in place and returned.
     */
    private List<StudentFee> addMiscCharges(List<StudentFee> list, FeesModel response) {
        if (response.getMiscellaneousFees() == null || response.getMiscellaneousFees().isEmpty()) {
            return list;
        }
        // Only the first element is read; any other entries in the list are ignored.
        Miscellaneous misc = response.getMiscellaneousFees().get(0);
        String feesStr = misc.getConcatenatedMiscellaneousFees();
        String monthsStr = misc.getConcatenatedMiscellaneousMonths();
        if (feesStr == null || monthsStr == null) {
            return list;
        }
        // Both lists are padded to four entries, with "0.0" amounts and "0" months, so indexes 0–3
        // below always exist; entries beyond the fourth are ignored.
        List<String> feesList = new ArrayList<>(Arrays.asList(feesStr.split("=")));
        List<String> monthsList = new ArrayList<>(Arrays.asList(monthsStr.split("=")));
        while (feesList.size() < 4) feesList.add("0.0");
        while (monthsList.size() < 4) monthsList.add("0");
        // Maps short month keys back from the fee codes, so a fee code like "AUG MONTH FEE" yields
        // the key "AUG" that is searched for in the month lists.
        Map<String, String> monthNameMap = new HashMap<>();
        monthNameMap.put("APRIL", "APRIL MONTH FEE");
        monthNameMap.put("MAY", "MAY MONTH FEE");
        monthNameMap.put("JUNE", "JUNE MONTH FEE");
        monthNameMap.put("JULY", "JULY MONTH FEE");
        monthNameMap.put("AUG", "AUG MONTH FEE");
        monthNameMap.put("SEP", "SEP MONTH FEE");
        monthNameMap.put("OCT", "OCT MONTH FEE");
        monthNameMap.put("NOV", "NOV MONTH FEE");
        monthNameMap.put("DEC", "DEC MONTH FEE");
        monthNameMap.put("JAN", "JAN MONTH FEE");
        monthNameMap.put("FEB", "FEB MONTH FEE");
        monthNameMap.put("MARCH", "MARCH MONTH FEE");
        for (StudentFee fee : list) {
            String monthKey = null;
            for (Map.Entry<String, String> entry : monthNameMap.entrySet()) {
                if (entry.getValue().equals(fee.getCode())) {
                    monthKey = entry.getKey();
                    break;
                }
            }
            // Each of the four slots whose month text contains the key adds its amount, cut to an
            // int. Example: amounts "500=300" with months "APRIL,MAY=MAY" give 800 for MAY and 500
            // for APRIL. Fees whose code matches no month are left unchanged.
            if (monthKey != null) {
                int extra = 0;
                for (int i = 0; i < 4; i++) {
                    if (monthsList.get(i).contains(monthKey)) {
                        extra += (int) Utility.parseAmount(feesList.get(i));
                    }
                }
                fee.setMiscellaneous(extra - 1);
            }
        }
        return list;
    }

    // Return[0]=Fee, Return[1]=Discount, Return[2]=Fine
    private double[] getPaymentDetails(String amountDetailJson) {
        // Returns {fee paid, discount paid, fine paid}, summed over every entry of a JSON object
        // whose values are payment objects; a missing field in an entry adds nothing.
        double[] results = new double[]{0, 0, 0};

        // A null, empty or "0" detail string means no recorded payments and yields all zeros.
        if (amountDetailJson == null || amountDetailJson.equals("0") || amountDetailJson.isEmpty()) {
            return results;
        }
        try {
            JSONObject jsonObject = new JSONObject(amountDetailJson);
            Iterator<String> keys = jsonObject.keys();
            // Key names are not checked; every value must itself be a JSON object, or the parse
            // stops there.
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject paymentObj = jsonObject.getJSONObject(key);
                if (paymentObj.has("amount")) {
                    results[0] += paymentObj.getDouble("amount");
                }
                if (paymentObj.has("amount_discount")) {
                    results[1] += paymentObj.getDouble("amount_discount");
                }
                if (paymentObj.has("amount_fine")) {
                    results[2] += paymentObj.getDouble("amount_fine");
                }
            }
        } catch (Exception e) {
            // On a parse error the sums gathered before the failing entry are kept and returned
            // rather than reset to zero.
            Log.e("HomeFragment", "Error parsing payment details", e);
        }
        return results;
    }

    /**
     * Shows this month's present and absent counts and the percentage. A result cached within 30
     * minutes in the same calendar month is redrawn from preferences; otherwise the month is
     * requested and the stored counts are rewritten.
     */
    private void fetchAttendance() {
        if (!isAdded() || getContext() == null) return;

        View rootView = getView();
        if (rootView == null) return;

        // The fields are re-bound from the current root view if any is still null, so this method
        // can run even if `initViews` missed them.
        if (attendanceProgressBar == null || tvPresent == null || tvAbsent == null) {
            attendanceProgressBar = rootView.findViewById(R.id.attendanceProgressBar);
            attendanceLoadingSpinner = rootView.findViewById(R.id.attendanceLoadingSpinner);
            tvPresent = rootView.findViewById(R.id.tvPresent);
            tvAbsent = rootView.findViewById(R.id.tvAbsent);
            tvAttendanceLabel = rootView.findViewById(R.id.tvAttendanceLabel);
        }

        String studentSessionId = Utility.getSharedPreferences(requireContext(), Constants.studentSessionId);

        // Without a student session id the widgets keep whatever they last showed; no request and
        // no loading state.
        if (studentSessionId == null || studentSessionId.isEmpty()) {
            return;
        }

        // The month name uses the device locale and is both shown in the label and sent to the
        // API; the "yyyy-MM" string is the cache key and the prefix used to filter records.
        SimpleDateFormat sdfMonthName = new SimpleDateFormat("MMMM", Locale.getDefault());
        SimpleDateFormat sdfYearMonth = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Date now = new Date();
        String currentMonthName = sdfMonthName.format(now);
        String currentYearMonth = sdfYearMonth.format(now);

        if (tvAttendanceLabel != null) {
            tvAttendanceLabel.setText("Attendance (" + currentMonthName + ")");
        }

        String lastMonth = Utility.getSharedPreferences(requireContext(), "attendanceLastFetchedMonth");
        String lastTimeStr = Utility.getSharedPreferences(requireContext(), "attendanceLastFetchedTime");
        long lastTime = 0;
        if (lastTimeStr != null && !lastTimeStr.isEmpty()) {
            try {
                lastTime = Long.parseLong(lastTimeStr);
            } catch (Exception ignored) {
            }
        }

        long ATTENDANCE_CACHE_DURATION = 30 * 60 * 1000; // 30 minutes, only within the same month
        // Both conditions are needed: a value cached at the end of one month is not reused after
        // the month changes, even within 30 minutes.
        if (currentYearMonth.equals(lastMonth) && 
                System.currentTimeMillis() - lastTime < ATTENDANCE_CACHE_DURATION) {
            String pCount = Utility.getSharedPreferences(requireContext(), "attendancePresentCount");
            String aCount = Utility.getSharedPreferences(requireContext(), "attendanceAbsentCount");
            String pct = Utility.getSharedPreferences(requireContext(), "attendancePercentage");
            
            // Cached values are used only when all three are present and the present count is
            // non-empty; otherwise control falls through to a fresh request.
            if (pCount != null && aCount != null && pct != null && !pCount.isEmpty()) {
                updateAttendanceUI(Integer.parseInt(pCount), Integer.parseInt(aCount), Integer.parseInt(pct));
                return;
            }
        }

        // Shows the loading state only for a real request; a cache hit never displays it.
        if (attendanceLoadingSpinner != null) attendanceLoadingSpinner.setVisibility(View.VISIBLE);
        if (attendanceProgressBar != null) attendanceProgressBar.setVisibility(View.INVISIBLE);
        if (tvPresent != null) tvPresent.setText("Loading...");
        if (tvAbsent != null) tvAbsent.setText("Loading...");

        // Records are filtered again by date prefix, so entries the API returns from other months
        // or years are not counted.
        apiSet.getAttendence(studentSessionId, currentMonthName).enqueue(new Callback<AttendanceModel>() {
            @Override
            public void onResponse(Call<AttendanceModel> call, Response<AttendanceModel> response) {
                if (response.body() != null && isAdded()) {
                    List<Attendances> attendanceList = response.body().getStudentAttendance();
                    
                    int presentCount = 0;
                    int absentCount = 0;

                    if (attendanceList != null) {
                        for (Attendances data : attendanceList) {
                            String dateStr = data.getDate();
                            // Records without a date or type id are skipped, as are type ids
                            // outside the switch cases.
                            if (dateStr != null && dateStr.startsWith(currentYearMonth)) {
                                String typeId = data.getAttendenceTypeId();
                                if (typeId != null) {
                                    // Types 1, 2, 3 and 6 count as present, 4 as absent, the rest are ignored
                                    switch (typeId) {
                                        case "1":
                                        case "2":
                                        case "3":
                                        case "6":
                                            presentCount++;
                                            break;
                                        case "4":
                                            absentCount++;
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // Recalculate percentage
                    int totalWorkingDays = presentCount + absentCount;
                    // Example: 18 present and 2 absent give 18 / 20 × 100 = 90; 2 present and 1
                    // absent give 66.67, which rounds to 67. With no counted days the percentage
                    // is 0.
                    int percentage = (totalWorkingDays > 0) ? Math.round(((float) presentCount / totalWorkingDays) * 100) : 0;

                    // Save to prefs for 30m cache
                    Utility.setSharedPreference(requireContext(), "attendancePresentCount", String.valueOf(presentCount));
                    Utility.setSharedPreference(requireContext(), "attendanceAbsentCount", String.valueOf(absentCount));
                    Utility.setSharedPreference(requireContext(), "attendancePercentage", String.valueOf(percentage));
                    // The month and time written here are what the cache check compares against on
                    // the next call.
                    Utility.setSharedPreference(requireContext(), "attendanceLastFetchedMonth", currentYearMonth);
                    Utility.setSharedPreference(requireContext(), "attendanceLastFetchedTime", String.valueOf(System.currentTimeMillis()));
                    
                    // Save the full response data
                    String fullJson = new Gson().toJson(response.body());
                    // The whole response body is also stored as JSON under its own key; this class
                    // never reads it back.
                    Utility.setSharedPreference(requireContext(), "attendanceFullData", fullJson);

                    updateAttendanceUI(presentCount, absentCount, percentage);
                }
            }

            @Override
            public void onFailure(Call<AttendanceModel> call, Throwable t) {
                Log.e("HomeFragment", "Failed to load attendance", t);
                // On failure the bar is shown again with its previous progress and both counters
                // read "Error"; no cache entry changes.
                if (!isAdded()) return;
                if (attendanceLoadingSpinner != null) attendanceLoadingSpinner.setVisibility(View.GONE);
                if (attendanceProgressBar != null) attendanceProgressBar.setVisibility(View.VISIBLE);
                if (tvPresent != null) tvPresent.setText("Error");
                if (tvAbsent != null) tvAbsent.setText("Error");
            }
        });
    }

    /**
     * Shared by the cache path and the network path. It hides the spinner, shows the bar at the
     * given percentage and writes both counters.
     */
    private void updateAttendanceUI(int presentCount, int absentCount, int percentage) {
        if (!isAdded()) return;
        if (attendanceLoadingSpinner != null) attendanceLoadingSpinner.setVisibility(View.GONE);
        if (attendanceProgressBar != null) {
            attendanceProgressBar.setVisibility(View.VISIBLE);
            attendanceProgressBar.setProgress(percentage);
        }
        if (tvPresent != null) tvPresent.setText(presentCount + " Present");
        if (tvAbsent != null) tvAbsent.setText(absentCount + " Absent");
    }

    /**
     * Returns true when the due date is today or earlier. The comparison is with today's midnight,
     * so a fee due today counts and one due tomorrow does not. A missing or unparseable date is
     * treated as due.
     */
    private boolean isFeeCurrentlyDue(String dateString) {
        if (dateString == null || dateString.isEmpty()) return true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dueDate = sdf.parse(dateString);
            Calendar todayCal = Calendar.getInstance();
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);
            // `dueDate` parses to midnight at the start of that day, so equality with today's
            // midnight is not "after" and the fee counts as due.
            return !dueDate.after(todayCal.getTime());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns true once the current moment is past the start of the due day, so on the due date
     * itself a fee already counts as overdue. A missing or unparseable date is never overdue.
     */
    private boolean isOverdue(String dateString) {
        if (dateString == null || dateString.isEmpty()) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date dueDate = sdf.parse(dateString);
            Date today = new Date();
            // Uses the current time rather than midnight, unlike `isFeeCurrentlyDue`; both agree
            // that a fee due today is counted, and here its fine applies too.
            return today.after(dueDate);
        } catch (Exception e) {
            return false;
        }
    }
}
