/*
 * String utilities.
 */
package belvonex.com.lib;

public class UString
{
   //-------------------------------------------------------------------------------
   // toString
   //   Returns the text of any value, "null" for null.
   //-------------------------------------------------------------------------------
   public static <Type> String toString ( Type value )
   {
      return String.valueOf( value );
   }  // public static <Type> String toString ( Type value )

}  // public class UString
