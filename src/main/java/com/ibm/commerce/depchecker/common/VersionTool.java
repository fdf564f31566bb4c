package com.ibm.commerce.depchecker.common;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Utility class for manipulation and comparison of version ID strings.
 *
 */

public class VersionTool
{
    private static final String COPYRIGHT = 
    " Licensed Materials - Property of Example Vendor (c) Copyright Example" +
    " Vendor Corporation 1997, 2002.  All Rights Reserved.   US Government" +
    " Users Restricted Rights - Use, duplication or  disclosure restricted" +
    " by GSA ADP Schedule Contract with Example Vendor Corp.";

    private static final int S_LESS_THAN    = -1;
    private static final int S_EQUAL_TO     = 0;
    private static final int S_GREATER_THAN = 1;

    private String d_v1 = null;
    private String d_v2 = null;

    /**
     * compare
     * @param v1   ver to be compared
     * @param comp comparison operator
     * @param v2   ver to compare to
     * @return true if v1 comp v2 is true, false otherwise
     */
    public static boolean compare( String v1, String comp, String v2 )
    {
        if( comp.equals( "!=" ) )
        {
            // "!=" becomes "<>" so that either "<" or ">" below matches an unequal result.
            comp = "<>";
        }
        // Any operator containing one of these characters is accepted, including "=<".
        if( comp.indexOf( "=" ) < 0 && 
            comp.indexOf( "<" ) < 0 && 
            comp.indexOf( ">" ) < 0 )
        {
            throw new RuntimeException( comp + " is an invalid comparison" +
                                        " operator" );
        }
        VersionTool vt = new VersionTool( v1, v2 );
        int result = vt.i_compare();
        String compToken = null;
        if( result == S_EQUAL_TO )
        {
            compToken = "=";
        }
        else if( result == S_LESS_THAN )
        {
            compToken = "<";
        }
        else
        {
            compToken = ">";
        }
        // The operator holds when it contains the one-character outcome, so "<=" is true for less
        // or equal and "<>" for anything but equal.
        if( comp.indexOf( compToken ) > -1 )
        {
            return true;
        }
        return false;
    }
    
    /**
     * isVersion
     * @param ver   String to test
     * @return true if ver is a version, false otherwise. A version is a 
     * one-to-four part string where each part is an integer, delimited with a 
     * period.
     */
    public static boolean isVersion( String ver )
    {
        if( ver == null || 
            ver.length() == 0 )
        {
            return false;
        }
        StringTokenizer st = new StringTokenizer( ver, "." );
        int numToks = st.countTokens();
        // A string made only of periods yields no tokens and is rejected here.
        if( numToks < 1 || 
            numToks > 4 )
        {
            return false;
        }
        while( st.hasMoreTokens() )
        {
            try
            {
                Long.parseLong( st.nextToken() );
            }
            catch( NumberFormatException nfe )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * parseVersion
     * @param ver Version string to parse
     * @param longer if false, a version starting with "1" keeps its first
     * two characters together as the leading part.
     * @return a properly parsed version string to a form suitable for 
     * comparison.
     */
    public static String parseVersion( String ver, boolean longer )
    {
        if( ver == null || 
            ver.length() == 0 )
        {
            // An absent version parses as "0".
            return "0";
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int len = ver.length();
        if( !longer && 
            ver.startsWith( "1" ) )
        {   // keep the first two characters together as the leading part
            for( int stop = 2; 
                ( i < len &&
                  stop > 0 ); 
                stop--, i++ )
            {
                sb.append( ver.charAt(i) );
            }
        }
        else
        {   // leading part is a single character
            sb.append( ver.charAt(i++) );
        }

        // Leading part is already in the StringBuffer; each further part is
        // one character, except the third, which takes two when more than
        // two characters remain
        int part = 2;
        while( i < len )
        {
            sb.append( '.' );
            sb.append( ver.charAt( i ) );
            if( part == 3 && 
                len - i > 2 )
            {
                i++;
                sb.append( ver.charAt( i ) );
            }
            i++;
            part++;
        }
        return sb.toString();
    }

    /**
     * parseVersion
     * @param ver Version string to parse
     * @return a properly parsed version string to a form suitable for 
     * comparison.
     */
    public static String parseVersion( String ver )
    {
        return parseVersion( ver, false );
    }

    private VersionTool( String v1, String v2 )
    {
        d_v1 = v1;
        d_v2 = v2;
    }

    private VersionTool() {}

    private int i_compare() throws NumberFormatException
    {
        StringTokenizer st1 = new StringTokenizer( d_v1, "." );
        StringTokenizer st2 = new StringTokenizer( d_v2, "." );

        // Parts are compared as numbers, so 1.10 is greater than 1.9. The shorter version is
        // padded with zeros, so 1.2 equals 1.2.0.
        while( st1.hasMoreTokens() || 
               st2.hasMoreTokens() )
        {
            long l1 = i_nextInt( st1 );
            long l2 = i_nextInt( st2 );
            if( l1 > l2 )
            {
                return S_GREATER_THAN;
            }
            else if( l1 < l2 )
            {
                return S_LESS_THAN;
            }
        }
        return S_EQUAL_TO;
    }

    private long i_nextInt( StringTokenizer st ) 
    throws NumberFormatException
    {
        try
        {
            String tok = st.nextToken();
            return Long.parseLong( tok );
        }
        catch( NoSuchElementException nse )
        {
            // A missing part counts as zero. A part that is not a number throws
            // NumberFormatException out to the caller of compare.
            return 0;
        }
    }

}
