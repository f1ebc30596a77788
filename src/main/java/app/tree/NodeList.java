/*
 * NodeCollection specialised to Region elements. The List set and remove overrides cast their
 * arguments and route to replaceNode and removeNodeAt, so the standard List calls also detach or
 * replace nodes.
 */
package app.tree;

import java.util.Iterator;

import nodes.Region;
import nodes.TreeNode;

public class NodeList extends NodeCollection {
    public NodeList() {
    }

    public NodeList(int i) {
        super(i);
    }

    @Override // app.tree.NodeCollection
    public NodeList releaseAll() {
        super.releaseAll();
        return this;
    }

    public Region set(int i, Region node) {
        return (Region) super.replaceNode(i, node);
    }

    @Override // app.tree.NodeCollection
    public Region removeNodeAt(int i) {
        return (Region) super.removeNodeAt(i);
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.List
    public Object remove(int i) {
        return removeNodeAt(i);
    }

    @Override // java.util.ArrayList, java.util.AbstractList, java.util.List
    public Object set(int i, Object obj) {
        return set(i, (Region) obj);
    }

    /**
     * Goes through set(int, Region), which calls the parent's replaceNode, so this override does
     * not call itself.
     */
    @Override // app.tree.NodeCollection
    public TreeNode replaceNode(int i, TreeNode node) {
        return set(i, (Region) node);
    }

    @Override // java.util.ArrayList
    public NodeList clone() {
        NodeList nodeList = new NodeList(size());
        Iterator<Region> it = iterator();
        while (it.hasNext()) {
            nodeList.add(it.next().clone());
        }
        return nodeList;
    }
}
