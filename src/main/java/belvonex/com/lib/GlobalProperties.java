/*
 * The global settings of a run, read from the environment.
 */
package belvonex.com.lib;

public class GlobalProperties
{
   //-------------------------------------------------------------------------------
   // getLogDirectory
   //   Returns the directory that the environment variable LOGDIRECTORY names, or
   //   null when it is not defined.
   //-------------------------------------------------------------------------------
   public String getLogDirectory ()
   {
      return System.getenv( "LOGDIRECTORY" );
   }  // public String getLogDirectory ()

}  // public class GlobalProperties
