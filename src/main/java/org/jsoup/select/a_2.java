/*
 * Runs an evaluator over a root element's stream after calling its g(); a returns the first match
 * or null.
 */
package org.jsoup.select;

import org.jsoup.nodes.Element;

import java.util.stream.Stream;

public class a_2 {
   public static Element a(Evaluator eval, Element root) {
      return b(eval, root).findFirst().orElse(null);
   }

   public static Stream<Element> b(Evaluator eval, Element root) {
      eval.g();
      return root.stream().filter(eval.b(root));
   }
}
