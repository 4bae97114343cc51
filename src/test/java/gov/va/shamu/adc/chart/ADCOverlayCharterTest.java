/*
 * Runs the chart program end to end on a small data file and checks that the image it writes has
 * the requested size. Arguments are positional: the input path, the image file name, width and
 * height, a title, three series names, two axis labels, the output folder and a final count. The
 * image is expected under a subfolder named for today's date.
 */
package gov.va.shamu.adc.chart;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ADCOverlayCharterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesChartOfLastDaysUnderTodaysFolder() throws Exception {
        File dataFile = folder.newFile("data.txt");
        // The header comes first and the four data rows are out of date order.
        Files.writeString(dataFile.toPath(), "Date, Attempts, Activations, Percent\n"
            + "20250103, 300, 150, 50.0\n"
            + "20250101, 100, 80, 80.0\n"
            + "20250104, 400, 100, 25.0\n"
            + "20250102, 200, 120, 60.0\n");
        File outDir = folder.newFolder("charts");

        // The width and height are passed as the strings "640" and "480", which the size asserts
        // below expect back.
        ADCOverlayCharter.main(new String[] { dataFile.getPath(), "chart.jpg", "640", "480", "Title", "Attempts", "Activations",
                                              "Percent", "Date", "Count", "Pct", outDir.getPath(), "3" });

        // The folder name comes from the clock at this point, so it matches only when main ran on
        // the same calendar day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        BufferedImage image = ImageIO.read(new File(outDir, today + "/chart.jpg"));
        // Only the dimensions are checked, not the drawn content.
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
    }
}
