/*
 * Tests that core's main, toString, equals, hashCode and clone call functions rooted in
 * jalmetia.core vars, and use Object's defaults while those vars are unbound. Tests bind vars
 * through bind, and unbind clears them after each test.
 */
package jalmetia;

import static org.junit.Assert.*;

import clojure.lang.Compiler;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.After;
import org.junit.Test;

public class CoreTest {
  final core c = new core();

  /**
   * Evaluates the Clojure source in fn and makes the resulting function the named var's root.
   */
  static void bind(String name, String fn) {
    RT.var("jalmetia.core", name).bindRoot(Compiler.eval(RT.readString(fn)));
  }

  @After public void unbind() {
    for (String name : new String[] {"-toString", "-equals", "-hashCode", "-clone"}) RT.var("jalmetia.core", name).unbindRoot();
  }

  @Test public void start() {
    StringWriter out = new StringWriter();
    // Binds *out* to the writer on this thread only, so main's printed output is captured.
    Var.pushThreadBindings(RT.map(RT.OUT, out));
    try {
      core.main(new String[] {"hello", "world"});
    } finally {
      Var.popThreadBindings();
    }
    assertEquals("hello world" + System.lineSeparator(), out.toString());
    Var main = RT.var("jalmetia.core", "-main");
    Object real = main.getRawRoot();
    main.bindRoot(null);
    try {
      assertEquals("jalmetia.core/-main not defined", assertThrows(UnsupportedOperationException.class, () -> core.main(new String[0])).getMessage());
    } finally {
      main.bindRoot(real);
    }
  }

  @Test public void toStringFollowsVar() {
    assertEquals("jalmetia.core@" + Integer.toHexString(System.identityHashCode(c)), c.toString());
    bind("-toString", "(fn [_] \"one\")");
    assertEquals("one", c.toString());
    bind("-toString", "(fn [_] \"two\")");
    assertEquals("two", c.toString());
  }

  @Test public void equalsFollowsVar() {
    assertTrue(c.equals(c));
    assertFalse(c.equals(new core()));
    bind("-equals", "(fn [_ x] x)");
    assertTrue(c.equals(true));
    // The function's result is taken as a Boolean, so a string fails the cast and null fails
    // unboxing.
    assertThrows(ClassCastException.class, () -> c.equals("x"));
    assertThrows(NullPointerException.class, () -> c.equals(null));
  }

  @Test public void hashCodeFollowsVar() {
    assertEquals(System.identityHashCode(c), c.hashCode());
    // 4294967297 is 2^32 + 1, whose low 32 bits give 1.
    bind("-hashCode", "(fn [_] 4294967297)");
    assertEquals(1, c.hashCode());
  }

  @Test public void cloneFollowsVar() {
    assertThrows(CloneNotSupportedException.class, c::clone);
    bind("-clone", "(fn [_] \"copy\")");
    assertEquals("copy", c.clone());
  }
}
