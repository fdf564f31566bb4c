/*
 * Turns constraint text into a Constraint over a tree of ExpressionNodes. The text is split on the
 * AND and OR join words, which are kept as tokens. Each piece is then a negation marker, a join, a
 * product.property comparison, or the name of a constraint in the registry. Operand and NOT nodes
 * hang off the end of the tree's right-child chain, while joins reshape its top, so tokens must be
 * handled in source order.
 */
package com.ibm.commerce.depchecker.engine;

import com.ibm.commerce.depchecker.common.WordTokenizer;

/**
 * class to parse a constraint and decide how to interpret constraint
 *
 */
class ConstraintParser
{

    private static final String COPYRIGHT = 
    " Licensed Materials - Property of Example Vendor (c) Copyright Example" +
    " Vendor Corporation 1997, 2002.  All Rights Reserved.   US Government" +
    " Users Restricted Rights - Use, duplication or  disclosure restricted" +
    " by GSA ADP Schedule Contract with Example Vendor Corp.";

    private ExpressionNode d_tree          = null;
    private CheckResults d_results         = null;
    private ConstraintRegistry d_cRegistry = null;

    /**
     * The two-character operators come before the single-character ones they start with.
     */
    private static final String[] S_OPS = 
    {
        "!=", "<=", ">=", "<", ">", "="
    };

    /**
     * The spaces belong to the tokens and i_isJoin compares exactly, so only upper-case words
     * between single spaces act as joins.
     */
    private static final String[] S_JOIN_TOKENS = 
    {
        " AND ", " OR "
    };

    static Constraint parse( String consDef, 
                             CheckResults results, 
                             ConstraintRegistry cRegistry )
    throws DepCheckException
    {
        ConstraintParser parser = new ConstraintParser(
            consDef, results, cRegistry );
        return new Constraint( parser.d_tree );
    }

    private ConstraintParser( String consDef, 
                              CheckResults results, 
                              ConstraintRegistry cRegistry )
    throws DepCheckException
    {
        d_cRegistry = cRegistry;
        d_results = results;
        if( consDef.length() == 0 )
        {
            throw new DepCheckException( "empty string is not valid " + 
                    "constraint syntax" );
        }
        WordTokenizer st = new WordTokenizer( consDef, S_JOIN_TOKENS, true );
        while( st.hasMoreTokens() )
        {
            i_processExpressionToken( st.nextToken() );
        }
    }

    private void i_processExpressionToken( String token )
    throws DepCheckException
    {
        // The NotNode is appended first and the operand then becomes its right child, so the
        // negation covers only that operand, e.g. !a.b=1 means NOT(a.b=1).
        if( token.startsWith( "!" ) )
        {
            i_processNegation();
                // Remove negation operator from token
            token = token.substring( 1, token.length() );
        }
        if( i_isJoin( token ) )
        {
            i_processJoin( token );
        }
        else if( i_isDef( token ) )
        {
            i_processDefinition( token );
        }
        else 
        {
            i_processAlias( token );
        }
    }

    private void i_processNegation()
    {
        ExpressionNode notNode = new NotNode();
        i_appendNode( notNode );
    }

    /**
     * Walks right children to the first node lacking one and attaches there, so a NotNode or a
     * join still awaiting its right operand receives the next operand.
     */
    private void i_appendNode( ExpressionNode node )
    {
        if( d_tree == null )
        {
            d_tree = node;
            return;
        }
        ExpressionNode end = d_tree;
        while( end.getRightChild() != null )
        {
            end = end.getRightChild();
        }
        end.setRightChild( node );
    }

    private boolean i_isDef( String token )
    {
        WordTokenizer st = new WordTokenizer( token, S_OPS, false );
        // A comparison splits into two pieces around its operator, and the left piece must contain
        // a dot, e.g. db.ver>=5; anything else is taken as an alias name.
        if( st.getTokenCount() == 2 )
        {
            String prop = st.nextToken();
            if( prop.indexOf( "." ) > -1 )
            {
                return true;
            }
        }
        return false;
    }

    private boolean i_isJoin( String token )
    {
        for( int i=0; i<S_JOIN_TOKENS.length; i++ )
        {
            if( token.equals( S_JOIN_TOKENS[i] ) )
            {
                return true;
            }
        }
        return false;
    }

    private void i_processDefinition( String token )
    throws DepCheckException
    {
        WordTokenizer st = new WordTokenizer( token, S_OPS, true );
        if( st.getTokenCount() != 3 )
        {
            throw new DepCheckException( 
                "Invalid Constraint Expression: " + token );
        }
        String key = st.nextToken();
        String op = st.nextToken();
        String val = st.nextToken();
        // Splits at the first dot: for db.version=8 the product is db and the property version.
        int len = key.indexOf( "." );
        String prod = key.substring( 0, len );
        String prop = key.substring( len+1 );
        PropNode pn = null;
        if( prod.equals( "java" ) )
        {
            pn = new JavaPropNode();
        }
        else
        {
            pn = new ProdPropNode();
            ((ProdPropNode)pn).setProduct( prod );
            ((ProdPropNode)pn).setResults( d_results );
        }
        pn.setPropName( prop );
        pn.setOp( op );
        pn.setTestValue( val );
        i_appendNode( pn );
    }

    private void i_processAlias( String token )
    throws DepCheckException
    {
        // A referenced constraint must be registered before any constraint that names it is
        // parsed.
        if( !d_cRegistry.isRegistered( token ) )
        {
            throw new DepCheckException( token + 
                    " is an undefined constraint" );
        }
        ExpressionNode alias = new AliasNode();
        ((AliasNode)alias).setConstraint( d_cRegistry.get( token ) );
        i_appendNode( alias );
    }

    private void i_processJoin( String token )
    throws DepCheckException
    {
        ExpressionNode node = null;
        // OR becomes the new root over everything parsed so far, giving it the lowest precedence:
        // a OR b AND c builds OR(a, AND(b, c)).
        if( token.equals( " OR " ) )
        {
            node = new OrNode();
            node.setLeftChild( d_tree );
            d_tree = node;
        }
        else if( token.equals( " AND " ) )
        {
            node = new AndNode();
            // Under a join root, AND takes that root's right operand so it binds tighter. Trace a
            // AND b AND c: AND(a, b), then the second AND takes b, giving AND(a, AND(b, c)).
            if( d_tree instanceof AndNode || 
                d_tree instanceof OrNode )
            {
                node.setLeftChild( d_tree.getRightChild() );
                d_tree.setRightChild( node );
            }
            else
            {
                node.setLeftChild( d_tree );
                d_tree = node;
            }
        }
        else
        {
            throw new DepCheckException( token + 
                    " is an invalid boolean operation" );
        }
    }
}
