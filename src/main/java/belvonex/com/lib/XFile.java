/*
 * A file named by an XString.
 */
package belvonex.com.lib;

import java.io.File;

public class XFile extends File
{
   //-------------------------------------------------------------------------------
   // XFile
   //   Creates an XFile for the file that the given name names.
   //-------------------------------------------------------------------------------
   public XFile ( XString name )
   {
      super( name.string() );
   }  // public XFile ( XString name )

}  // public class XFile
