/*
 * A text value. An XString equals another XString or a String that holds the same text, and its
 * hash code is that of the text, so XStrings serve as HashSet and HashMap keys.
 */
package belvonex.com.lib;

public class XString
{
   //-------------------------------------------------------------------------------
   // XString
   //   Creates an XString that holds the given text.
   //-------------------------------------------------------------------------------
   public XString ( String text )
   {
      iText = text;
   }  // public XString ( String text )


   //-------------------------------------------------------------------------------
   // string
   //   Returns the text as a String.
   //-------------------------------------------------------------------------------
   public String string ()
   {
      return iText;
   }  // public String string ()


   //-------------------------------------------------------------------------------
   // concat
   //   Returns a new XString that holds this text followed by the given text.
   //-------------------------------------------------------------------------------
   public XString concat ( String text )
   {
      return new XString( iText + text );
   }  // public XString concat ( String text )


   //-------------------------------------------------------------------------------
   // equals
   //   True for an XString or a String that holds the same text.
   //-------------------------------------------------------------------------------
   @Override
   public boolean equals ( Object other )
   {
      return iText.equals( other instanceof XString ? ((XString) other).iText : other );
   }  // public boolean equals ( Object other )


   //-------------------------------------------------------------------------------
   // hashCode
   //   Returns the hash code of the text, to match equals.
   //-------------------------------------------------------------------------------
   @Override
   public int hashCode ()
   {
      return iText.hashCode();
   }  // public int hashCode ()


   //-------------------------------------------------------------------------------
   // toString
   //   Returns the text.
   //-------------------------------------------------------------------------------
   @Override
   public String toString ()
   {
      return iText;
   }  // public String toString ()


   private final String iText;   // the text this XString holds

}  // public class XString
