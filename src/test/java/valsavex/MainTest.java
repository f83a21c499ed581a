/*
 * Checks that `main` hands toString, equals and hashCode to functions bound to vars in
 * valsavex.main, passing the instance first, and falls back to Object's behaviour while a var is
 * unbound; every root changed here is restored in a finally block.
 */
package valsavex;

import static org.junit.Assert.*;

import clojure.lang.RT;
import clojure.lang.Var;
import org.junit.Test;

public class MainTest {

    private static Object eval(String form) {
        // Reads the string as data, then evaluates it with clojure.core/eval, so a fn form yields
        // a callable function object.
        return RT.var("clojure.core", "eval").invoke(RT.readString(form));
    }

    @Test
    public void mainEvaluatesArguments() {
        main.main(new String[] {"-e", "(def answer (+ 1 2))"});
        // The reader turns integer literals into Longs, so the expected sum is 3L rather than 3.
        assertEquals(3L, RT.var("user", "answer").deref());
    }

    @Test
    public void methodsCallBoundVarsElseObjects() throws Exception {
        final main m = new main();
        final Var toString = RT.var("valsavex.main", "-toString");
        final Var equals = RT.var("valsavex.main", "-equals");
        final Var hashCode = RT.var("valsavex.main", "-hashCode");
        assertTrue(m.toString().startsWith("valsavex.main@"));
        assertTrue(m.equals(m));
        assertFalse(m.equals(new main()));
        assertEquals(System.identityHashCode(m), m.hashCode());
        assertThrows(CloneNotSupportedException.class, m::clone);
        try {
            toString.bindRoot(eval("(fn [_] \"bound\")"));
            equals.bindRoot(eval("(fn [_ that] (= \"x\" that))"));
            hashCode.bindRoot(eval("(fn [_] 7)"));
            assertEquals("bound", m.toString());
            assertTrue(m.equals("x"));
            // Because the bound function replaces identity comparison, even the same instance now
            // compares false.
            assertFalse(m.equals(m));
            assertEquals(7, m.hashCode());
        } finally {
            toString.unbindRoot();
            equals.unbindRoot();
            hashCode.unbindRoot();
        }
        final Var mainVar = RT.var("valsavex.main", "-main");
        // Keeps the raw root so -main can be rebound after checking the undefined case.
        final Object root = mainVar.getRawRoot();
        mainVar.unbindRoot();
        try {
            final Exception e = assertThrows(UnsupportedOperationException.class,
                    () -> main.main(new String[0]));
            assertEquals("valsavex.main/-main not defined", e.getMessage());
        } finally {
            mainVar.bindRoot(root);
        }
    }
}
