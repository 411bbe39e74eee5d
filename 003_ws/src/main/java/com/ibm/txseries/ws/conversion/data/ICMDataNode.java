package com.ibm.txseries.ws.conversion.data;

import com.ibm.txseries.ws.utils.ICMConstants;

import java.util.ArrayList;

/**
 * Represents one tree node in data section
 */
public class ICMDataNode {

    /**
     * Contains ICM data for one node
     */
    private ICMDataSectionEntry data;

    /**
     * Contains list of child nodes
     */
    private ArrayList<ICMDataNode> children;

    /**
     * Refers to parent of this node
     */
    private ICMDataNode parent;

    /**
     * Default constructor
     */
    public ICMDataNode() {

    }

    /**
     * Initialize data node with ICM data
     *
     * @param data
     */
    public ICMDataNode(ICMDataSectionEntry data) {
        this();
        this.data = data;
    }

    /**
     * Gets DataSectionEntry
     *
     * @return the data
     */
    public ICMDataSectionEntry getData() {
        return data;
    }

    /**
     * Sets ICM data against data node
     *
     * @param data the data to set
     */
    public void setData(ICMDataSectionEntry data) {
        this.data = data;
    }

    /**
     * Gets children
     *
     * @return the children
     */
    public ArrayList<ICMDataNode> getChildren() {
        // Before the first addChild this returns a new empty list each time, so adding to it does
        // not attach anything to this node.
        return children != null ? children : new ArrayList<ICMDataNode>();
    }

    /**
     * Sets children
     *
     * @param children the children to set
     */
    public void setChildren(ArrayList<ICMDataNode> children) {
        // The given list replaces any existing children, and the parent of each new child is left
        // as it was.
        this.children = children;
    }

    /**
     * Gets parent
     *
     * @return parent
     */
    public ICMDataNode getParent() {
        return parent;
    }

    /**
     * Sets parent
     *
     * @param parent the parent to set
     */
    public void setParent(ICMDataNode parent) {
        this.parent = parent;
    }

    /**
     * Returns the count of DataNode objects contained in the list of DataNode children
     *
     * @return number of children
     */
    public int getNumberOfChildren() {
        return children != null ? children.size() : 0;
    }

    /**
     * Add child data node
     *
     * @param child - the child to be added
     */
    public void addChild(ICMDataNode child) {
        // The list is created on the first add only.
        if (children == null) {
            children = new ArrayList<ICMDataNode>();
        }

        // A null child is still appended, but it gets no parent link.
        if (child != null)
            child.setParent(this);
        children.add(child);
    }

    /**
     * Returns a list of children that are fixed repeating fields
     *
     * @return array of fixed repeat child elements
     */
    public ArrayList<ICMDataNode> getFixedRepeatChildren() {
        ArrayList<ICMDataNode> fixedRepeatChildren = new ArrayList<ICMDataNode>();

        ArrayList<ICMDataNode> allChildren = getChildren();
        int numChildren = getNumberOfChildren();

        for (int i = 0; i < numChildren; i++) {
            ICMDataNode oneChild = allChildren.get(i);
            // Matching is by record type 2 alone, so an ICMExtendedFixedRepeatEntry (type 7) is
            // not returned. Every child must have non-null data.
            if (oneChild.getData().getRecordType() == ICMConstants.FIXED_REPEAT_RECORD_TYPE) {
                fixedRepeatChildren.add(oneChild);
            }
        }

        return fixedRepeatChildren;
    }
}
