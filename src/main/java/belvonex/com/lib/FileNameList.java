/*
 * The canonical names of the files that file specs select, sorted and each named once. A fileSpec
 * is a path whose last part may hold the wildcards '*' (any run of characters) and '?' (one
 * character); the part before it names the directory to search, the current directory when there
 * is none. What the exclude specs select, matched the same way, is left out.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class FileNameList extends ArrayList<XString>
{
   //-------------------------------------------------------------------------------
   // FileNameList
   //   Lists what the include specs select and the exclude specs don't. recurse
   //   searches every subdirectory below a spec's directory too, parentDirectories
   //   the spec's directory itself; selectFiles lists files, and subdirectories or
   //   selectDirectories lists directories.
   //-------------------------------------------------------------------------------
   public FileNameList ( ArrayList<XString> includeSpecList,
                         ArrayList<XString> excludeSpecList,
                         boolean recurse,
                         boolean parentDirectories,
                         boolean subdirectories,
                         boolean selectFiles,
                         boolean selectDirectories
                       ) throws IOException
   {
      iRecurse           = recurse;
      iParentDirectories = parentDirectories;
      iSelectFiles       = selectFiles;
      iSelectDirectories = subdirectories || selectDirectories;

      TreeSet<String> names = matchAll( includeSpecList );   // sorted, each once

      names.removeAll( matchAll( excludeSpecList ) );

      for ( String name : names )
      {
         add( new XString( name ) );
      }
   }  // public FileNameList ( ... ) throws IOException


   //-------------------------------------------------------------------------------
   // matchAll
   //   Returns the canonical names of what any of the specs selects.
   //-------------------------------------------------------------------------------
   private TreeSet<String> matchAll ( ArrayList<XString> specList ) throws IOException
   {
      TreeSet<String> names = new TreeSet<String>();   // return value

      for ( XString spec : specList )
      {
         File specFile  = new File( spec.string() );
         File directory = specFile.getParentFile();   // null when the spec names none

         search( directory == null ? new File( "." ) : directory, wildcardPattern( specFile.getName() ), iParentDirectories, names );
      }

      return names;
   }  // private TreeSet<String> matchAll ( ArrayList<XString> specList ) throws IOException


   //-------------------------------------------------------------------------------
   // search
   //   Adds to names the entries of directory that match the pattern when
   //   matchHere is true, and with recurse searches its subdirectories, leaving
   //   out linked ones so that no link can lead the search in a circle.
   //-------------------------------------------------------------------------------
   private void search ( File directory, Pattern pattern, boolean matchHere, TreeSet<String> names ) throws IOException
   {
      File[] entries = directory.listFiles();   // null when it can't be read

      if ( entries == null )
      {
         return;
      }

      for ( File entry : entries )
      {
         boolean isDirectory = entry.isDirectory();

         if ( matchHere && ( isDirectory ? iSelectDirectories : iSelectFiles ) && pattern.matcher( entry.getName() ).matches() )
         {
            names.add( entry.getCanonicalPath() );
         }

         if ( iRecurse && isDirectory && !Files.isSymbolicLink( entry.toPath() ) )
         {
            search( entry, pattern, true, names );
         }
      }
   }  // private void search ( ... ) throws IOException


   //-------------------------------------------------------------------------------
   // wildcardPattern
   //   Turns a name with the wildcards '*' and '?' into the pattern it stands for.
   //-------------------------------------------------------------------------------
   private static Pattern wildcardPattern ( String wildcards )
   {
      StringBuilder regex = new StringBuilder();   // the pattern's text

      for ( char letter : wildcards.toCharArray() )
      {
         regex.append( letter == '*' ? ".*" : letter == '?' ? "." : Pattern.quote( String.valueOf( letter ) ) );
      }

      return Pattern.compile( regex.toString() );
   }  // private static Pattern wildcardPattern ( String wildcards )


   private final boolean  iRecurse;             // true to search the subdirectories too
   private final boolean  iParentDirectories;   // true to search each spec's own directory
   private final boolean  iSelectFiles;         // true to list matching files
   private final boolean  iSelectDirectories;   // true to list matching directories

}  // public class FileNameList
