/*
 * Checks FileNameList's wildcard matching on files in a temporary folder, one spec at a time,
 * comparing the base names it lists in sorted order.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileNameListTest
{
   @TempDir
   Path iDir;

   private List<String> names ( String spec ) throws Exception
   {
      ArrayList<XString> includeSpecList = new ArrayList<XString>( List.of( new XString( iDir.resolve( spec ).toString() ) ) );
      // With no recursion, a search of the spec's own directory and files alone selected, the list
      // holds exactly the files of iDir whose whole names match.
      FileNameList       list            = new FileNameList( includeSpecList, new ArrayList<XString>(), false, true, false, true, false );
      return list.stream().map( name -> new File( name.string() ).getName() ).collect( Collectors.toList() );
   }

   @Test
   void wildcardsMatchAnyRunOrOneCharacterAndOtherLettersThemselves () throws Exception
   {
      for ( String name : List.of( "a.txt", "ab.txt", "abc.txt", "aXtxt", "b.md" ) )
      {
         Files.createFile( iDir.resolve( name ) );
      }

      // The '.' is matched literally, so aXtxt fails *.txt; '?' needs exactly one character, so
      // only ab.txt fits a?.txt; the whole name must match, so a.tx selects nothing; a missing
      // directory gives an empty list.
      assertEquals( List.of( "a.txt", "ab.txt", "abc.txt" ), names( "*.txt" ) );
      assertEquals( List.of( "ab.txt" ), names( "a?.txt" ) );
      assertEquals( List.of( "a.txt" ), names( "a.txt" ) );
      assertEquals( List.of(), names( "a.tx" ) );
      assertEquals( List.of(), names( "missing/*" ) );
   }
}
