/*
 * Converts between Joda DateTime values and ISO 8601 date-time strings in UTC; parsing and
 * printing use the same formatter from getFormatter, which a subclass can override.
 */
package eu.quavaza.ui.security.spring.helper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class TimeStringConverter {

    public DateTime convertToTime(String strTime) {
        return getFormatter().parseDateTime(strTime);
    }

    public String getCurrentTimeAsString() {
        DateTime current = new DateTime(DateTimeZone.UTC);
        return getFormatter().print(current);
    }

    protected DateTimeFormatter getFormatter() {
        return ISODateTimeFormat.dateTime().withZoneUTC();
    }

}
