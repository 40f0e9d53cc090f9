/*
 * The console and log output of a run. Every message goes to stdout unless quiet mode is on, and
 * also to the log file while one is open. The whole program shares the one instance that
 * getSingleton returns; CommandLine turns quiet mode on for -q and opens the log file for -l.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ConsoleStream
{
   //-------------------------------------------------------------------------------
   // getSingleton
   //   Returns the one ConsoleStream that the whole program shares.
   //-------------------------------------------------------------------------------
   public static ConsoleStream getSingleton ()
   {
      return cSingleton;
   }  // public static ConsoleStream getSingleton ()


   //-------------------------------------------------------------------------------
   // setQuiet
   //   Stops (true) or restarts (false) the messages to stdout.
   //-------------------------------------------------------------------------------
   public void setQuiet ( boolean quiet )
   {
      iQuiet = quiet;
   }  // public void setQuiet ( boolean quiet )


   //-------------------------------------------------------------------------------
   // startLog
   //   Opens the given log file, closing the one that is open, so that every
   //   message from now on goes to it too.
   //-------------------------------------------------------------------------------
   public void startLog ( File logFile ) throws IOException
   {
      stopLog();

      iLog = new PrintWriter( new FileWriter( logFile ) );
   }  // public void startLog ( File logFile ) throws IOException


   //-------------------------------------------------------------------------------
   // stopLog
   //   Closes the log file when one is open; later messages go to stdout alone.
   //-------------------------------------------------------------------------------
   public void stopLog ()
   {
      if ( iLog != null )
      {
         iLog.close();
         iLog = null;
      }
   }  // public void stopLog ()


   //-------------------------------------------------------------------------------
   // println
   //   Writes a blank line.
   //-------------------------------------------------------------------------------
   public void println ()
   {
      write( "\n" );
   }  // public void println ()


   //-------------------------------------------------------------------------------
   // println
   //   Writes a line.
   //-------------------------------------------------------------------------------
   public void println ( String line )
   {
      write( line + "\n" );
   }  // public void println ( String line )


   //-------------------------------------------------------------------------------
   // println
   //   Writes a titled block: the marked title on a line of its own, and the text
   //   under it, ended by a newline when the text has none of its own.
   //-------------------------------------------------------------------------------
   public void println ( String title, XString text )
   {
      write( "=== " + title + " ===\n" + text + ( text.string().endsWith( "\n" ) ? "" : "\n" ) );
   }  // public void println ( String title, XString text )


   //-------------------------------------------------------------------------------
   // printf
   //   Writes the text that String.format makes of the format and arguments.
   //-------------------------------------------------------------------------------
   public void printf ( String format, Object... args )
   {
      write( String.format( format, args ) );
   }  // public void printf ( String format, Object... args )


   //-------------------------------------------------------------------------------
   // titledPrintf
   //   Writes a formatted message as a titled block.
   //-------------------------------------------------------------------------------
   public void titledPrintf ( String title, String format, Object... args )
   {
      println( title, new XString( String.format( format, args ) ) );
   }  // public void titledPrintf ( String title, String format, Object... args )


   //-------------------------------------------------------------------------------
   // titledSeverityPrintf
   //   Writes a formatted message as a titled block whose title shows the severity:
   //   0 is information, 1 a warning, and 2 or more an error.
   //-------------------------------------------------------------------------------
   public void titledSeverityPrintf ( int severity, XString title, String format, Object... args )
   {
      titledPrintf( "SEVERITY " + severity + " " + SEVERITY_NAMES[Math.min( severity, 2 )] + ":  " + title, format, args );
   }  // public void titledSeverityPrintf ( int severity, XString title, String format, Object... args )


   //-------------------------------------------------------------------------------
   // banner
   //   Writes the given name inside a frame of asterisks.
   //-------------------------------------------------------------------------------
   public void banner ( XString name )
   {
      String stars = "*".repeat( name.string().length() + 8 );

      write( stars + "\n**  " + name + "  **\n" + stars + "\n" );
   }  // public void banner ( XString name )


   //-------------------------------------------------------------------------------
   // write
   //   Sends text to stdout unless quiet, and to the log file while one is open.
   //-------------------------------------------------------------------------------
   private void write ( String text )
   {
      if ( !iQuiet )
      {
         System.out.print( text );
      }

      if ( iLog != null )
      {
         iLog.print( text );
      }
   }  // private void write ( String text )


   private static final String[] SEVERITY_NAMES = { "INFORMATION", "WARNING", "ERROR" };

   private static final ConsoleStream cSingleton = new ConsoleStream();

   private boolean      iQuiet = false;   // true when messages don't go to stdout
   private PrintWriter  iLog   = null;    // the open log file, null when there is none

}  // public class ConsoleStream
