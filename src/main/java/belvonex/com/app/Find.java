/*
 * Finds and prints the file names that the command line selects. main sets the line separator and
 * constructs Find, and the constructor does the whole run: initialize echoes the arguments, parses
 * the controls and builds iFileNameList, then processAllFiles prints each match's canonical path
 * with a zero-padded counter. The two methods share state through iFileNameList, which initialize
 * must assign before processAllFiles reads it. All output goes through the static cOut singleton.
 * A command-line error or the -h control shows the usage text and ends the process with status -1
 * instead of returning.
 */
package belvonex.com.app;

import belvonex.com.lib.CommandLine;
import belvonex.com.lib.ConsoleStream;
import belvonex.com.lib.FileNameList;
import belvonex.com.lib.GlobalProperties;
import belvonex.com.lib.UString;
import belvonex.com.lib.XFile;
import belvonex.com.lib.XString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds no per-run state apart from the file list and properties built by initialize; the console
 * stream and the usage texts are static and shared by every instance.
 */
public class Find
{
   /**
    * Runs the program inside the constructor, so creating an instance does all the work. The
    * generic Type[] parameter lets any array of arguments be passed, since showArgs turns each
    * element to text through UString.toString.
    */
   public <Type> Find(Type[] args) throws Exception {
      boolean  success = true;

      // initialize either returns true or stops the process with System.exit. Its only
      // reassignment of success comes from commandLineArgs, and a false value there leads straight
      // to the exit call.
      success = initialize(args);

      if ( success )
      {
         // Listing runs only when initialization reported success, so iFileNameList is guaranteed
         // to have been assigned before it is read.
         success = this.processAllFiles();
      }

      // The result line appears even when listing is skipped, so every run that gets this far ends
      // with a success or problem message.
      cOut.println(CLASS_NAME.string() + " completed " + (success ? "successfully." : "with problems."));

      cOut.println();

      // Called last, after the final blank line, so that every message of the run is written
      // before the log is stopped.
      cOut.stopLog();
   }  // public <Type> Find(Type[] args) throws Exception


   /**
    * Assigns the static stream, so the change applies to every Find instance. Because the
    * constructor has already finished the run, a stream set here only affects later calls such as
    * test. Returns this so calls can be chained.
    */
   public Find setOut (ConsoleStream cOut )
   {
      Find.cOut = cOut;

      return this;
   }


   /**
    * Prints a fixed titled greeting that names the class, as a quick check that the console stream
    * works; it returns this for chaining.
    */
   public Find test() throws Exception
   {
      cOut.titledPrintf( "\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." );

      return this;
   }


   //-------------------------------------------------------------------------------
   // processAllFiles
   //   This method is the main processor that processes the files.
   //-------------------------------------------------------------------------------
   private boolean processAllFiles() throws Exception {
      // Nothing in the loop below changes this flag, so the method returns true whenever it
      // returns normally.
      boolean  success = true;   // return value

      // Picks a counter width equal to the number of digits in the list size, so the numbers line
      // up in a column. For example, 250 files exceeds 99 but not 999, giving "%03d" and counters
      // [001] through [250]. Lists larger than 999999 still get "%06d"; the %d conversion then
      // widens as needed instead of truncating.
      String  formatString = null;   // format string for formatting numbers with
                                     // leading zeroes

      if ( iFileNameList.size() > 99999 )
      {
         formatString = "%06d";
      }
      else if ( iFileNameList.size() > 9999 )
      {
         formatString = "%05d";
      }
      else if ( iFileNameList.size() > 999 )
      {
         formatString = "%04d";
      }
      else if ( iFileNameList.size() > 99 )
      {
         formatString = "%03d";
      }
      else if ( iFileNameList.size() > 9 )
      {
         formatString = "%02d";
      }
      else
      {
         formatString = "%d";
      }


      // One-based index of the file being printed; it is raised before printing so the first line
      // shows 1.
      int counter = 0;   // how many files we've processed


      //----------------------------------------------------------------------------
      // For each file in the list of files that matched the file specifiers that
      // were on the command line as well as the control options that were on the
      // command line.
      //----------------------------------------------------------------------------

      for ( Iterator<XString> iterator = iFileNameList.iterator() ; iterator.hasNext() ; )
      {
         XString fileSpec = iterator.next();

         XFile file = new XFile(fileSpec);

         // Prints the canonical path reported by XFile rather than the spec as it was matched, so
         // the output lines do not depend on how each spec was written.
         XString canonicalName = new XString(file.getCanonicalPath());

         counter++;
         // The padding format is spliced into the pattern. With "%03d", the 7th file prints as
         // "[007]  " followed by its canonical name.
         cOut.printf("[" + formatString + "]  %s\n", counter, canonicalName);
      }   // for each file in the list of files that matched the file specifiers

      return success;
   }  // private boolean processAllFiles()


