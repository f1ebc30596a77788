/*
 * Combines several evaluators into one: a_2 matches only when every member matches, and b_2
 * matches when any member does. Members live in list a; after each change, j() recounts them into
 * c, sums their costs into d, rebuilds the sorted copy b, and sets e if any member reports h().
 * g() reaches every member before the base class's own g() runs.
 */
package org.jsoup.select;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import org.jsoup.internal.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class c_2 extends Evaluator {
   /**
    * Loop bound for matching; it is stale unless j() runs after every change to a.
    */
   int c = 0;
   int d = 0;
   final ArrayList<Evaluator> a = new ArrayList<>();
   final List<Evaluator> b = new ArrayList<>();
   boolean e;

   c_2() {
   }

   c_2(Collection<Evaluator> evaluators) {
      this();
      this.a.addAll(evaluators);
      this.j();
   }

   @Override
   protected int c() {
      return this.d;
   }

   @Override
   protected void g() {
      for (Evaluator evaluator : this.a) {
         evaluator.g();
      }

      super.g();
   }

   @Override
   boolean h() {
      return this.e;
   }

   public void i(Evaluator evaluator) {
      this.a.add(evaluator);
      this.j();
   }

   /**
    * Example: members costing 3, 1 and 2 give c = 3, d = 6 and b ordered 1, 2, 3; List.sort is
    * stable, so members with equal cost keep the order in which they were added.
    */
   void j() {
      this.c = this.a.size();
      this.d = 0;

      for (Evaluator evaluator : this.a) {
         this.d = this.d + evaluator.c();
      }

      // the matching loops walk this copy, cheapest evaluators first
      this.b.clear();
      this.b.addAll(this.a);
      this.b.sort(Comparator.comparingInt(Evaluator::c));

      for (Evaluator evaluator : this.a) {
         if (evaluator.h()) {
            this.e = true;
            break;
         }
      }
   }

   public static final class a_2 extends c_2 {
      public a_2(Collection<Evaluator> evaluators) {
         super(evaluators);
      }

      @Override
      public boolean d(Element root, Element element) {
         for (int i = 0; i < this.c; i++) {
            if (!this.b.get(i).d(root, element)) {
               return false;
            }
         }

         // With no members the loop never runs, so an empty a_2 matches every element.
         return true;
      }

      @Override
      public boolean e(Element root, Node node) {
         for (int i = 0; i < this.c; i++) {
            if (!this.b.get(i).e(root, node)) {
               return false;
            }
         }

         return true;
      }

      @Override
      public String toString() {
         // Joined with no separator, so members printing div and .x give div.x.
         return StringUtil.join(this.a, "");
      }

      a_2(Evaluator... evaluators) {
         this(Arrays.asList(evaluators));
      }
   }

   public static final class b_2 extends c_2 {
      public b_2(Collection<Evaluator> evaluators) {
         if (this.c > 1) {
            this.a.add(new c_2.a_2(evaluators));
         } else {
            this.a.addAll(evaluators);
         }

         this.j();
      }

      @Override
      public boolean d(Element root, Element element) {
         for (int i = 0; i < this.c; i++) {
            if (this.b.get(i).d(root, element)) {
               return true;
            }
         }

         // With no members the loop never runs, so an empty b_2 matches nothing.
         return false;
      }

      @Override
      public boolean e(Element root, Node node) {
         for (int i = 0; i < this.c; i++) {
            if (this.b.get(i).e(root, node)) {
               return true;
            }
         }

         return false;
      }

      @Override
      public String toString() {
         // Members printing div and .x give div, .x.
         return StringUtil.join(this.a, ", ");
      }

      b_2(Evaluator... evaluators) {
         this(Arrays.asList(evaluators));
      }
   }
}
