package com.ibm.commerce.depchecker.common;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * WordTokenizer class. This class tokenizes a given string on a set of
 * (possibly multi-character) delimiters. Longer delimiters are applied
 * first.
 *
 */
public class WordTokenizer
{
    private static final String COPYRIGHT = 
    " Licensed Materials - Property of Example Vendor (c) Copyright Example" +
    " Vendor Corporation 1997, 2002.  All Rights Reserved.   US Government" +
    " Users Restricted Rights - Use, duplication or  disclosure restricted" +
    " by GSA ADP Schedule Contract with Example Vendor Corp.";

    private String d_str = null;
    private String[] d_delims = null;
    private boolean d_returnDelims = false;
    private int d_numTokens = 0;
    private Vector d_tokens = null;
    private int d_returnIndex = 0;

    /**
     * WordTokenizer Constructor.
     * returnDelim should be set to false if tokenized delimiters
     * are not needed
     *
     * @param str The string to be tokenized.
     * @param delims Array of delimiters to split the string into
     *   tokens. The array is sorted in place so that longer delimiters
     *   are applied first.
     * @param returnDelims Set true if the tokenized
     *   delimiters must be returned.
     */
    public WordTokenizer( String str
                        , String[] delims
                        , boolean returnDelims
                        )
    {
        d_str          = str;
        d_delims       = delims;
        d_returnDelims = returnDelims;
        d_tokens       = new Vector();

        i_parse();

        // The count is fixed here and does not drop as tokens are read.
        d_numTokens = d_tokens.size();
        d_returnIndex = 0;
    }

    /**
     * getTokenCount. Returns the number of
     * tokens present in the string.
     *
     * @return the number of tokens present in the string.
     */
    public int getTokenCount()
    {
        return d_numTokens;
    }

    /**
     * Tests if there are any more tokens available from this
     * wordTokenizer. If this method returns true, then a
     * subsequent call to nextToken with no argument will
     * successfully return a token.
     *
     * @return <code>true</code> if and only if there is at least one token
     *    in the string after the current position;
     *    <code>false</code> otherwise.
     */
    public boolean hasMoreTokens()
    {
        if( d_returnIndex < d_tokens.size() )
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the next token from this WordTokenizer.
     *
     * @return  the next token from this WordTokenizer.
     */
    public String nextToken()
    {
        // Calling this when hasMoreTokens is false throws ArrayIndexOutOfBoundsException from the
        // Vector.
        return (String)(((Token)d_tokens
            .elementAt( d_returnIndex++)).getToken());
    }

    private void i_parse()
    {
        // An empty string gives no tokens, so hasMoreTokens is false at once.
        if( d_str.length() == 0 )
        {
            d_numTokens = 0;
            return;
        }
        d_tokens.addElement( new Token(d_str, false) );
        // Longest first, so a delimiter such as "<=" is split off before "<" could break it apart.
        // Tokens already marked as delimiters are not split again by later passes.
        i_sortDelims();
        for( int i=0; i<d_delims.length; i++ )
        {
            i_tokenizeOn( d_delims[i] );
        }
    }

    private void i_tokenizeOn( String delim )
    {
        for( int i=0; i<d_tokens.size(); i++ )
        {
            int tokensAdded = 0;
            Token token = (Token)(d_tokens.elementAt(i));
            if( token.isDelimiter() )
            {
                continue;
            }
            Vector nuTokens = i_processToken( token, 
                                               delim );
            // A token without this delimiter is left in place. A token holding only delimiters,
            // with returnDelims false, yields an empty list yet still contains the delimiter, so
            // it falls through and is removed.
            if( nuTokens.size() == 0 &&
                token.getToken().indexOf( delim ) == -1 )
            {
                continue;
            }
            d_tokens.removeElement( token );
            for( int j=0; j<nuTokens.size(); j++ )
            {
                Token tmp = (Token)(nuTokens.elementAt(j));
                d_tokens.insertElementAt( tmp, 
                                          i+j );
            }
            tokensAdded += nuTokens.size();
            // Moves past the inserted tokens. When a token made only of delimiters is dropped with
            // nothing inserted, this steps back one so the element now at i is not skipped.
            i += ( tokensAdded - 1 );
        }
    }

    private Vector i_processToken( Token token,
                                   String delim )
    {
        Vector tokens = new Vector();
        int pos = 0;
        int index = token.getToken().indexOf( delim );
        while( index != -1 )
        {
            // Text before the next delimiter is emitted first, with pos moved to the delimiter.
            // The next pass then emits the delimiter itself when wanted and moves pos past it. For
            // "a, b" on ", " with returnDelims true, the tokens are "a", ", ", "b".
            if( pos == index )
            {
                if( d_returnDelims )
                {
                    Token delToken = 
                        new Token( token.getToken()
                            .substring( index, 
                                      index + delim.length()), 
                                true );
                    tokens.addElement( delToken );
                }
                pos = index + delim.length();
                index = token.getToken()
                        .indexOf( delim, pos );
                continue;
            }
            Token wordToken = 
                new Token( token.getToken()
                    .substring( pos, index), 
                        false );
            tokens.addElement( wordToken );
            pos = index;
        }
        // pos stays 0 only when no delimiter was found, and the empty list then tells the caller
        // to keep the token. Text after the last delimiter is added here.
        if( pos != 0 && 
            pos < token.getToken().length() )
        {
            Token end = 
                new Token( token.getToken()
                    .substring( pos ), 
                       false );
            tokens.addElement( end );
        }
        return tokens;
    }

    private void i_sortDelims()
    {
        Arrays.sort( d_delims, 
                     new Comparator()
                     {
                         private static final String COPYRIGHT = 
                         " Licensed Materials - Property of Example Vendor" +
                         " (c) Copyright Example Vendor Corporation 1997," +
                         " 2002.  All Rights Reserved.   US Government Users" +
                         " Restricted Rights - Use, duplication or " +
                         " disclosure restricted by GSA ADP Schedule" +
                         " Contract with Example Vendor Corp.";
                         public int compare( Object o1, Object o2 )
                         {
                             String s1 = (String)o1;
                             String s2 = (String)o2;
                             // Orders by descending length. Arrays.sort on objects is stable, so
                             // delimiters of equal length keep the caller's order.
                             if( s1.length() > s2.length() )
                             {
                                 return -1;
                             }
                            if( s1.length() < s2.length() )
                            {
                                return 1;
                            }
                            return 0;
                        }
                    });
    }

    private class Token 
    {
        private static final String COPYRIGHT = 
        " Licensed Materials - Property of Example Vendor (c) Copyright" +
        " Example Vendor Corporation 1997, 2002.  All Rights Reserved.   US" +
        " Government Users Restricted Rights - Use, duplication or " +
        " disclosure restricted by GSA ADP Schedule Contract with Example" +
        " Vendor Corp.";
        private String d_token = null;
        private boolean d_isDelim = false;

        Token( String token, boolean isDelim )
        {
            d_token = token;
            d_isDelim = isDelim;
        }

        public String getToken()
        {
            return d_token;
        }

        public boolean isDelimiter()
        {
            return d_isDelim;
        }

    }

} // WordTokenizer
