package com.ibm.commerce.depchecker.engine;

import com.ibm.commerce.depchecker.common.VersionTool;

/**
  * PropNode extends ExpressionNode and represents the most basic form 
  * of a conditional expression, which is that of a comparison of a 
  * <br><br><code>name op test value</code><br><br>
  *
  * It provides the evaluate method for concrete children classes to use in
  * comparisons
  * @see com.ibm.commerce.depchecker.engine.ExpressionNode
  * @see com.ibm.commerce.depchecker.engine.CheckResults
  **/
abstract class PropNode extends ExpressionNode {

    protected String d_propName;
    protected String d_testValue;

    //only the permissible operators >, <, =, !=, etc.
    protected String d_op;

    /** 
     * The evaluate method is used to compare the current value 
     * with the test value according to the operation specified. 
     * If the current value and test are understood to be versions, then a
     * version comparison is performed.  Otherwise the values are compared
     * as strings.
     * @exception com.ibm.commerce.depchecker.engine.DepCheckException Thrown
     * if the property value cannot be retrieved.
     * @exception java.lang.NullPointerException Thrown if the call to
     * getPropValue returned null for an unfinished check.
     **/
    boolean evaluate() throws DepCheckException {
        String value = getPropValue();

        //compare as versions if both values are versions
        if (VersionTool.isVersion(value) && VersionTool.isVersion(d_testValue)) {
            return VersionTool.compare(value, d_op, d_testValue);
        }

        //need to account for different syntaxes for!= and <>.
        if(d_op.equals("!=")) {
            d_op = "<>";
        }

        //compare as strings; the resulting >, < or = is looked up in d_op,
        //which also covers the "<>" operator.
        String compareStr = "";
        int result = value.compareTo(d_testValue);
               
        if(result > 0) {
            compareStr = ">";
        } else if(result < 0) {
            compareStr = "<";
        } else {
            compareStr = "=";
        }

        if(d_op.indexOf(compareStr) > -1) {
            return true;
        } else {
            return false;
        }
    }

    void setPropName (String name) {
        d_propName = name;
    }

    void setTestValue (String val) {
        d_testValue = val;
    }

    void setOp (String op) {
        d_op = op;
    }

    protected abstract String getPropValue() throws DepCheckException;
}
