/*
 * Tests that ActivationDataParser turns comma-separated rows of date, attempts, activations and
 * percent into ActivationData objects ordered by date. Other tests check that a repeated date or
 * an impossible date is refused with IllegalArgumentException. The parsed objects are also
 * reachable through ActivationData.getInstance by date, so parsing fills a shared lookup. Main is
 * checked only for printing a greeting.
 */
package gov.va.shamu.adc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActivationDataParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call creates a new uniquely named file in the temporary folder and returns its path for
     * the parser.
     */
    private String write(String content) throws IOException {
        File file = folder.newFile();
        Files.writeString(file.toPath(), content);
        return file.getPath();
    }

    @Test
    public void parsesDataLinesInDateOrder() throws Exception {
        // The rows are in descending date order and the second has a leading space, so sorting and
        // trimming are both exercised. The result is copied into an ArrayList so it can be indexed
        // whatever collection type is returned.
        List<ActivationData> days = new ArrayList<>(ActivationDataParser.getActivationData(
            write("Date, Attempts, Activations, Percent\n20250202, 200, 50, 25.0\n 20250201, 100, 75, 75.5\n")));

        assertEquals(2, days.size());
        ActivationData first = days.get(0);
        // GregorianCalendar months are zero-based, so month 1 is February and this matches the row
        // 20250201.
        assertEquals(new GregorianCalendar(2025, 1, 1).getTime(), first.getCalendar().getTime());
        assertEquals(100, first.getDodTotalAttempts());
        assertEquals(75, first.getActivationCount());
        assertEquals(75.5f, first.getPercentActivated(), 0f);
        assertEquals(200, days.get(1).getDodTotalAttempts());
        // The date is printed as month/day/year without zero padding.
        assertEquals("2/1/2025; Success percentage was 75.5", first.toString());
        // Looking up the same date returns the very object the parser built, not an equal copy.
        assertSame(first, ActivationData.getInstance(new GregorianCalendar(2025, 1, 1)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesSameDateTwice() throws Exception {
        // Both rows carry 20250301.
        ActivationDataParser.getActivationData(write("20250301, 10, 5, 50.0\n20250301, 20, 5, 25.0\n"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesImpossibleDate() throws Exception {
        // Month 13 cannot exist, so the row must be rejected.
        ActivationDataParser.getActivationData(write("20251301, 10, 5, 50.0\n"));
    }

    @Test
    public void mainParsesProjectDataFileAndSaysHi() throws Exception {
        // System.out is replaced to capture what main prints and is restored in finally even if
        // main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ActivationDataParser.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Hi"));
    }
}