   //-------------------------------------------------------------------------------
   // showArgs()
   //   This routine shows the command line arguments used to start this
   //   program.  They are formatted and displayed in a form that makes
   //   it look like the original command line.
   //-------------------------------------------------------------------------------
   private <Type> void  showArgs ( final Type[] args ) throws Exception {

      // Starts empty and grows by one argument at a time. Each argument is followed by three
      // spaces, including the last, so args {"-r", "*.txt"} produce "-r   *.txt   ".
      XString line = new XString("");   // line of output

      for ( int argIndex = 0 ; argIndex < args.length  ; ++argIndex )
      {
         line = line.concat(  UString.toString(args[argIndex])  +  "   "  );
      }

      // Prints the joined arguments under a title. Because this runs before parsing, the arguments
      // appear even when they later turn out to be invalid.
      cOut.println("Command Line Arguments", line);

   }


   //-------------------------------------------------------------------------------
   // initialize
   //   Initializes this instance of the Find class.
   //-------------------------------------------------------------------------------
   private <Type> boolean initialize ( final Type[] args ) throws Exception
   {
      // Starts true but is overwritten by the parse result; any value other than true ends the
      // process below.
      boolean  success = true;   // success flag - this routine's return value

      //----------------------------------------------------------------------------
      // Clean up the console a bit, and show any command line arguments.
      //----------------------------------------------------------------------------

      System.out.println();
      // Four bare newlines go straight to System.out, bypassing cOut, to separate this run
      // visually from earlier console output.
      System.out.println();
      System.out.println();
      System.out.println();

      // The banner shows the fully qualified class name held in CLASS_NAME.
      cOut.banner(CLASS_NAME);

      System.out.println();

      this.showArgs ( args );


      //----------------------------------------------------------------------------
      // Create an instance of the GlobalProperties class.
      //----------------------------------------------------------------------------

      iGlobalProperties = new GlobalProperties();


      //----------------------------------------------------------------------------
      // Define all the command line controls used by this run.
      //----------------------------------------------------------------------------

      CommandLine commandLine = new CommandLine (CLASS_NAME, args);

      // Declares the single-letter controls in CommandLine's own string notation; the letters
      // match the -h, -q, -r, -s, -l and -x options described in USAGE.
      commandLine.addControlsFromString(":hqrsl::x:") ;

      // The two multi-letter controls are added separately, each marked as taking a required
      // parameter, as the usage text describes for -xfile and -ifile.
      commandLine.addControl("-xfile", "required");
      commandLine.addControl("-ifile", "required");

      // Lists the defined controls before parsing, so they are visible even if parsing then fails.
      commandLine.listControls();

      cOut.println();


      //----------------------------------------------------------------------------
      // Parse the command line, setting control options and saving parameters.
      //----------------------------------------------------------------------------

      HashSet        <XString> controlMatchSet       = new HashSet     <XString> ();   // set of control options that were used on the command line
      // Filled only for controls that take a parameter; below it is used solely to print each
      // control with its argument.
      HashMap     <XString, XString>          controlParamMap = new HashMap    <XString, XString> ();   // map between control and the parameter that was used with the control - only includes controls that take parameters
      // Exclude and include specs are gathered into separate lists, and both are passed to
      // FileNameList unchanged.
      ArrayList<XString> excludeSpecList = new ArrayList<XString> ();
      ArrayList<XString> includeSpecList = new ArrayList<XString> ();

      // One call fills the control set, the parameter map and both spec lists, and also receives
      // the global properties; a false result means the command line could not be parsed.
      success = commandLine.commandLineArgs(iGlobalProperties, controlMatchSet, controlParamMap, excludeSpecList, includeSpecList);

      // Parsing can succeed with no file specs, so the missing mandatory parameter is checked and
      // reported here on its own.
      if (includeSpecList.isEmpty()) {
         cOut.println(  "COMMAND LINE ERROR: MANDATORY control NOT on command line:  fileSpecs"  );
      }

      // A parse failure or an empty include list is fatal: the usage text is shown, a severity-2
      // message is logged, the log is stopped, and the JVM exits with status -1, so initialize
      // never returns false.
      if ( !success || includeSpecList.isEmpty())
      {
         this.usage();

         cOut.titledSeverityPrintf(2, CLASS_NAME, "Command line error.");
         cOut.stopLog();
         System.exit(-1);
      }


      //----------------------------------------------------------------------------
      // Process the command line arguments as a whole.
      //----------------------------------------------------------------------------

      boolean  recurse           = false;   // true if we're supposed to recurse down through the  subdirectories   of directories
      // Only recurse and subdirectories can be changed by controls. parentDirectories, selectFiles
      // and selectDirectories keep these fixed values for every run and go to FileNameList as they
      // are.
      boolean  parentDirectories = true;    // true if we're supposed to match file names in parent directories
      boolean  subdirectories    = false;   // true if we're supposed to match directory names as well as file names    .
      boolean  selectFiles       = true;    // true if we're supposed to select files to match
      boolean  selectDirectories = false;   // true if we're supposed to select directories to match

      // HashSet iteration order is unspecified, so controls may print in any order, and -h may be
      // reached after other controls have already been printed.
      for (XString param: controlMatchSet){
         cOut.println(param.string() + " control is present.");
         // Help ends the run here, before any files are listed, even when valid file specs were
         // also given.
         if(param.equals("-h")){
            this.usage();
            cOut.stopLog();
            System.exit(-1);
         }
         // Using |= means a flag, once set by its control, stays true for the rest of the loop
         // whatever order the controls come in.
         recurse  |= param.equals("-r");
         subdirectories  |= param.equals("-s");

      }
      // Adds a separating blank line only when at least one control was printed, so no empty gap
      // appears otherwise.
      if(controlMatchSet.size() > 0 ) cOut.println();

      //----------------------------------------------------------------------------
      // Process any command line arguments that have specific control options.
      //----------------------------------------------------------------------------
      for (XString key : controlParamMap.keySet()) {
         // Each parameterized control is echoed with its argument; the values are only displayed
         // here.
         XString value = controlParamMap.get(key);
         cOut.println(key + " control is present with the argument: " + value);
      }
      if (controlParamMap.size() > 0) cOut.println();


      //----------------------------------------------------------------------------
      // Process any file parameters that were on the command line.
      //----------------------------------------------------------------------------

      for ( XString fileSpec: includeSpecList)
      {
         // Echoes each include spec; this list is never empty at this point because of the check
         // above.
         cOut.println("Files matching this fileSpec will be INcluded: " + fileSpec);
      }
      if ( includeSpecList.size()  >  0 )
      {
         cOut.println();
      }
      // Echoes the exclude specs, which may legitimately be none; a trailing blank line follows
      // only if some were printed.
      for ( XString fileSpec: excludeSpecList)
      {
         cOut.println("Files matching this fileSpec will be EXcluded: " + fileSpec);
      }
      if ( excludeSpecList.size()  >  0 )
      {
         cOut.println();
      }


      //----------------------------------------------------------------------------
      // Get a list of files that match from the file specifiers that were on
      // the command line as well as the control options that were on the command
      // line.
      //----------------------------------------------------------------------------

      iFileNameList =  new FileNameList( includeSpecList,
                                         excludeSpecList,
                                         recurse,
                                         parentDirectories,
                                         subdirectories,
                                         selectFiles,
                                         selectDirectories
                                       );

      // By this point iFileNameList has been built from both spec lists and the five flags, which
      // is the state that processAllFiles depends on.
      return success;
   }  // private <Type> boolean initialize(Type[] args) throws Exception


