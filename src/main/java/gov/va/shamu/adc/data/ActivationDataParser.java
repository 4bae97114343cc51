/*
 * Turns a comma-separated text file into date-sorted activation records. Lines that do not start
 * with an eight-digit date and a comma are skipped. Each remaining line becomes a strict Calendar
 * plus three numbers, which are registered through ActivationData.createInstance and collected in
 * a TreeSet.
 */
package gov.va.shamu.adc.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationDataParser {

    public static Set<ActivationData> getActivationData(String dataFile) throws IOException {
        BufferedReader data = new BufferedReader(new FileReader(dataFile));
        String line = null;

        // Only lines starting with optional whitespace, eight digits and a comma are kept, so
        // headers and blank lines drop out.
        Pattern validLine = Pattern.compile("\\s*\\d{8},.*");
        Pattern dateMatcher = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");
        Set<ActivationData> activationData = new TreeSet<>();
        while ((line = data.readLine()) != null) {
            if (!validLine.matcher(line).matches()) {
                continue;
            }
            // Expected fields are date, attempts, activations and percent. A line with fewer than
            // four fields, or with a non-numeric field, throws and ends the parse.
            String[] stringData = line.split(",");

            String date = stringData[0].trim();
            
            Matcher dm = dateMatcher.matcher(date);
            // matches() must run before group() can be used, and it always succeeds here because
            // the line already passed validLine; the eight digits split 4-2-2 into year, month and
            // day.
            dm.matches();
            int year = Integer.parseInt(dm.group(1));
            int month = Integer.parseInt(dm.group(2));
            int day = Integer.parseInt(dm.group(3));

            int dodTotalAttempts = Integer.parseInt(stringData[1].trim());
            int activationCount = Integer.parseInt(stringData[2].trim());
            float percentActivated = Float.parseFloat(stringData[3].trim());

            // GregorianCalendar months count from zero, so month 1 is January.
            GregorianCalendar gregorianDate = new GregorianCalendar(year, month - 1, day);
            gregorianDate.setLenient(false);
            gregorianDate.getTime(); // computes the fields, so an impossible date is refused here
            activationData.add(ActivationData.createInstance(gregorianDate, dodTotalAttempts,
                                                             activationCount, percentActivated,
                                                             date));
        }
        return activationData;
    }

    public static void main(String[] args) throws IOException {
        // Reads a fixed file name relative to the working directory and discards the result.
        getActivationData("adc_overlay.txt");
        System.out.println("Hi");
    }

}
