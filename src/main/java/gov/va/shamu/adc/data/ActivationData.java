/*
 * Holds one day's DoD attempt count, activation count and success percentage. Records are created
 * only through createInstance, which registers each one in a shared map keyed by its Calendar, so
 * each date has at most one record per JVM. Ordering is by date alone, which is what lets TreeSets
 * of records iterate chronologically.
 */
package gov.va.shamu.adc.data;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class ActivationData implements Comparable<ActivationData> {
    private Calendar date;
    private int dodTotalAttempts;
    private int activationCount;
    float percentActivated;

    /**
     * TreeMap compares keys with Calendar.compareTo, so two Calendars for the same instant count
     * as one key. The map is never cleared: parsing the same file twice in one JVM fails on the
     * first repeated date.
     */
    private static Map<Calendar, ActivationData> instances = new TreeMap<>();

    /**
     * Returns the created instance of the ActivationData object for <code>date</code>.
     * @param date The date of interest.
     * @return The ActivationData object for the supplied date. Will return <code>null</code> if
     * no object has been created for the supplied Calendar object.
     */
    public static synchronized ActivationData getInstance(Calendar date) {

        return instances.get(date);
    }

    /**
     * A data file that lists the same day twice makes this throw, which aborts the whole parse.
     */
    public static synchronized ActivationData
        createInstance(Calendar date,
                       int dodTotalAttempts,
                       int activationCount,
                       float percentActivated,
                       String dateString) {
        ActivationData adc = instances.get(date);
        if (adc != null) {
            throw new IllegalArgumentException("An instance has already been created for " + date.toString());
        }
        adc = new ActivationData(date, dodTotalAttempts, activationCount, percentActivated);
        instances.put(date, adc);
        return adc;
    }

    private ActivationData(Calendar date,
                   int dodTotalAttempts,
                   int activationCount,
                   float percentActivated) {
        this.date = date;
        this.dodTotalAttempts = dodTotalAttempts;
        this.activationCount = activationCount;
        this.percentActivated = percentActivated;
    }

    @Override
    public int compareTo(ActivationData other) {
        // Compares by date only, so a TreeSet treats two records on the same instant as
        // duplicates; the registry prevents that from happening.
        return this.getCalendar().compareTo(other.getCalendar());
    }

    /**
     * @return the date
     */
    public Calendar getCalendar() {
        return this.date;
    }

    /**
     * @return the dodTotalAttempts
     */
    public int getDodTotalAttempts() {
        return this.dodTotalAttempts;
    }

    /**
     * @return the activationCount
     */
    public int getActivationCount() {
        return this.activationCount;
    }

    /**
     * @return the percentActivated
     */
    public float getPercentActivated() {
        return this.percentActivated;
    }

    /**
     * Zero means the hash has not been computed yet. volatile lets other threads see the cached
     * value once it has been stored, and a real hash of zero is simply recomputed on each call.
     */
    private volatile int hashCode;

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = 17;
            result = 31 * result + date.hashCode();
            result = 31 * result + dodTotalAttempts;
            result = 31 * result + activationCount;
            result = 31 * result + Float.valueOf(percentActivated).hashCode();
            hashCode = result;
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object evilTwin) {
        if (evilTwin == this) {
            return true;
        }
        if(!(evilTwin instanceof ActivationData)) {
            return false;
        }
        ActivationData goodTwin = (ActivationData)evilTwin;
        if (this.date.equals(goodTwin.getCalendar()) &&
            this.activationCount == goodTwin.getActivationCount() &&
            this.dodTotalAttempts == goodTwin.getDodTotalAttempts() &&
            this.percentActivated == goodTwin.getPercentActivated()) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        // Calendar.MONTH counts from zero, hence the +1. Fields are not zero-padded, giving
        // month/day/year followed by the percentage.
        output.append(this.getCalendar().get(Calendar.MONTH) + 1 + "/");
        output.append(this.getCalendar().get(Calendar.DAY_OF_MONTH) + "/");
        output.append(this.getCalendar().get(Calendar.YEAR) + "; Success percentage was ");
        output.append(Float.valueOf(this.getPercentActivated()).toString());
        return output.toString();
    }
}
