/*
 * Swing dialog that lists venue requests and filters them by date range, venue and status. The
 * Edit/View, Add and Copy buttons open VenueRequestInfoDialog with either the selected row's key
 * or -1. A double-click or Enter on the list does the same as Edit/View. Search runs
 * VenueRequest.search again and refreshes the table. Add, Edit/View and Copy are enabled by the
 * user's privileges.
 */
package venue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import member.Member;

import system.User;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DateTextField;
import ui.ListDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.ArrayUtil;
import util.RecordList;
import util.Tools;

public class VenueRequestListDialog extends ListDialog {
  private JButton searchB, modifyB, addB, copyB;
  private ComboBoxNV venueNameNV;
  private ComboBoxCN requestStatusCN;
  private DateTextField start_dateDT, end_dateDT;
  private ScrollList2 listSL;
  /**
   * Field initializers run before the rest of the constructor body, so this first list is ready
   * when setLayout builds the table from it.
   */
  private RecordList g_List = VenueRequest.search(-1, "", null, null);

  public VenueRequestListDialog(JFrame frame) {
    super(frame, "Venue Reservation List", false);
    setLayout();
    setEventHandler();

    showDialog();
  }

  private void setLayout() {
    venueNameNV = new ComboBoxNV(Venue.getVenueNames(), "name", "venue_seq", -1);
    requestStatusCN = getStatus();
    start_dateDT = new DateTextField();
    end_dateDT = new DateTextField();

    searchB = new JButton("Search");
    modifyB = new JButton("Edit/View");
    addB = new JButton("Add");
    copyB = new JButton("Copy");
    // Add and Copy both need venueRequestModify; Edit/View needs only venueRequestRead.
    addB.setEnabled(User.hasPrivilege("venueRequestModify"));
    modifyB.setEnabled(User.hasPrivilege("venueRequestRead"));
    copyB.setEnabled(User.hasPrivilege("venueRequestModify"));

    // width1, header1 and property1 are parallel arrays of 10 entries matched by position,
    // together with the boolean[10] below. Adding a column means changing all four.
    int[] width1 = {
      80, 50, 43, 43, 95, 104, 35, 70, 100, 50
    };
    String[] header1 = {
      "Date", "Week", "Start", "End", "Venue", "Use By", "U#", "Usage",
      "Apply", "Status"
    };
    String[] property1 = {
      "date", "week", "start_time", "end_time", "venue_name",
      "member_group_name", "user_num", "purpose",
      Member.DISPLAY_NAME, "status"
    };
    listSL = new ScrollList2(680, 415, g_List, width1, header1, property1,
        new boolean[10]);
    // The date and week columns both hold start_time (see search) and are only formatted
    // differently.
    listSL.setDateTextFieldColumn("date");
    listSL.setWeekTextFieldColumn("week");
    addResizeComp(listSL, true, true);

    TableLayout t = new TableLayout(this, 720, 575, 5, 10);
    t.addTable(new int[] {
      80, 370, 130, t.FILL
    }, new int[] {
      30, 30, 30
    });
    t.addCell(new JLabel("Date"), 0, 0, 1, t.CENTER);
    t.addCell(start_dateDT, 1, 0, 20, t.CENTER);
    t.addCell(new JLabel("to"), 1, 0, 115, t.CENTER);
    t.addCell(end_dateDT, 1, 0, 140, t.CENTER);
    t.addCell(searchB, 2, 0, -1, t.CENTER, 115, -1);
    t.addCell(addB, 3, 0, -1, t.CENTER, 115, -1);

    t.addCell(new JLabel("Venue"), 0, 1, 1, t.CENTER);
    t.addCell(venueNameNV, 1, 1, 20, t.CENTER);
    t.addCell(modifyB, 3, 1, -1, t.CENTER, 115, -1);

    t.addCell(new JLabel("Status"), 0, 2, 1, t.CENTER);
    t.addCell(requestStatusCN, 1, 2, 20, t.CENTER);
    t.addCell(copyB, 3, 2, -1, t.CENTER, 115, -1);

    t.addYSpace(15);

    t.addTable(new int[] {t.FILL}, new int[] {425});
    t.addCell(listSL, 0, 0, -1, -1);
  }

  private ComboBoxCN getStatus() {
    String[][] status = {
        Tools.getStatusItem(VenueRequest.STATUS_MAP,  VenueRequest.STATUS__WA),
        Tools.getStatusItem(VenueRequest.STATUS_MAP,  VenueRequest.STATUS__AP),
        Tools.getStatusItem(VenueRequest.STATUS_MAP,  VenueRequest.STATUS__CL),
        Tools.getStatusItem(VenueRequest.STATUS_MAP,  VenueRequest.STATUS__RJ)
    };
    // hasNilItem(true) adds an empty choice to the four statuses, which matches the "" initial
    // selection.
    ComboBoxCN c = new ComboBoxCN(ComboBoxCN.buildItemsByArray(status), "");
    c.hasNilItem(true);
    return c;
  }

  private void setEventHandler() {
    searchB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onSearch(evt);
      }
    });

    modifyB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onModify(evt);
      }
    });

    addB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onAdd(evt);
      }
    });

    copyB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onCopy(evt);
      }
    });

    // The listeners go on the viewport's view, the table itself, so they react to clicks and keys
    // on rows.
    listSL.getViewport().getView().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
          onModify(null);
        }
      }
    });

    listSL.getViewport().getView().addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
          onModify(null);
        }
      }
    });
  }

  /**
   * Reads the current filters and replaces the table contents with the new result.
   */
  public void onSearch(ActionEvent evt) {
    int venue_seq = venueNameNV.getSelectedIntValue();
    String status = requestStatusCN.getSelectedCode();
    RecordList r = VenueRequest.search(venue_seq, status,
        start_dateDT.getDate(), end_dateDT.getDate());
    listSL.refreshTable(r);
  }

  /**
   * Does nothing when no row is selected. The key is read by row index from the table data, so the
   * selected row must line up with getTableData.
   */
  private void onModify(ActionEvent evt) {
    int selrow = listSL.getSelectedRow();
    if (selrow != -1) {
      int venue_request_seq = ArrayUtil
          .getInt("VENUE_REQUEST_SEQ", selrow, listSL.getTableData());
      new VenueRequestInfoDialog(this, venue_request_seq, true);
    }
  }

  public void onAdd(ActionEvent evt) {
    // Passes -1 with false, where Copy passes a real key with false and Edit/View passes a key
    // with true.
    new VenueRequestInfoDialog(this, -1, false);
  }

  public void onCopy(ActionEvent evt) {
    int selrow = listSL.getSelectedRow();
    if (selrow != -1) {
      int venue_request_seq = ArrayUtil
          .getInt("VENUE_REQUEST_SEQ", selrow, listSL.getTableData());
      new VenueRequestInfoDialog(this, venue_request_seq, false);
    }
  }
}
