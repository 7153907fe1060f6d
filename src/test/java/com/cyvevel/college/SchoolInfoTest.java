/*
 * Opens the school information screen, checks all its texts in order, and checks that the website
 * text carries a link span pointing at the site.
 */
package com.cyvevel.college;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** School information, as the server gives it, with the website as a link. */
public class SchoolInfoTest extends AppTestBase {

    @Test
    public void showsTheSchoolsDetails() {
        SchoolInfoActivity screen = launch(SchoolInfoActivity.class, null);
        assertEquals(List.of("Cedar Grove Senior Secondary School", "Address : 14 Lake View Road, Cedar Grove",
                "Phone Number : 0120-4567890", "Email : office@cedargrove.example",
                "Website : https://cedargrove.example"), texts(screen));
        CharSequence website = ((TextView) screen.findViewById(R.id.textWebsite)).getText();
        // The cast needs the text to be Spanned. Reading links[0] also needs at least one URLSpan,
        // or it throws ArrayIndexOutOfBoundsException.
        URLSpan[] links = ((Spanned) website).getSpans(0, website.length(), URLSpan.class);
        assertEquals("https://cedargrove.example", links[0].getURL());
    }
}
