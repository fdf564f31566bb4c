package com.ibm.commerce.depchecker.engine;

import com.ibm.commerce.depchecker.common.StringEditor;
import com.ibm.commerce.depchecker.common.StringParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class RuleParser
{
  private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
  private String d_product = null;
  private String d_property = null;
  private String d_value = null;
  private String d_function = null;
  private Vector d_parameters = null;
  private Vector d_constraints = new Vector();
  private Vector d_variables = new Vector();
  /**
   * Parse the specified rule.  This includes removing the quotes
   * around string constants as well as identifying variables to
   * be replaced and functions and their parameters.
   */
  RuleParser(String rule)
    throws DepCheckException
  {
    i_parseRule(rule);
  }
  Enumeration constraints()
  {
    return d_constraints.elements();
  }
  String getProduct()
  {
    return d_product;
  }
  String getProperty()
  {
    return d_property;
  }
  String getValue()
  {
    return d_value;
  }
  String getFunction()
  {
    return d_function;
  }
  boolean isFunction()
  {
    return (d_function != null);
  }
  boolean isAssignment()
  {
    return (d_value != null);
  }
  Enumeration implicitConstraints(CheckResults results)
    throws DepCheckException
  {
    Vector result = new Vector();
    ConstraintRegistry registry = new ConstraintRegistry();
    Enumeration enumeration = d_variables.elements();
    while (enumeration.hasMoreElements())
    {
      String variable = (String)enumeration.nextElement();
      result.addElement(ConstraintParser.parse(variable+"!=0 OR "+variable+"=0", results, registry));
    }
    return result.elements();
  }
  /**
   * For each variable identified during parsing, replace
   * the variable with its currently-defined value.
   */
  void substituteVariables(CheckResults results)
    throws DepCheckException
  {
    //build a map of variables to values
    Hashtable values = new Hashtable();
    Enumeration enumeration = d_variables.elements();
    while (enumeration.hasMoreElements())
    {
      String variable = (String)enumeration.nextElement();
      String value;
      StringParser parser = new StringParser(variable);
      String productName = parser.parseTo(".");
      parser.skipOver(".");
      String propertyName = parser.parseToEnd();
      if (productName.equals("java"))
        //java properties are not under any one product
        value = System.getProperty(propertyName, "");
      else
      {
        value = results.getProductProperties(productName).getProperty(propertyName);
      }
      values.put(variable, value);
    }
    //update the parameters if the rule is a function
    //call, or the value if the rule is a simple
    //assignment
    if (isFunction())
      i_updateParameters(values);
    else
      d_value = i_replaceVariables(d_value, values);
  }
  /**
   * Return an array of the parameters passed to
   * the rule's function.
   */
  String[] getParameters()
  {
    String[] parameters = new String[d_parameters.size()];
    int index=0;
    Enumeration enumeration = d_parameters.elements();
    while (enumeration.hasMoreElements())
      parameters[index++] = (String)enumeration.nextElement();
    return parameters;
  }
  /**
   * Parse the specified rule.  This includes removing the quotes
   * around string constants as well as identifying variables to
   * be replaced and functions and their parameters.
   */
  private void i_parseRule(String rule)
    throws DepCheckException
  {
    StringParser parser = new StringParser(rule);
    String propertyName = parser.parseTo("=").trim();
    parser.skipOver("=");
    parser.skipWhitespace();
    String propertyValue = parser.parseToEnd();
    
    i_parseLeftSide(new StringParser(propertyName));
    i_parseRightSide(new StringParser(propertyValue));
  }
  /**
   * Identify the rule's property name as well as any "sub-property" levels
   * accessed.
   */
  private void i_parseLeftSide(StringParser parser)
  {
    d_product = parser.parseTo(".");
    try
    {
      while(parser.nextChar() == '.')
      {
        //property name can have multiple levels of containment in it (product.field.value)
        parser.skipOver(".");
        d_constraints.addElement(parser.parseTo("."));
      }
    }
    catch (IndexOutOfBoundsException ex)
      {/*ignore*/}
    d_property = parser.parseToEnd();
  }
  /**
   * Identify whether the rule's value is a string (simple assignment)
   * or a function call (complex assignment).  Parse accordingly.
   */
  private void i_parseRightSide(StringParser parser)
  {
    if (parser.nextChar() == '"')
    {
      //rule has a static value
      d_value = i_getQuotedString(parser);
      i_parseVariables(new StringParser(d_value));//look for variable references
    }
    else
      //rule has a function to apply to the result of evaluating property values
      i_parseFunctionCall(parser);
  }
  /**
   * Look for variable references within the specified string.
   */
  private void i_parseVariables(StringParser parser)
  {
    try
    {
      while (true)
      {
        parser.parseTo("\\{");
        parser.skipOver("\\{");
        String variable = parser.parseTo("}");
        if (!d_variables.contains(variable))
          d_variables.addElement(variable);
      }
    }
    catch (IndexOutOfBoundsException ex)
      {/*ignore*/}
  }
  /**
   * Identify the function name and its parameters.
   */
  private void i_parseFunctionCall(StringParser parser)
  {
    d_parameters = new Vector();
    d_function = parser.parseTo("(").trim();
    parser.skipOver("(");
    while (parser.nextChar() != ')')
    {
      //grab the quoted portion of the parameter
      parser.parseTo("\"");
      d_parameters.addElement(i_getQuotedString(parser));
      //see if this was the last parameter
      parser.skipOver("\"");
      parser.skipWhitespace();
      if (parser.nextChar() == ',')
        parser.skipOver(",");
    }
    //get all the variables referenced in the function params
    Enumeration enumeration = d_parameters.elements();
    while (enumeration.hasMoreElements())
      i_parseVariables(new StringParser((String)enumeration.nextElement()));
  }
  /**
   * For each string entry in the parameter list, substitute any
   * referenced variables with their currently defined values.
   */
  private void i_updateParameters(Hashtable values)
  {
    Vector replaced = new Vector();
    Enumeration enumeration = d_parameters.elements();
    while (enumeration.hasMoreElements())
      replaced.addElement(i_replaceVariables((String)enumeration.nextElement(), values));
    d_parameters = replaced;
  }
  /**
   * Substitute a single string with its variables' values.
   */
  private String i_replaceVariables(String text, Hashtable values)
  {
    StringEditor editor = new StringEditor(text);
    Enumeration enumeration = values.keys();
    while (enumeration.hasMoreElements())
    {
      String variable = (String)enumeration.nextElement();
      String value = (String)values.get(variable);
      editor.replace("\\{"+variable+"}", value);
    }
    return editor.toString();
  }
  /**
   * Get a properly quoted substring from within the
   * specified string.
   */
  private String i_getQuotedString(StringParser parser)
  {
    parser.skipOver("\"");
    StringBuffer buffer = new StringBuffer();
    boolean done = false;
    while (!done)
    {
      buffer.append(parser.parseTo("\""));
      if (parser.lastChar() == '\\')
      {
        //literal double-quote character -- parse through this
        buffer.setLength(buffer.length()-1);
        buffer.append("\"");
        parser.skipOver("\"");
      }
      else
        done = true;
    }
    buffer.append(parser.parseTo("\""));
    return buffer.toString();
  }
}
