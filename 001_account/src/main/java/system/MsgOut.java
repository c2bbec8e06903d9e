/*
 * Timestamps error text and sends it to the outputs named in Constants.ERR_MSG_OUT. As an uncaught
 * exception handler, it routes the stack trace of any thread the same way.
 */
package system;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import util.TimeUtil;
import util.WinUtil;

/******************
 * Name   : MsgOut
 * Function: System text message output
 *****************/

public final class MsgOut
  implements Thread.UncaughtExceptionHandler {

  @Override
  public void uncaughtException(Thread aThread, Throwable aThrowable) {
    String msg = getStackTrace( aThrowable );
    MsgOut.write(msg);
  }

  /**
   * Captures the full stack trace, including causes, into a string instead of printing it to the
   * console.
   */
  private static String getStackTrace(Throwable aThrowable){
      Writer result = new StringWriter();
      PrintWriter printWriter = new PrintWriter(result);
      aThrowable.printStackTrace( printWriter );
      return result.toString();
  }

  public static void write(String msg){
      msg = "[" + TimeUtil.getLocalTimestamp().toString() +  "] " + msg + System.getProperty("line.separator");

      // The setting is matched by substring, so a value containing both stdout and file shows the
      // error dialog and also appends to error.txt.
      if (Constants.ERR_MSG_OUT.indexOf("stdout") >= 0){
          new MsgOutDialog(msg);
      }

      if (Constants.ERR_MSG_OUT.indexOf("file") >= 0){
          try {
              // Opened in append mode in the working directory, so earlier errors are kept.
              FileWriter fileWriter = new FileWriter("error.txt", true);
              fileWriter.write(msg);
              fileWriter.close();
          }
          catch (IOException e){
              WinUtil.showMessage(null, "Unable to write error.txt: " + e.toString());
          }
      }

      //fall back to the standard error stream when no other output is configured
      if (Constants.ERR_MSG_OUT.indexOf("stdout") < 0 &&
              Constants.ERR_MSG_OUT.indexOf("file") < 0){
          System.err.println(msg);
      }

  }

  public static void write(Exception e){
      write(getStackTrace(e));

  }
}
