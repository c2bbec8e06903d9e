/*
 * On each Voucher Template click, builds a new VouTemplateListDialog with the main frame and makes
 * it visible.
 */
package mainapp;

import account.VouTemplateListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VouTemplateListAction implements ActionListener {
    MainFrame frame;

    VouTemplateListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VouTemplateListDialog f = new VouTemplateListDialog(frame);
        f.setVisible(true);
    }
}
