// Stand-in for the exit panel that the ad service fills; the ad service is an outside service and
// is not rebuilt here. The panel never opens, so the back key goes straight to the exit dialog.
package com.jalbevex.anycalc;

import android.widget.RelativeLayout;

public class ButtonPanel {

    public AppUtils.ClickAction primaryAction;
    public AppUtils.ClickAction secondaryAction;
    public boolean panelOpen;

    public ButtonPanel(AppContext context, RelativeLayout layout) {
    }

    public void refresh() {
    }

    public boolean isOpen(boolean check) {
        return panelOpen;
    }

    public void close() {
        panelOpen = false;
    }
}
