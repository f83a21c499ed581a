/*
 * Forwards the Object methods and main to Clojure functions held in private vars of the
 * valsavex.main namespace. The static block interns the five vars, then loads the namespace so its
 * definitions can bind them. Each method reads its var on every call and invokes the function if
 * the var is bound. Otherwise it falls back to Object behaviour, except main, which throws.
 */
package valsavex;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

public class main {

    //constants
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    static {
        mainVar = Var.internPrivate("valsavex.main", "-main");
        equalsVar = Var.internPrivate("valsavex.main", "-equals");
        toStringVar = Var.internPrivate("valsavex.main", "-toString");
        hashCodeVar = Var.internPrivate("valsavex.main", "-hashCode");
        cloneVar = Var.internPrivate("valsavex.main", "-clone");
        try {
            // init vars
            Util.loadWithClass("/valsavex/main", main.class);
        } catch(final Throwable e) {
            // A loading failure propagates as the original throwable, unchecked, so class
            // initialization fails.
            throw rethrow(e);
        }
    }

    @Override
    public boolean equals(Object that) {
        final IFn f = (IFn) (equalsVar.isBound() ? equalsVar.get() : null);
        if (f != null) {
            // The cast unboxes the result, so a non-Boolean result throws ClassCastException.
            return (boolean) (f.invoke(this, that));
        } else {
            return super.equals(that);
        }
    }

    @Override
    public String toString() {
        final IFn f = (IFn) (toStringVar.isBound() ? toStringVar.get() : null);
        if (f != null) {
            return (String) (f.invoke(this));
        } else {
            return super.toString();
        }
    }

    @Override
    public int hashCode() {
        final IFn f = (IFn) (hashCodeVar.isBound() ? hashCodeVar.get() : null);
        if (f != null) {
            // Any Number is accepted and truncated, e.g. a Long 4294967297 becomes 1.
            return ((Number) (f.invoke(this))).intValue();
        } else {
            return super.hashCode();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        final IFn f = (IFn) (cloneVar.isBound() ? cloneVar.get() : null);
        if (f != null) {
            return f.invoke(this);
        } else {
            return super.clone();
        }
    }

    public static void main(String[] args) {
        final IFn f = (IFn) (mainVar.isBound() ? mainVar.get() : null);
        if (f != null) {
            // The arguments are spread as separate parameters; RT.seq gives null for an empty
            // array, so the function is called with none.
            f.applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("valsavex.main/-main not defined");
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
}
