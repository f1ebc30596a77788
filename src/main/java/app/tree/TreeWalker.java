/*
 * Walks a tree depth-first without recursion, calling onVisit on entering a node and onLeave on
 * exiting, with the root at depth 0. For root R with leaf children A and B, the order is: visit R,
 * visit A, leave A, visit B, leave B, leave R.
 */
package app.tree;

import checks.Checks;

import nodes.TreeNode;

public class TreeWalker {
    public static void traverse(NodeVisitor visitor, TreeNode root) {
        Checks.notNull(visitor);
        Checks.notNull(root);
        TreeNode node = root;
        int depth = 0;
        while (node != null) {
            TreeNode parent = node.parent();
            // Read before onVisit because the visit may detach the node; a changed child count
            // then marks a removal rather than a replacement.
            int childCount = parent != null ? parent.childCount() : 0;
            TreeNode next = node.nextSibling();
            visitor.onVisit(node, depth);
            // the visit detached the node: it was removed or replaced
            if (parent != null && !node.hasParent()) {
                if (childCount != parent.childCount()) {
                    if (next == null) {
                        depth--;
                        node = parent;
                        continue;
                    }
                    node = next;
                    continue;
                }
                node = parent.child(node.siblingIndex());
            }
            if (node.childCount() > 0) {
                node = node.child(0);
                depth++;
                continue;
            }
            for (; node.nextSibling() == null && depth > 0; node = node.parent(), depth--) {
                visitor.onLeave(node, depth);
            }
            visitor.onLeave(node, depth);
            // Stops at the root, so siblings of the root are never walked.
            if (node == root) {
                break;
            }
            node = node.nextSibling();
        }
    }
}
