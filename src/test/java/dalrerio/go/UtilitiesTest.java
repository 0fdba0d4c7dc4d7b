/*
 * Checks Utilities' JSON array parsing, preference defaults and age calculation. Single-array
 * parsing turns every value into text and returns an empty list for any bad input. Multi-array
 * parsing keeps one entry per element and empties the bad rows. Preferences read "" and 0 when
 * unset. Age counts whole years and throws ParseException on any text that is not yyyy-MM-dd.
 */
package dalrerio.go;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The reply parsing and preference rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void singleArrayParsesRepliesAndNeverReturnsNull() {
        assertEquals(Arrays.asList("FAILED", "no points", "GERROR"),
                Utilities.getSingleArray("[\"FAILED\",\"no points\",\"GERROR\"]"));
        // The number 12 becomes "12" and JSON null becomes "", so every element is a string.
        assertEquals(Arrays.asList("SUCCESS", "12", ""), Utilities.getSingleArray("[\"SUCCESS\",12,null]"));
        // Null, empty, a bare word, an object and an unterminated array each give an empty list
        // rather than null.
        for (String bad : new String[]{null, "", "SUCCESS", "{\"a\":1}", "[\"SUCCESS\""}) {
            assertTrue(bad, Utilities.getSingleArray(bad).isEmpty());
        }
    }

    @Test
    public void multipleArrayKeepsRowsAndEmptiesBadOnes() {
        // Four entries give four rows: the empty array and the bare string "x" become empty rows
        // at indexes 1 and 2, so the rows keep their positions.
        ArrayList<ArrayList<String>> rows = Utilities.getMultipleArray("[[\"1\",\"a\"],[],\"x\",[\"2\",\"b\"]]");
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("1", "a"), rows.get(0));
        assertTrue(rows.get(1).isEmpty());
        assertTrue(rows.get(2).isEmpty());
        assertEquals(Arrays.asList("2", "b"), rows.get(3));
        // Input that cannot be parsed as a whole gives an empty outer list.
        assertTrue(Utilities.getMultipleArray("not json").isEmpty());
        assertTrue(Utilities.getMultipleArray(null).isEmpty());
    }

    @Test
    public void preferencesDefaultToEmptyAndZero() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", Utilities.getPreferenceString(context, "PREFS", "UID"));
        assertEquals(0, Utilities.getPreferenceInt(context, "PREFS", "REGIST_CD"));
        // Storing a null string reads back as "", the same as a key never set.
        Utilities.setPreference(context, "PREFS", "CROSSING_WORD", (String) null);
        assertEquals("", Utilities.getPreferenceString(context, "PREFS", "CROSSING_WORD"));
        Utilities.setPreference(context, "PREFS", "REGIST_CD", 2);
        assertEquals(2, Utilities.getPreferenceInt(context, "PREFS", "REGIST_CD"));
    }

    @Test
    public void ageCountsWholeYearsAndRejectsOtherDates() throws ParseException {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // A birthday exactly 30 years before today's date must give "30".
        String birthday = String.format("%04d-%02d-%02d", c.get(java.util.Calendar.YEAR) - 30,
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals("30", Utilities.getAge(birthday));
        // Free text is not in yyyy-MM-dd form, so getAge must throw ParseException.
        try {
            Utilities.getAge("30 years");
            fail("a date not in yyyy-MM-dd must throw");
        } catch (ParseException expected) {
        }
    }
}
