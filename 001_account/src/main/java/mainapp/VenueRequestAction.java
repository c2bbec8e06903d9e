/*
 * On each Venue Reservation click, builds a new VenueRequestListDialog with the main frame and
 * makes it visible.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import venue.VenueRequestListDialog;

class VenueRequestAction implements ActionListener {
    MainFrame frame;

    VenueRequestAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VenueRequestListDialog f = new VenueRequestListDialog(frame);
        f.setVisible(true);
    }
}
