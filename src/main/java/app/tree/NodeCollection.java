/*
 * ArrayList of tree nodes that keeps node links in step with the list: every removal path detaches
 * the removed node, and every replacement calls replaceWith on the node being replaced.
 * Single-item changes go through removeNodeAt and replaceNode, and the bulk overrides use these or
 * iterator removal. toString shows the rendered nodes one per line.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import checks.Checks;

import nodes.TreeNode;

import text.Strings;

public class NodeCollection<T extends TreeNode> extends ArrayList<T> {
    @Override // java.util.ArrayList, java.util.AbstractList, java.util.List, java.util.Collection, java.lang.Iterable
    public String toString() {
        return describe();
    }

    public String describe() {
        return stream().map(TreeNode::render).collect(Strings.joining("\n"));
    }

    /**
     * Detaches every node but keeps them all in the list and returns this; clear() calls it first,
     * while the references still exist.
     */
    public NodeCollection<T> releaseAll() {
        Iterator<T> it = iterator();
        while (it.hasNext()) {
            it.next().detach();
        }
        return this;
    }

    /**
     * Null is rejected before set, so the list stays unchanged on null. The old node is then told
     * to replaceWith the new one and returned to the caller.
     */
    public T replaceNode(int i, T node) {
        Checks.notNull(node);
        T t = super.set(i, node);
        t.replaceWith(node);
        return t;
    }

    public T removeNodeAt(int index) {
        TreeNode treeNode = (TreeNode) super.remove(index);
        treeNode.detach();
        return (T) treeNode;
    }

    @Override // java.util.ArrayList
    public void clear() {
        releaseAll();
        super.clear();
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.List
    public boolean remove(Object o) {
        // indexOf matches by equals, and only the first occurrence is removed.
        int index = super.indexOf(o);
        if (index == -1) {
            return false;
        }
        // searching super index obj and get index -> call removeNodeAt(index)
        removeNodeAt(index);
        return true;
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.List
    public boolean removeAll(Collection<?> c) {
        // Calls remove once per element of c, so each entry removes at most one match: with list
        // [a, a] and c = [a], one a stays and the result is true.
        boolean changed = false;
        for (Object o : c) {
            changed |= remove(o);
        }
        return changed;
    }

    @Override // java.util.ArrayList, java.util.Collection
    public boolean removeIf(Predicate<? super T> filter) {
        // Предикат — это функция, которая принимает один аргумент 
            // (T — тип объектов, например, TreeNode) 
            // и возвращает true или false.
        boolean changed = false;
        Iterator<T> it_o = iterator();
        // пока в коллекции remove есть элементы
        while (it_o.hasNext()) {
            // Если элемент из итератора соответствует условию -> то true (condition)
            T next = it_o.next();
            if ((filter).test(next)) {
                it_o.remove();
                next.detach();
                changed = true;
            }
        }
        return changed;
    }

    @Override // java.util.ArrayList
    public void replaceAll(UnaryOperator<T> operator) {
        int index = 0;
        
        
        
        // size() is read on each pass; every slot goes through replaceNode, so each replaced node
        // gets replaceWith.
        while (index < size()) {
            replaceNode(index, (T) operator.apply((T) get(index)));
            index++;
        }
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.List
    public boolean retainAll(Collection<?> c) {
        Iterator<T> it_t = iterator();
        boolean changed = false;
        while (it_t.hasNext()) {
            T next = it_t.next();
            if (!c.contains(next)) {
                it_t.remove();
                next.detach();
                changed = true;
            }
        }
        return changed;
    }

    public NodeCollection(int initialCapacity) {
        super(initialCapacity);
    }

    public NodeCollection() {
    }
}
