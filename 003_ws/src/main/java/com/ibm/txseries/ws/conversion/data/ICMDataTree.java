package com.ibm.txseries.ws.conversion.data;

/**
 * Represents Data Tree in data section of ICM
 */
public class ICMDataTree {
    /**
     * represents start of the tree
     */
    private ICMDataNode rootElement;

    /**
     * Default constructor
     */
    public ICMDataTree() {

    }

    /**
     * @return the rootElement
     */
    public ICMDataNode getRootElement() {
        // Null until setRootElement is called.
        return rootElement;
    }

    /**
     * @param rootElement the rootElement to set
     */
    public void setRootElement(ICMDataNode rootElement) {
        this.rootElement = rootElement;
    }
}
