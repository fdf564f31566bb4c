/*
 * Tests the DepCheck engine end to end and its constraint grammar on its own. The first test runs
 * a whole depfile through Depfile.check. The constraint tests instead build a CheckResults by hand
 * with results and evaluate parsed expressions against it and a ConstraintRegistry, so that the
 * named constraints T and F can be combined without a depfile. Bad depfiles must throw a
 * DepCheckException whose message starts by naming the fault.
 */
package com.ibm.commerce.depchecker.engine;

import static com.ibm.commerce.depchecker.Depfile.ITJ;
import static com.ibm.commerce.depchecker.Depfile.TOOLS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commerce.depchecker.Depfile;
import com.ibm.commerce.depchecker.trace.TraceController;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DepCheckTest {
    @Test
    void runsRulesFunctionsAndConstraints() throws Exception {
        // Rules, constraints and a using block are interleaved: A.name refers to A.size, and
        // A.late.early is guarded by late, which depends on big, and all of these are defined
        // further down. The expected values show that a rule placed before what it references
        // still gets its value.
        CheckResults r = Depfile.check(
            "#function max " + TOOLS + "MiscTool::max(2)\n" +
            "A.name = \"pkg-\\{A.size} on \\{java.os.name}\"\n" +
            "A.late.early = \"ran once late was known\"\n" +
            "#constraint big A.size>=10\n" +
            "#constraint late big AND A.name!=x\n" +
            "A.size = max(\"3\", \"12\")\n" +
            "using (big)\n{\n  B.fits = \"yes\"\n}\n" +
            "B.big.small.never = \"no\"\n" +
            "#constraint small A.size<5\n" +
            "B.bad = max(\"x\", \"1\")\n", ITJ);
        Properties a = r.getProductProperties("A");
        assertEquals("12", a.getProperty("size"));
        assertEquals("pkg-12 on " + System.getProperty("os.name"), a.getProperty("name"));
        // The rule runs even though its constraint late is declared after it.
        assertEquals("ran once late was known", a.getProperty("early"));
        Properties b = r.getProductProperties("B");
        assertEquals("yes", b.getProperty("fits"));
        // B.big.small.never is guarded by both big and small; small is 12 < 5, which is false, so
        // never is not set.
        assertNull(b.getProperty("never"));
        // max fails on x, and the failure is recorded against B.bad instead of aborting the check.
        assertEquals("Both arguments aren't integers", Depfile.failure(r, "B", "bad"));
    }

    private static CheckResults results(String product, String[] pairs) {
        CheckResults results = new CheckResults(new Tracer(new TraceController()));
        // pairs holds name, value, name, value and so on; each property is registered before its
        // value is set.
        for (int i = 0; i < pairs.length; i += 2) {
            results.registerCheck(product, pairs[i]);
            results.setValue(product, pairs[i], pairs[i + 1]);
        }
        return results;
    }

    private static boolean holds(String expression, CheckResults results, ConstraintRegistry registry)
            throws DepCheckException {
        // Values are read from results when evaluate runs, not when the expression is parsed.
        return ConstraintParser.parse(expression, results, registry).evaluate();
    }

    @Test
    void andBindsTighterThanOrAndNotTakesOneTerm() throws Exception {
        CheckResults r = results("P", new String[] { "one", "1" });
        ConstraintRegistry registry = new ConstraintRegistry();
        // T and F are named constraints that hold and fail respectively on P.one = 1; the
        // expressions below use them as operands.
        registry.register("T", ConstraintParser.parse("P.one=1", r, registry));
        registry.register("F", ConstraintParser.parse("P.one=2", r, registry));
        // AND binds tighter than OR: T OR (F AND F) is true, (F AND F) OR T is true, and (T AND F)
        // OR F is false.
        assertTrue(holds("T OR F AND F", r, registry));
        assertTrue(holds("F AND F OR T", r, registry));
        assertFalse(holds("T AND F OR F", r, registry));
        // ! applies only to the next term: (!F) AND F is false and (!T) OR T is true.
        assertFalse(holds("!F AND F", r, registry));
        assertTrue(holds("!T OR T", r, registry));
        assertTrue(holds("T AND !F", r, registry));
    }

    @Test
    void comparesVersionsAsVersionsAndOtherValuesAsStrings() throws Exception {
        CheckResults r = results("P", new String[] { "v", "10.2", "name", "abc" });
        ConstraintRegistry registry = new ConstraintRegistry();
        // Values that parse as versions compare part by part: 10.2 > 9.5, 10.2 equals 10.2.0, and
        // 10.2 <= 10.10 because 2 < 10.
        assertTrue(holds("P.v>9.5", r, registry));
        assertTrue(holds("P.v=10.2.0", r, registry));
        assertFalse(holds("P.v!=10.2.0", r, registry));
        assertTrue(holds("P.v<=10.10", r, registry));
        // abc is not a version, so it compares as a string: abc < abd, and abc >= b is false.
        assertTrue(holds("P.name<abd", r, registry));
        assertTrue(holds("P.name!=ab", r, registry));
        assertFalse(holds("P.name>=b", r, registry));
        // A java. prefix reads a Java system property; the property is set here so that the lookup
        // has a known value.
        System.setProperty("depchecker.test", "on");
        assertTrue(holds("java.depchecker.test=on", r, registry));
        assertTrue(holds("java.java.version>=1.4", r, registry));
    }

    @Test
    void badDepfilesFailTheCheck() {
        // Each case pairs a depfile with the start of the message that its DepCheckException must
        // carry.
        String[][] cases = {
            { "Product = \"x\"\n", "invalid rule syntax" },
            { "#function f " + TOOLS + "MiscTool.max(2)\n", "Invalid function declaration" },
            { "#function f " + TOOLS + "MiscTool::nosuch(1)\n", "method nosuch which takes 1" },
            { "A.x = nosuch(\"1\")\n", "nosuch is an unregistered function" },
            { "#constraint c A.x=1 AND missing\n", "missing is an undefined constraint" },
            { "#constraint 9c A.x=1\n", "9c is an invalid constraint name" },
        };
        for (int i = 0; i < cases.length; i++) {
            String depfile = cases[i][0];
            DepCheckException e = assertThrows(DepCheckException.class, () -> Depfile.check(depfile, ITJ));
            assertTrue(e.getMessage().startsWith(cases[i][1]), e.getMessage());
        }
        // An unmatched closing brace also fails the whole check.
        assertThrows(DepCheckException.class, () -> Depfile.check("A.x = \"1\"\n}\nA.y = \"2\"\n", ITJ));
    }

    @Test
    void readsAStreamThatHasNothingBufferedYet() throws Exception {
        //as a pipe whose writer has not written yet
        InputStream pipe = new ByteArrayInputStream("A.x = \"1\"\n".getBytes()) {
            public int available() {
                return 0;
            }
        };
        CheckResults r = new DepCheck(pipe, new Tracer(new TraceController()), ITJ).check();
        assertEquals("1", r.getProductProperties("A").getProperty("x"));
    }
}
