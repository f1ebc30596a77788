/*
 * Callback for TreeWalker: onVisit on entering a node, and an optional onLeave on exit.
 */
package app.tree;

import nodes.TreeNode;

@FunctionalInterface
public interface NodeVisitor {
    void onVisit(TreeNode treeNode, int i);

    default void onLeave(TreeNode node, int hierarchyDepth) {
    }

    default void walk(TreeNode root) {
        TreeWalker.traverse(this, root);
    }
}
