/*
 * Every overload forwards to one of two empty methods, so no call here produces any output.
 */
package co.wellafen.famous.utils;

public class Logging {

  private static final String TAG = "stolen";
  public static final int INFO = 0, DEBUG = 1, ERROR = 2;

  public static void log(String data) {
    log(data, TAG, INFO);
  }

  public static void log(String data, int logType) {
    log(data, TAG, logType);
  }

  /**
   * The parameter order is tag first, then data, which is the reverse of the three-argument
   * overload.
   */
  public static void log(String tag, String data) {
  }

  public static void log(String data, String tag, int type) {
  }

  public static void haile(String data) {
    log("haile", data);
  }

  public static void monkey(String data) {
    log("monkey", data);
  }

  public static void error(String data) {
    log(data, TAG, ERROR);
  }
}
