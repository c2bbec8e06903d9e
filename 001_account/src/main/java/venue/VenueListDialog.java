/*
 * Lists all venues by name and status, and opens VenueInfoDialog to add a venue, edit the selected
 * one or edit the free equipment list. The rows come from Venue.search, and onSearch reloads them.
 * VenueInfoDialog calls onSearch after a save so the list shows the change. Double-click or Enter
 * on the list acts like the Edit/View button.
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

import system.User;

import ui.ListDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.ArrayUtil;
import util.RecordList;

public class VenueListDialog extends ListDialog
{
  private JButton addVenueB;
  private JButton modifyVenueB;
  private JButton modifyFreeEquipmentB;
  private ScrollList2 listSL;

  public VenueListDialog(JFrame frame) {
      
    super(frame, "Venue List", false);    
    setLayout();

    setEventHandler();

    this.showDialog();
    
  }

  public void setLayout() {

    addVenueB = new JButton("Add");
    modifyVenueB = new JButton("Edit/View");
    modifyFreeEquipmentB = new JButton("Free Eq.");

    // Adding needs venueModify, while opening a venue or the free equipment needs only venueRead.
    // The edit dialog then disables Save for users without venueModify.
    addVenueB.setEnabled(User.hasPrivilege("venueModify"));
    modifyVenueB.setEnabled(User.hasPrivilege("venueRead"));
    modifyFreeEquipmentB.setEnabled(User.hasPrivilege("venueRead"));

    RecordList r = Venue.search();

    listSL = new ScrollList2(560,410,r,
                             new int [] {460,100},
                             new String[] {"Name","Status"},
                             new String[] {"name","status"},
                             new boolean[] {false,false});

    // Sorts the shown rows by name; the status column holds display text from Venue.search.
    listSL.setSortCol("name",true);
    this.addResizeComp(listSL,true,true);

    TableLayout t = new TableLayout(this, 600,570,5,10);

    t.addTable(new int[] {450,0},new int[] {30,30,30});
    t.addCell(addVenueB,1,0,-1,0,115,-1);
    t.addCell(modifyVenueB,1,1,-1,0,115,-1);
    t.addCell(modifyFreeEquipmentB,1,2,-1,0,115,-1);

    t.addYSpace(15);

    t.addTable(new int[] {0},new int[] {425});
    t.addCell(listSL,0,0,-1,-1);

  }

  public void setEventHandler(){

    addVenueB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt){
            onAddVenue(evt);
        }
    });

    modifyVenueB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent evt){
            onModifyVenue(evt);
        }
    });

    modifyFreeEquipmentB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent evt){
            onModifyFreeEquipment(evt);
        }
    });
    
    // Listeners go on the component inside the scroll viewport, so clicks and keys on the rows
    // reach them.
    listSL.getViewport().getView().addMouseListener(new MouseAdapter()
    {
        public void mouseClicked(MouseEvent evt)
        {
        	if (evt.getClickCount() == 2) {
            	onModifyVenue(null);
            }
        }
    });
    
    listSL.getViewport().getView().addKeyListener(new KeyAdapter()
    {
        public void keyPressed(KeyEvent evt){
            if(evt.getKeyCode() == KeyEvent.VK_ENTER){
                onModifyVenue(null);
            }
        }
    });

  }

  public void onAddVenue(ActionEvent evt){

      // -1 is the key that opens the dialog in add mode.
      new VenueInfoDialog(this,-1);
  }

  public void onSearch(ActionEvent evt){
      RecordList r = Venue.search();
      listSL.refreshTable(r);
  }

  public void onModifyVenue(ActionEvent evt){
	  
      int selrow = listSL.getSelectedRow();
      
      // Nothing opens when no row is selected.
      if ( selrow != -1) {
          // Reads the key from the selected row of the table data and opens that venue for
          // editing.
          int venue_seq = ArrayUtil.getInt("VENUE_SEQ", selrow, listSL.getTableData());
          new VenueInfoDialog(this,venue_seq);
      }
  }

  public void onModifyFreeEquipment(ActionEvent evt){
	  
      // Passes FREE_EQUIPMENT_SEQ, which opens the dialog with only the equipment table.
      new VenueInfoDialog(this,Venue.FREE_EQUIPMENT_SEQ);
      
  }  

}
