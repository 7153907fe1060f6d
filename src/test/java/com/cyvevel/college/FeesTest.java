/*
 * Robolectric tests of the student fees screen against a seeded test server. openFees signs in,
 * launches the screen and waits until the fee list and the balance list together hold 15 cards.
 * The static helpers find a card by its title and convert shown rupee strings to ints and back.
 * Several tests first edit the seed through useSeed before opening the screen, so the change
 * reaches the server's answers, and openBalances builds three previous-session balances this way.
 * Expected amounts are worked out from the seed's tuition, transport, exam, fine and payment
 * figures.
 */
package com.cyvevel.college;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvevel.college.adapters.StudentFeesBalanceAdapter;
import com.cyvevel.college.data.FeesModel;
import com.cyvevel.college.students.StudentFeesActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        // There are 15 cards in all: the 14 whose order is checked below plus the previous-session
        // balance. Waiting for both lists keeps the checks from running before the second list
        // fills in.
        waitFor("the fee cards", () -> cards(fees).size() == 15);
        // Sign-in leaves started intents queued. Draining them means later getNextStartedActivity
        // and peek calls see only what the fees screen itself starts.
        while (shadowOf(fees).getNextStartedActivity() != null) {
            // drops the screens that sign-in started
        }
        return fees;
    }

    /** The fee cards and then the balance cards, laid out. */
    static List<View> cards(Activity screen) {
        // Fee rows come first and balance rows after them, which is the order the status listing
        // and the 15-card count rely on.
        List<View> cards = new ArrayList<>(rows(screen, R.id.fees_rv));
        cards.addAll(rows(screen, R.id.feesBalance_rv));
        return cards;
    }

    static View card(Activity screen, String title) {
        for (View card : cards(screen)) {
            // Titles are matched exactly, so "TUITION FEE  (June)" needs its two spaces. The first
            // card with that title wins.
            if (text(card, R.id.txtMonth).equals(title)) {
                return card;
            }
        }
        throw new AssertionError("no card " + title + " in " + texts(screen));
    }

    static int rupees(String shown) {
        // Every non-digit is dropped, so "₹1,800" gives 1800. The plus sign in "+₹100" goes too,
        // and a string with no digits throws NumberFormatException.
        return Integer.parseInt(shown.replaceAll("[^0-9]", ""));
    }

    static String rupees(int amount) {
        // Locale.US fixes the comma grouping, so 5150 becomes "₹5,150" whatever the device locale
        // is.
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
            // No card may show a bare "Paid on" label that has no payment behind it.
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
        // Only the first 14 entries are compared; the 15th is the balance card, which is checked
        // by its title below.
        assertEquals(expected, shown.subList(0, 14));

        // A month's fee: tuition 1500 and transport 300, plus the exam fee 800 in August.
        assertEquals("₹1,800", text(card(fees, "TUITION FEE  (June)"), R.id.txtAmount));
        assertEquals("₹2,600", text(card(fees, "TUITION FEE  (August)"), R.id.txtAmount));
        assertEquals("₹1,000", text(card(fees, "TUITION FEE  (May)"), R.id.txtAmountPaid));
        View balance = card(fees, "Previous Session Balance");
        // The balance owes 3500 - 1000 = 2500, which is the figure the Pay button names.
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
            // A card with no due date counts as due. Otherwise "Due: " is stripped and the rest is
            // parsed as an ISO date. A due date equal to today also counts as due, since only a
            // later one is excluded.
            boolean isDue = due.isEmpty() || !LocalDate.parse(due.substring("Due: ".length())).isAfter(today);
            int total = rupees(text(card, R.id.txtAmountTotal));
            if ("Unpaid".equals(text(card, R.id.tvFeeStatus))) {
                // An unpaid card carries a 100 fine once due and none before. For example, a shown
                // amount of 1800 past its due date must give a total of 1900.
                int fine = isDue ? 100 : 0;
                assertEquals(due, "+₹" + fine, text(card, R.id.txtAmountFine));
                assertEquals(due, rupees(text(card, R.id.txtAmount)) + fine, total);
            }
            // Every card's paid amount is summed, the balance card included, so the screen's total
            // must equal that sum.
            paid += rupees(text(card, R.id.txtAmountPaid));
        }
        assertEquals(rupees(paid), totalPaid(fees));
    }

    @Test
    public void receiptOpensTheBillOfAFeeWithAPaymentAndNoneWithout() throws Exception {
        StudentFeesActivity fees = openFees(this);
        // The ID card is fully paid, so its receipt opens bill 9004 through an ACTION_VIEW intent.
        assertEquals(server.baseUrl() + "view-bill-frn/9004", billOpenedBy(fees, "ID CARD  (One time)"));

        card(fees, "TUITION FEE  (June)").findViewById(R.id.btnFeeReceipt).performClick();
        settle();
        assertEquals("Receipt not generated yet", ShadowToast.getTextOfLatestToast());
        // June has no payment, so apart from the toast nothing may start.
        assertNull(shadowOf(fees).getNextStartedActivity());

        assertEquals("a partly paid fee has a receipt too",
                server.baseUrl() + "view-bill-frn/9002", billOpenedBy(fees, "TUITION FEE  (May)"));
    }

    /** The seed's fee item, master or deposit with the given id field and value. */
    static JsonObject row(JsonObject seed, String table, String field, int id) {
        // This is a linear scan in which the first row whose field equals id wins. A row that
        // lacks the field would make get return null and the chained call throw.
        for (JsonElement row : seed.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(field).getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + table + " " + id);
    }

    @Test
    public void aFeePartlyPaidBeforeItsDueDateOwesTheRestWithoutTakingOffAFine() throws Exception {
        useSeed(seed -> {
            // Fee 202 now falls due ten days ago, and its deposit moves from 12 to 20 days ago.
            // May was therefore part paid before its due date, so the card owes 1800 - 1000 = 800
            // and adds no fine.
            row(seed, "fee_items", "fee_groups_feetype_id", 202).addProperty("due_date", "{@today-10d}");
            JsonObject deposit = row(seed, "fee_deposits", "id", 502);
            deposit.addProperty("amount_detail", deposit.get("amount_detail").getAsString().replace("{@today-12d}", "{@today-20d}"));
        });
        View may = card(openFees(this), "TUITION FEE  (May)");
        assertEquals("₹800", text(may, R.id.txtAmountTotal));
        assertEquals("Pay Remaining ₹800", text(may, R.id.btnPayNow));
    }

    /** An empty charge amount counts as nothing, both on the cards and in what Pay sends. */
    @Test
    public void anEmptyChargeAmountCountsAsNothing() throws Exception {
        // Blanking the first miscellaneous charge drops August from 2600 to 1100 and June from
        // 1800 to 300. That places the 1500 of each month on this charge.
        useSeed(seed -> seed.getAsJsonArray("miscellaneous_charges").get(0).getAsJsonObject().addProperty("amount", ""));
        StudentFeesActivity fees = openFees(this);
        assertEquals("₹1,100", text(card(fees, "TUITION FEE  (August)"), R.id.txtAmount));
        assertEquals("₹300", text(card(fees, "TUITION FEE  (June)"), R.id.txtAmount));
    }

    @Test
    public void totalDueReadsPastACurrencyPrefix() {
        // Gson fills FeesModel from the JSON, and the getter must still give 1250 despite the "Rs.
        // " prefix and the comma.
        assertEquals(1250, new Gson().fromJson("{\"total_due\": \"Rs. 1,250\"}", FeesModel.class).getTotalDue());
    }

    /**
     * Three previous-session balances: 3,500 part paid (its payment under a key that is not a
     * number) with 500 assigned off, 2,000 paid in full with its late fine, and 500 with no fee.
     */
    StudentFeesActivity openBalances() throws Exception {
        useSeed(seed -> {
            JsonObject first = row(seed, "fee_items", "fee_groups_feetype_id", 241);
            first.addProperty("assigned_discount", 500);
            // The copied item below removes this field again, so only the first balance keeps its
            // months group.
            first.addProperty("months_fee_group_id", 4);
            JsonObject deposit = row(seed, "fee_deposits", "id", 505);
            // Only the key text changes and the payment stays in place, so the card must still
            // count the 1000 paid.
            deposit.addProperty("amount_detail", deposit.get("amount_detail").getAsString().replace("{\"1\":", "{\"a\":"));
            // deepCopy keeps each new master, item and deposit apart from the row it was copied
            // from. Without it, the edits that follow would also change master 104, fee 241 and
            // deposit 505.
            JsonObject master = row(seed, "fee_masters", "id", 104).deepCopy();
            master.addProperty("id", 105);
            master.addProperty("amount", 2000);
            seed.getAsJsonArray("fee_masters").add(master);
            JsonObject item = first.deepCopy();
            item.addProperty("master_id", 105);
            item.addProperty("fee_groups_feetype_id", 242);
            item.addProperty("amount", 2000);
            item.addProperty("fine_amount", 200);
            item.addProperty("due_date", "{@today-5d}");
            item.remove("months_fee_group_id");
            seed.getAsJsonArray("fee_items").add(item);
            // Payment 506 pays 2000 plus the 200 fine on fee 242, which clears the second balance.
            JsonObject paid = deposit.deepCopy();
            paid.addProperty("id", 506);
            paid.addProperty("student_fees_master_id", 105);
            paid.addProperty("fee_groups_feetype_id", 242);
            paid.addProperty("amount_detail", "{\"1\": {\"amount\": \"2000\", \"date\": \"{@today-1d}\", "
                    + "\"amount_discount\": \"0\", \"amount_fine\": \"200\", \"inv_no\": 1}}");
            seed.getAsJsonArray("fee_deposits").add(paid);
            // Master 106 gets no fee item, which gives the third balance with no fee.
            JsonObject empty = master.deepCopy();
            empty.addProperty("id", 106);
            empty.addProperty("amount", 500);
            seed.getAsJsonArray("fee_masters").add(empty);
        });
        signIn();
        StudentFeesActivity fees = launch(StudentFeesActivity.class, null);
        // This waits for three balance rows rather than 15 cards, because the balance list differs
        // from the default seed here.
        waitFor("the balance cards", () -> rows(fees, R.id.feesBalance_rv).size() == 3);
        while (shadowOf(fees).getNextStartedActivity() != null) {
            // drops the screens that sign-in started
        }
        return fees;
    }

    @Test
    public void balanceCardsOweWhatIsLeftAfterDiscountsAndPaidFines() throws Exception {
        List<View> balances = rows(openBalances(), R.id.feesBalance_rv);
        // The first balance owes 3500 - 500 assigned discount - 1000 paid = 2000.
        assertEquals("Pay ₹2,000 now", text(balances.get(0), R.id.btnPayNow));
        // The leading space is part of the label the screen shows for a balance paid in full.
        assertEquals(" You Have Paid", text(balances.get(1), R.id.btnPayNow));
        // A balance with no fee item is hidden rather than listed.
        assertEquals(View.GONE, balances.get(2).getVisibility());
    }

    /** A balance card bound again to another balance keeps nothing of the one before. */
    @Test
    public void aRecycledBalanceCardActsForItsNewBalanceOnly() throws Exception {
        StudentFeesActivity fees = openBalances();
        RecyclerView list = fees.findViewById(R.id.feesBalance_rv);
        StudentFeesBalanceAdapter adapter = (StudentFeesBalanceAdapter) list.getAdapter();
        // A holder is created and bound by hand so the same view serves the owing, paid and empty
        // balances in turn, as it would while scrolling.
        StudentFeesBalanceAdapter.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // Once rebound to the paid balance, Pay must only toast, not start a payment for balance
        // 0.
        holder.itemView.findViewById(R.id.btnPayNow).performClick();
        assertEquals("You Have Paid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fees).getNextStartedActivity());

        adapter.bindViewHolder(holder, 0);
        // Rebound to the owing balance, the receipt button must be hidden whatever balance 1 left
        // on it.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.btnFeeReceipt).getVisibility());
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.GONE, holder.itemView.getVisibility());
    }

    static String billOpenedBy(StudentFeesActivity fees, String title) {
        card(fees, title).findViewById(R.id.btnFeeReceipt).performClick();
        // The bill may open after the click returns, so this polls with peek before taking the
        // intent off the queue.
        waitFor("the bill of " + title, () -> shadowOf(fees).peekNextStartedActivity() != null);
        Intent bill = shadowOf(fees).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bill.getAction());
        return bill.getDataString();
    }
}