   //-------------------------------------------------------------------------------
   // usage
   //   This routine shows the usage of this program.
   //-------------------------------------------------------------------------------
   private void  usage ()
   {
      // Prints the description and then the usage text, each under its own title; this is called
      // for -h and for command-line errors, both before exiting.
      cOut.println("Program Description",  DESCRIPTION);

      cOut.println("Usage",  USAGE);
   }  // private void  usage ()


   //-------------------------------------------------------------------------------
   // main
   //   This is the main method.  This is where Java starts running.
   //-------------------------------------------------------------------------------
   public static void main(String[] args) throws Exception
   {
      // Sets the line.separator property to a bare newline before any work runs, matching the \n
      // endings used in the usage texts and format strings.
      System.setProperty("line.separator", "\n");

      // The instance is not kept, because its constructor performs the whole run, including any
      // exit on error.
      new Find(args);
   }  // public static void main(String[] args)


   /**
    * Fully qualified class name used for the banner, the CommandLine setup and the completion and
    * error messages.
    */
   private static final XString  CLASS_NAME = new XString  ( Find.class.getName() );


   //----------------------------------------------------------------------------
   // Usage text for this class.
   //----------------------------------------------------------------------------

   private static final XString  DESCRIPTION =

        new XString (
                      "This program finds and lists all the file names that are specified by                                                \n" +
                      "the command line arguments.                                                                                          \n"
                    );

