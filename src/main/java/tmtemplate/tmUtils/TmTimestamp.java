/*
 * Gives the current local time as year-month-day, then hours:minutes:seconds on a 24-hour clock,
 * zero-padded.
 */
package tmtemplate.tmUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class TmTimestamp {

    public static String getCurTimeStamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
