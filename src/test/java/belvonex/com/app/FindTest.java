/*
 * Runs Find as a user does: a child java process in a temporary folder, since Find ends with
 * System.exit on -h and on command-line errors. Only the test() greeting runs in this process.
 */
package belvonex.com.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvonex.com.lib.ConsoleStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FindTest
{
   /**
    * JUnit gives each test a fresh temporary folder; every child run of Find uses it as its
    * working directory, so relative specs and log names resolve inside it.
    */
   @TempDir
   Path iDir;

   //-------------------------------------------------------------------------------
   // find
   //   Runs Find in iDir with the environment additions and arguments, checks its
   //   exit status, and returns what it printed.
   //-------------------------------------------------------------------------------
   private String find ( Map<String, String> environment, int status, String... args ) throws Exception
   {
      // The child runs on the same Java runtime as the test, with the compiled main classes as its
      // class path, made absolute against the test's own working directory.
      List<String> command = new ArrayList<String>( List.of( System.getProperty( "java.home" ) + "/bin/java", "-cp", new File( "target/classes" ).getAbsolutePath(), "belvonex.com.app.Find" ) );
      command.addAll( Arrays.asList( args ) );

      // Merging stderr into stdout lets one read collect everything, so error text appears in the
      // returned output too.
      ProcessBuilder builder = new ProcessBuilder( command ).directory( iDir.toFile() ).redirectErrorStream( true );
      // Removing LOGDIRECTORY first keeps the test runner's environment from steering where a
      // default log goes; a test that needs it passes it in environment.
      builder.environment().remove( "LOGDIRECTORY" );
      builder.environment().putAll( environment );

      Process process = builder.start();
      // Reading all output before waitFor keeps the child from blocking on a full pipe;
      // readAllBytes returns once the child closes its output.
      String  output  = new String( process.getInputStream().readAllBytes() );
      // The output serves as the assertion message, so a wrong exit status shows what Find
      // printed.
      assertEquals( status, process.waitFor(), output );
      return output;
   }

   private String find ( String... args ) throws Exception
   {
      // No environment additions, and the run must end with status 0.
      return find( Map.of(), 0, args );
   }

   //-------------------------------------------------------------------------------
   // listing
   //   Returns the listing lines of an output, each with the folder's path cut to ".".
   //-------------------------------------------------------------------------------
   private String listing ( String output ) throws Exception
   {
      // FileNameList lists canonical names, which resolve links, so the folder's real path is what
      // appears in the listing rather than iDir as given.
      String root = iDir.toRealPath().toString();
      // Only lines that start with '[' are listing entries; banners, titles and messages are
      // dropped.
      return output.lines().filter( line -> line.startsWith( "[" ) ).map( line -> line.replace( root, "." ) ).collect( Collectors.joining( "\n" ) );
   }

   private void touch ( String... names ) throws Exception
   {
      for ( String name : names )
      {
         Files.createDirectories( iDir.resolve( name ).getParent() );
         // Writing no bytes creates an empty file once its parent directories exist.
         Files.write( iDir.resolve( name ), new byte[0] );
      }
   }

   @Test
   void listsSeveralSpecsSortedOnceWithPaddedCounter () throws Exception
   {
      touch( "f0.txt", "f1.txt", "f2.txt", "f3.txt", "f4.txt", "f5.txt", "f6.txt", "f7.txt", "f8.txt", "f9.txt", "g.md", "h.dat" );

      // f1.txt is selected by both *.txt and ./f1.txt but listed once, and h.dat by no spec,
      // giving 11 entries; with more than nine, the test expects the counter padded to two digits,
      // as in [01].
      String output = find( "*.txt", "g.md", "./f1.txt" );

      assertEquals( "[01]  ./f0.txt\n[02]  ./f1.txt\n[03]  ./f2.txt\n[04]  ./f3.txt\n[05]  ./f4.txt\n[06]  ./f5.txt\n"
                  + "[07]  ./f6.txt\n[08]  ./f7.txt\n[09]  ./f8.txt\n[10]  ./f9.txt\n[11]  ./g.md", listing( output ) );
      assertTrue( output.contains( "belvonex.com.app.Find completed successfully." ) );
   }

   @Test
   void recurseSearchesEverySubdirectory () throws Exception
   {
      touch( "a.txt", "sub/b.txt", "sub/deeper/c.txt", "sub/d.md" );

      assertEquals( "[1]  ./a.txt", listing( find( "*.txt" ) ) );
      // Without -r only the folder itself is searched, so sub/b.txt and sub/deeper/c.txt show up
      // only with -r; sub/d.md matches neither time.
      assertEquals( "[1]  ./a.txt\n[2]  ./sub/b.txt\n[3]  ./sub/deeper/c.txt", listing( find( "-r", "*.txt" ) ) );
   }

   @Test
   void subdirectoriesListsMatchingDirectories () throws Exception
   {
      touch( "data.txt", "docs/x" );

      assertEquals( "[1]  ./data.txt", listing( find( "d*" ) ) );
      // d* matches both the file data.txt and the directory docs, but directories are listed only
      // with -s; the file docs/x, which doesn't match, is there to make docs exist.
      assertEquals( "[1]  ./data.txt\n[2]  ./docs", listing( find( "-s", "d*" ) ) );
   }

   @Test
   void excludeLeavesOutWhatItMatches () throws Exception
   {
      touch( "a.txt", "a.log", "sub/b.log", "sub/c.txt" );

      // -x takes *.log as its parameter; the exclude spec is searched with -r as well, so
      // sub/b.log is left out too, and the directory sub, though * matches it, isn't listed
      // without -s.
      assertEquals( "[1]  ./a.txt\n[2]  ./sub/c.txt", listing( find( "-r", "-x", "*.log", "*" ) ) );
   }

   @Test
   void xfileExcludesEachNonEmptyLine () throws Exception
   {
      touch( "a.txt", "a.log", "b.md" );
      // The blank line is skipped and "  *.lst  " is stripped to *.lst, so skip.lst itself is
      // excluded along with a.log.
      Files.writeString( iDir.resolve( "skip.lst" ), "*.log\n\n  *.lst  \n" );

      assertEquals( "[1]  ./a.txt\n[2]  ./b.md", listing( find( "-xfile", "skip.lst", "*" ) ) );
   }

   @Test
   void ifileIncludesEachNonEmptyLine () throws Exception
   {
      touch( "a.txt", "a.log", "b.md" );
      Files.writeString( iDir.resolve( "specs.lst" ), "*.txt\n\nb.md\n" );

      // No spec is on the command line; specs.lst alone supplies *.txt and b.md, and a.log matches
      // neither.
      assertEquals( "[1]  ./a.txt\n[2]  ./b.md", listing( find( "-ifile", "specs.lst" ) ) );
   }

   @Test
   void logFileNamedGetsTheMessagesToo () throws Exception
   {
      touch( "a.txt" );

      // run.log is relative, so it lands in the child's working directory, iDir; it doesn't match
      // *.txt and so is not listed.
      String output = find( "-l", "run.log", "*.txt" );

      String log = Files.readString( iDir.resolve( "run.log" ) );
      assertEquals( "[1]  ./a.txt", listing( output ) );
      assertEquals( "[1]  ./a.txt", listing( log ) );
      assertTrue( log.contains( "completed successfully." ) );
   }

   @Test
   void logFileDefaultGoesToLogDirectoryOrCurrentDirectory () throws Exception
   {
      touch( "a.txt", "logs/keep" );

      // -l is the last argument, so its optional parameter is absent and the log is named after
      // the class with .log under LOGDIRECTORY; touching logs/keep makes that directory exist.
      find( Map.of( "LOGDIRECTORY", iDir.resolve( "logs" ).toString() ), 0, "*.txt", "-l" );
      assertEquals( "[1]  ./a.txt", listing( Files.readString( iDir.resolve( "logs/belvonex.com.app.Find.log" ) ) ) );

      // Here -l is followed by the control -r, so -l takes no parameter; with LOGDIRECTORY
      // removed, getLogDirectory is null, and File with a null parent names the file relative to
      // the current directory, iDir.
      find( "-l", "-r", "*.txt" );
      assertEquals( "[1]  ./a.txt", listing( Files.readString( iDir.resolve( "belvonex.com.app.Find.log" ) ) ) );
   }

   @Test
   void quietSendsNothingToStdoutButTheLogStillGetsIt () throws Exception
   {
      touch( "a.txt" );

      // -q silences stdout, yet the log that -l opens still receives every message.
      String output = find( "-q", "-l", "quiet.log", "*.txt" );

      assertEquals( "", listing( output ) );
      assertFalse( output.contains( "completed" ) );
      assertEquals( "[1]  ./a.txt", listing( Files.readString( iDir.resolve( "quiet.log" ) ) ) );
   }

   @Test
   void helpShowsUsageAndStops () throws Exception
   {
      touch( "a.txt" );

      // -h given after a spec still stops the run before any listing; the test expects exit status
      // 255 and the usage text.
      String output = find( Map.of(), 255, "*.txt", "-h" );

      assertTrue( output.contains( "-h means HELP." ) );
      assertEquals( "", listing( output ) );
      assertFalse( output.contains( "completed" ) );
   }

   @Test
   void commandLineErrorsShowUsageAndExit () throws Exception
   {
      touch( "a.txt" );
      // Each key is the text after "COMMAND LINE ERROR: ". -x and -ifile fail as required
      // parameters because nothing, or only the control -r, follows them; missing.lst can't be
      // read; -r alone gives no fileSpecs.
      Map<String, List<String>> errors = Map.of( "UNKNOWN control:  -z",                                      List.of( "-z", "*.txt" ),
                                                 "REQUIRED parameter NOT on command line for control:  -x",  List.of( "*.txt", "-x" ),
                                                 "REQUIRED parameter NOT on command line for control:  -ifile", List.of( "-ifile", "-r", "*.txt" ),
                                                 "CANNOT open the file of control -ifile:  missing.lst",      List.of( "-ifile", "missing.lst" ),
                                                 "MANDATORY control NOT on command line:  fileSpecs",        List.of( "-r" ) );

      for ( Map.Entry<String, List<String>> error : errors.entrySet() )
      {
         // Each case runs in its own child process, so the unspecified iteration order of Map.of
         // doesn't matter.
         String output = find( Map.of(), 255, error.getValue().toArray( new String[0] ) );

         assertTrue( output.contains( "COMMAND LINE ERROR: " + error.getKey() ), output );
         // Besides its own error line, each run must show the usage and an error-severity titled
         // block naming the class.
         assertTrue( output.contains( "-h means HELP." ) && output.contains( "ERROR:  belvonex.com.app.Find ===\nCommand line error." ), output );
         assertEquals( "", listing( output ) );
      }
   }

   @Test
   void testPrintsTheGreeting () throws Exception
   {
      PrintStream           stdout = System.out;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      // ConsoleStream's write prints to System.out on each call, so the shared singleton's output
      // lands in this buffer while it stands in.
      System.setOut( new PrintStream( buffer, true ) );
      try
      {
         new Find( new String[] { iDir.resolve( "*" ).toString() } ).setOut( ConsoleStream.getSingleton() ).test();
      }
      finally
      {
         // Restoring stdout in finally keeps later tests printing to the real console even when
         // the greeting throws.
         System.setOut( stdout );
      }

      // The greeting is expected as a titled block, with the title between === marks and the text
      // on the next line.
      assertTrue( buffer.toString().contains( "=== \"HELLO WORLD!\" ===\nI'm an object of the  belvonex.com.app.Find  class, and I approved this message.\n" ) );
   }
}
