/*
 * Panel that only stores the installer's GUIAccess service in the public static gui field; setupUI
 * and okToContinue both return false.
 */
package com.ibm.txseries;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

public class StoreGuiPanel extends CustomCodePanel {

    public StoreGuiPanel() {
    }

    public String getTitle() {
        return "";
    }

    public boolean okToContinue() {
        return false;
    }

    public static GUIAccess gui;

    public boolean setupUI(CustomCodePanelProxy proxy) {
        gui = (GUIAccess) customCodePanelProxy.getService(GUIAccess.class);
        return false;
    }
}
