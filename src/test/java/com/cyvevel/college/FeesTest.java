package com.cyvevel.college;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvevel.college.students.StudentFeesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The fees screen: its fee cards, the previous-session balance card, the totals and receipts. */
public class FeesTest extends AppTestBase {

    /** Signs in and opens the fees screen, its cards laid out. */
    static StudentFeesActivity openFees(AppTestBase test) throws Exception {
        test.signIn();
        StudentFeesActivity fees = launch(StudentFeesActivity.class, null);
        waitFor("the fee cards", () -> cards(fees).size() == 15);
        while (shadowOf(fees).getNextStartedActivity() != null) {
            // drops the screens that sign-in started
        }
        return fees;
    }

    /** The fee cards and then the balance cards, laid out. */
    static List<View> cards(Activity screen) {
        List<View> cards = new ArrayList<>(rows(screen, R.id.fees_rv));
        cards.addAll(rows(screen, R.id.feesBalance_rv));
        return cards;
    }

    static View card(Activity screen, String title) {
        for (View card : cards(screen)) {
            if (text(card, R.id.txtMonth).equals(title)) {
                return card;
            }
        }
        throw new AssertionError("no card " + title + " in " + texts(screen));
    }

    static int rupees(String shown) {
        return Integer.parseInt(shown.replaceAll("[^0-9]", ""));
    }

    static String rupees(int amount) {
        return String.format(Locale.US, "₹%,d", amount);
    }

    static String totalPaid(Activity fees) {
        return ((TextView) fees.findViewById(R.id.tvTotalPaid)).getText().toString();
    }

    @Test
    public void feesScreenShowsEachFeeWithItsStatusAndTheTotals() throws Exception {
        StudentFeesActivity fees = openFees(this);
        List<String> shown = new ArrayList<>();
        for (View card : cards(fees)) {
            shown.add(text(card, R.id.txtMonth) + ": " + text(card, R.id.tvFeeStatus));
            assertFalse("no empty paid-on row", texts(card).contains("Paid on"));
        }
        // Unpaid fees first by due date, then the paid and partly paid ones, then the balance.
        List<String> expected = new ArrayList<>();
        for (String month : new String[] {"June", "July", "August", "September", "October", "November",
                "December", "January", "February", "March"}) {
            expected.add("TUITION FEE  (" + month + "): Unpaid");
        }
        expected.addAll(Arrays.asList("TUITION FEE  (April): Paid", "ANNUAL MAINTAINCE FEE  (Annual): Partial",
                "ID CARD  (One time): Paid", "TUITION FEE  (May): Partial"));
        assertEquals(expected, shown.subList(0, 14));

        // A month's fee: tuition 1500 and transport 300, plus the exam fee 800 in August.
        assertEquals("₹1,800", text(card(fees, "TUITION FEE  (June)"), R.id.txtAmount));
        assertEquals("₹2,600", text(card(fees, "TUITION FEE  (August)"), R.id.txtAmount));
        assertEquals("₹1,000", text(card(fees, "TUITION FEE  (May)"), R.id.txtAmountPaid));
        View balance = card(fees, "Previous Session Balance");
        assertEquals("₹3,500", text(balance, R.id.txtAmount));
        assertEquals("₹1,000", text(balance, R.id.txtAmountPaid));
        assertEquals("Pay ₹2,500 now", text(balance, R.id.btnPayNow));
        assertFalse("no receipt while money is still owed", texts(balance).contains("Receipt"));
        // 1800 + 1200 + 150 + 1000 this session, 1000 of the balance.
        assertEquals("₹5,150", totalPaid(fees));
    }

    @Test
    public void overdueUnpaidFeesCarryTheirFineAndPaidAddsUpTheCards() throws Exception {
        StudentFeesActivity fees = openFees(this);
        LocalDate today = LocalDate.now();
        int paid = 0;
        for (View card : cards(fees)) {
            String due = text(card, R.id.tvDueDate);
            boolean isDue = due.isEmpty() || !LocalDate.parse(due.substring("Due: ".length())).isAfter(today);
            int total = rupees(text(card, R.id.txtAmountTotal));
            if ("Unpaid".equals(text(card, R.id.tvFeeStatus))) {
                int fine = isDue ? 100 : 0;
                assertEquals(due, "+₹" + fine, text(card, R.id.txtAmountFine));
                assertEquals(due, rupees(text(card, R.id.txtAmount)) + fine, total);
            }
            paid += rupees(text(card, R.id.txtAmountPaid));
        }
        assertEquals(rupees(paid), totalPaid(fees));
    }

    @Test
    public void receiptOpensTheBillOfAFeeWithAPaymentAndNoneWithout() throws Exception {
        StudentFeesActivity fees = openFees(this);
        assertEquals(server.baseUrl() + "view-bill-frn/9004", billOpenedBy(fees, "ID CARD  (One time)"));

        card(fees, "TUITION FEE  (June)").findViewById(R.id.btnFeeReceipt).performClick();
        settle();
        assertEquals("Receipt not generated yet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fees).getNextStartedActivity());

        assertEquals("a partly paid fee has a receipt too",
                server.baseUrl() + "view-bill-frn/9002", billOpenedBy(fees, "TUITION FEE  (May)"));
    }

    static String billOpenedBy(StudentFeesActivity fees, String title) {
        card(fees, title).findViewById(R.id.btnFeeReceipt).performClick();
        waitFor("the bill of " + title, () -> shadowOf(fees).peekNextStartedActivity() != null);
        Intent bill = shadowOf(fees).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bill.getAction());
        return bill.getDataString();
    }
}
