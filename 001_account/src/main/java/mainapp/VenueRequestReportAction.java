/*
 * On each Venue Reservation Report click, builds a new VenueRequestReportDialog with the main
 * frame and makes it visible.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import venue.VenueRequestReportDialog;

class VenueRequestReportAction implements ActionListener {
    MainFrame frame;

    VenueRequestReportAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VenueRequestReportDialog f = new VenueRequestReportDialog(frame);
        f.setVisible(true);
    }
}
