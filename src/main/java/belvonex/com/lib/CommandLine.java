/*
 * Defines the controls that a program accepts and parses its command line. Controls are defined
 * in getopt's string notation or one at a time. commandLineArgs sorts the arguments, in any order,
 * into the controls used, their parameters, and the exclude and include file specs; it acts on
 * -x, -xfile, -ifile, -q and -l itself and leaves the other controls to the program.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class CommandLine
{
   //-------------------------------------------------------------------------------
   // CommandLine
   //   Creates a command line for the named program from its arguments, each of
   //   which is taken as text.
   //-------------------------------------------------------------------------------
   public <Type> CommandLine ( XString className, Type[] args )
   {
      iClassName = className;
      iArgs      = new String[args.length];

      for ( int argIndex = 0 ; argIndex < args.length ; ++argIndex )
      {
         iArgs[argIndex] = UString.toString( args[argIndex] );
      }
   }  // public <Type> CommandLine ( XString className, Type[] args )


   //-------------------------------------------------------------------------------
   // addControlsFromString
   //   Defines a control -letter for each letter of the getopt notation: a letter
   //   followed by ':' takes a required parameter, by '::' an optional one, and
   //   by neither none. A leading ':' names no control.
   //-------------------------------------------------------------------------------
   public void addControlsFromString ( String controls )
   {
      for ( int charIndex = 0 ; charIndex < controls.length() ; ++charIndex )
      {
         char letter = controls.charAt( charIndex );

         if ( letter == ':' )
         {
            continue;
         }

         int colons = 0;   // how many colons follow the letter

         while ( charIndex + 1 < controls.length() && controls.charAt( charIndex + 1 ) == ':' )
         {
            ++colons;
            ++charIndex;
         }

         addControl( "-" + letter, colons == 0 ? "none" : colons == 1 ? "required" : "optional" );
      }
   }  // public void addControlsFromString ( String controls )


   //-------------------------------------------------------------------------------
   // addControl
   //   Defines a control and the kind of parameter it takes: "none", "required"
   //   or "optional".
   //-------------------------------------------------------------------------------
   public void addControl ( String control, String parameterKind )
   {
      iControls.put( control, parameterKind );
   }  // public void addControl ( String control, String parameterKind )


   //-------------------------------------------------------------------------------
   // listControls
   //   Shows each defined control with the kind of parameter it takes.
   //-------------------------------------------------------------------------------
   public void listControls ()
   {
      StringBuilder list = new StringBuilder();   // one line a control

      for ( String control : iControls.keySet() )
      {
         list.append( String.format( "%-8s parameter: %s\n", control, iControls.get( control ) ) );
      }

      cOut.println( "Command Line Controls", new XString( list.toString() ) );
   }  // public void listControls ()


   //-------------------------------------------------------------------------------
   // commandLineArgs
   //   Parses the arguments. Each control used goes into controlMatchSet, and with
   //   its parameter into controlParamMap when it took one; a control's parameter
   //   is the next argument unless that is a control itself. Any other argument
   //   is a fileSpec for includeSpecList. Returns false after a command line error.
   //-------------------------------------------------------------------------------
   public boolean commandLineArgs ( GlobalProperties globalProperties, HashSet<XString> controlMatchSet, HashMap<XString, XString> controlParamMap, ArrayList<XString> excludeSpecList, ArrayList<XString> includeSpecList )
   {
      boolean  success = true;   // return value

      for ( int argIndex = 0 ; argIndex < iArgs.length ; ++argIndex )
      {
         String arg           = iArgs[argIndex];
         String parameterKind = iControls.get( arg );   // null when arg is no control

         if ( parameterKind == null )
         {
            if ( arg.startsWith( "-" ) )
            {
               success = error( "UNKNOWN control", arg );
            }
            else
            {
               includeSpecList.add( new XString( arg ) );
            }
            continue;
         }

         XString control = new XString( arg );
         String  param   = null;   // the control's parameter, null when it took none

         controlMatchSet.add( control );

         if ( !parameterKind.equals( "none" ) && argIndex + 1 < iArgs.length && !iControls.containsKey( iArgs[argIndex + 1] ) )
         {
            param = iArgs[++argIndex];
            controlParamMap.put( control, new XString( param ) );
         }
         else if ( parameterKind.equals( "required" ) )
         {
            success = error( "REQUIRED parameter NOT on command line for control", arg );
            continue;
         }

         try
         {
            switch ( arg )
            {
               case "-x":     excludeSpecList.add( new XString( param ) );   break;
               case "-xfile": readSpecs( param, excludeSpecList );           break;
               case "-ifile": readSpecs( param, includeSpecList );           break;
               case "-q":     cOut.setQuiet( true );                         break;
               case "-l":     cOut.startLog( param != null ? new File( param ) : new File( globalProperties.getLogDirectory(), iClassName + ".log" ) );   break;
               default:                                                      break;
            }
         }
         catch ( IOException exception )
         {
            success = error( "CANNOT open the file of control " + arg, exception.getMessage() );
         }
      }

      return success;
   }  // public boolean commandLineArgs ( ... )


   //-------------------------------------------------------------------------------
   // readSpecs
   //   Adds each non-empty line of the named file to specList as a fileSpec.
   //-------------------------------------------------------------------------------
   private void readSpecs ( String fileName, ArrayList<XString> specList ) throws IOException
   {
      for ( String line : Files.readAllLines( Paths.get( fileName ) ) )
      {
         if ( !line.isBlank() )
         {
            specList.add( new XString( line.strip() ) );
         }
      }
   }  // private void readSpecs ( String fileName, ArrayList<XString> specList )


   //-------------------------------------------------------------------------------
   // error
   //   Shows a command line error and what it concerns; returns false.
   //-------------------------------------------------------------------------------
   private boolean error ( String message, String subject )
   {
      cOut.println( "COMMAND LINE ERROR: " + message + ":  " + subject );

      return false;
   }  // private boolean error ( String message, String subject )


   private static final ConsoleStream cOut = ConsoleStream.getSingleton();

   private final XString   iClassName;   // the program's class name, for the default log file name
   private final String[]  iArgs;        // the arguments as text
   private final LinkedHashMap<String, String> iControls = new LinkedHashMap<String, String>();   // control -> parameter kind

}  // public class CommandLine
