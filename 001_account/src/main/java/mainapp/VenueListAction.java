/*
 * Menu listener that builds a new VenueListDialog with the main frame on every click and shows it.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import venue.VenueListDialog;

class VenueListAction implements ActionListener {
    MainFrame frame;

    VenueListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VenueListDialog f = new VenueListDialog(frame);
        f.setVisible(true);
    }
}
