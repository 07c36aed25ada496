/*
 * Writes the line to standard error, after the current timestamp and a space.
 */
package tmtemplate.tmUtils;

public final class TmLog {

    public static void log(String line) {
        System.err.println(TmTimestamp.getCurTimeStamp() + " " + line);
    }
}