   /**
    * Each line is padded with spaces to a common width before its newline, so the text prints as
    * an even block. The first line gives the syntax the parser accepts, and the rest explains each
    * control.
    */
   private static final XString  USAGE   =

       new XString(  "java belvonex.com.app.Find [-h -q -r -s] [-l [logFile]] {-x fileSpec} {-ifile fileName} {-xfile fileName} fileSpecs+\n" +
                     "   Arguments can be placed in any order on the command line.                                                         \n" +
                     "                                                                                                                     \n" +
                     "-h means HELP.                                                                                                       \n" +
                     "   It causes this usage message to be displayed, and terminates the                                                  \n" +
                     "   program.                                                                                                          \n" +
                     "                                                                                                                     \n" +
                     "-q means QUIET.                                                                                                      \n" +
                     "   It stops the program from sending log messages to stdout. The program                                             \n" +
                     "   sends log messages to stdout by default; this option is the only way                                              \n" +
                     "   to stop it from doing that.                                                                                       \n" +
                     "                                                                                                                     \n" +
                     "-r means RECURSE.                                                                                                    \n" +
                     "   It causes the program to recurse down through the trees of                                                        \n" +
                     "   subdirectories that are rooted at the directories specified in the                                                \n" +
                     "   file specifiers that are on the command line.                                                                     \n" +
                     "                                                                                                                     \n" +
                     "-s means SUBDIRECTORIES.                                                                                             \n" +
                     "   It causes the program to match subdirectory names that match the file                                             \n" +
                     "   specifiers on the command line.                                                                                   \n" +
                     "                                                                                                                     \n" +
                     "-l means LOGFILE.                                                                                                    \n" +
                     "   It takes an optional file name parameter, and causes the program to                                               \n" +
                     "   send log messages to the named file. If the file name is not present,                                             \n" +
                     "   the program generates a default file name. If the environment                                                     \n" +
                     "   variable LOGDIRECTORY is defined, the program places the file in that                                             \n" +
                     "   directory. If not, the program places the file in the current                                                     \n" +
                     "   directory. The program continues to send log messages to stdout too,                                              \n" +
                     "   unless the -q option is used.                                                                                     \n" +
                     "                                                                                                                     \n" +
                     "-x means EXCLUDE.                                                                                                    \n" +
                     "   It requires a fileSpec, and causes the program to not process any                                                 \n" +
                     "   files that match the fileSpec. This control may be put on the command                                             \n" +
                     "   line as many times as needed to specify all the files that should be                                              \n" +
                     "   excluded from processing.                                                                                         \n" +
                     "                                                                                                                     \n" +
                     "   Enclosing the fileSpec in quotes is REQUIRED for any fileSpec that                                                \n" +
                     "   contains embedded spaces or wildcard characters.                                                                  \n" +
                     "                                                                                                                     \n" +
                     "-xfile means EXCLUDE FILE.                                                                                           \n" +
                     "   It takes a required file name parameter, and causes the program to                                                \n" +
                     "   read each non-empty line in the named file and treat it as the                                                    \n" +
                     "   filespec argument to a -x control. This control may be put on the                                                 \n" +
                     "   command line as many times as needed to specify all the files that                                                \n" +
                     "   contain filespecs for files that should be excluded from processing.                                              \n" +
                     "                                                                                                                     \n" +
                     "-ifile means INCLUDE FILE.                                                                                           \n" +
                     "   It takes a required file name parameter, and causes the program to                                                \n" +
                     "   read each non-empty line in the named file and treat it as a fileSpec                                             \n" +
                     "   that identifies files to include in processing. This control may be                                               \n" +
                     "   put on the command line as many times as needed to specify all the                                                \n" +
                     "   files that contain filespecs for files that should be included in the                                             \n" +
                     "   processing.                                                                                                       \n" +
                     "                                                                                                                     \n" +
                     "fileSpecs identifies the files to process.                                                                           \n" +
                     "   It is a required parameter and is one or more file specifiers that                                                \n" +
                     "   identify the files that the program will process.                                                                 \n" +
                     "                                                                                                                     \n" +
                     "   As many fileSpecs may be put on the command line as needed to specify                                             \n" +
                     "   all the files that should be included in processing.                                                              \n" +
                     "                                                                                                                     \n" +
                     "   Enclosing the fileSpec in quotes is required for any file specifier                                               \n" +
                     "   that contains embedded spaces.                                                                                    \n" +
                     "                                                                                                                     \n" +
                     "   Enclosing the fileSpec in quotes prevents the command line                                                        \n" +
                     "   interpreter from trying to replace wildcard characters itself instead                                             \n" +
                     "   of letting Find do it.                                                                                            \n" +
                     "                                                                                                                     \n" +
                     "   The quotes surrounding the fileSpec are not needed if it contains no                                              \n" +
                     "   wildcard characters or spaces.                                                                                    \n"
                   );

   /**
    * Static and fetched from the singleton when the class loads, so it is ready before main runs
    * and is shared with any other user of ConsoleStream.getSingleton.
    */
   private static ConsoleStream cOut = ConsoleStream.getSingleton();

   /**
    * Stays null until initialize assigns it after a successful parse; processAllFiles reads it.
    */
   private  FileNameList iFileNameList = null;
   /**
    * Created fresh in initialize and passed to CommandLine.commandLineArgs; no other shown code
    * reads it.
    */
   private  GlobalProperties iGlobalProperties = null;

}  // public class Find
