/*
 * Edit form for one venue and its equipment list, or for the free equipment list alone. The key
 * passed in picks the mode: a key of 0 or more edits that venue, FREE_EQUIPMENT_SEQ shows only the
 * equipment table, and any other key adds a venue. Construction loads the venue and its equipment,
 * builds the layout, wires the buttons and shows the dialog. Add Eq. and Del Eq. change the
 * table's data in place. onSave validates the input, hands the table data to the matching Venue
 * method, refreshes the parent list and closes.
 */
package venue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import system.SystemCode;
import system.User;

import ui.CheckBoxYN;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.ComparableHashMap;
import util.RecordList;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class VenueInfoDialog extends DataDialog
{

    JTextField nameTF;
    ComboBoxCN statusCN;
    JTextArea descTA;
    JTextField user_capacityTF;
    JTextField request_beforeTF;
    JTextField request_uptoTF;
    CheckBoxYN overlapCB;
    private ScrollList2 itemSL;
    JButton add_itemB;
    JButton del_itemB;
    JButton saveB;
    JButton cancelB;

    private Venue g_Venue = null;
    private RecordList g_Items;
    /**
     * Starts true and stays true in free-equipment mode; onSave tests g_isFreeEquipment first, so
     * that mode never reaches Venue.update.
     */
    private boolean g_isUpdate = true;
    private boolean g_isFreeEquipment = false;

    public VenueInfoDialog(DataDialog f, int venue_seq) {

        super(f,"Add Venue",false);

        // For example, 12 gives "Edit Venue" and -2 (FREE_EQUIPMENT_SEQ) gives "Edit Free Eq.". A
        // key of -1 keeps the "Add Venue" title and sets g_isUpdate false, so Save inserts.
        if ( venue_seq >= 0 ) {

            this.setTitle("Edit Venue");
            g_isUpdate = true;

        } else if ( venue_seq == Venue.FREE_EQUIPMENT_SEQ ) {

            this.setTitle("Edit Free Eq.");
            g_isFreeEquipment = true;

        }
        else
            g_isUpdate = false;

        init(venue_seq);

    }


    private void init(int venue_seq) {

        // Both loads use the key as given, so add mode queries with the negative key.
        // setEditLayout reads g_Venue and g_Items, so these loads must come before it.
        g_Venue = new Venue(venue_seq);
        VenueEquipment p = new VenueEquipment(venue_seq);
        g_Items = p.getItems();

        setEditLayout();

        setEventHandler();

        this.setVisible(true);

    }

    private void setEditLayout() {

        // In free-equipment mode none of the venue fields are created, so they stay null; onSave
        // skips them in that mode.
        if ( !g_isFreeEquipment ) {
	        nameTF = new JTextField(g_Venue.getName());
	
	        // A new venue starts with the active status code instead of the empty status of a
	        // default Venue.
	        String defaultStatus = g_isUpdate ? g_Venue.getStatus() : SystemCode.STATUS__A;
	        statusCN = new ComboBoxCN(SystemCode.getStatus(), defaultStatus);
	        statusCN.hasNilItem(false);
	
	        descTA = new JTextArea(g_Venue.getDesc());
	
	        user_capacityTF = new JTextField( Integer.toString(g_Venue.getUser_capacity()));
	        request_beforeTF = new JTextField( Integer.toString(g_Venue.getRequest_before()));
	        request_uptoTF = new JTextField( Integer.toString(g_Venue.getRequest_upto()));
	
	        overlapCB = new CheckBoxYN(Tools.wrapForLabelLeft("Allow multiple reservations\nin the same period"),
	                                   g_Venue.getOverlap());
        }

        add_itemB = new JButton("Add Eq.");
        del_itemB = new JButton("Del Eq.");

        saveB = new JButton("Save");
        cancelB = new JButton("Cancel");

        // Only users with the venueModify privilege can save. Add Eq. and Del Eq. stay enabled,
        // but they change only the table.
        saveB.setEnabled(User.hasPrivilege("venueModify"));

        TableLayout t = new TableLayout(this, 600,570,5,10);

        if ( !g_isFreeEquipment ) {
	        t.addTable(new int[] {100,240,120,0},new int[] {30,60});
	
	        t.addCell(new JLabel("Name"),0,0,1,0);
	        t.addCell(nameTF,1,0,20,0,250,-1);
	
	        t.addCell(new JLabel("Status"),2,0,1,0);
	        t.addCell(statusCN,3,0,-1,0,80,-1);
	
	        t.addCell(new JLabel("Description"),0,1,1,0);
	        t.addCell(new JScrollPane(descTA),1,1,20,0,420,60);
	
	        t.addTable(new int[] {100,75,215,90,0},new int[] {30,30,30});
	
	        t.addCell(new JLabel("Capacity"),0,0,1,0);
	        t.addCell(user_capacityTF,1,0,20,0,50,-1);
	        t.addCell(new JLabel("Seats"),2,0,-1,0);
	
	        t.addCell(new JLabel("Request Before"),0,1,1,-1);
	        t.addCell(request_beforeTF,1,1,20,-1,35,-1);
	        t.addCell(new JLabel("to"),1,1,65,-1);
	        t.addCell(request_uptoTF,1,1,90,-1,35,-1);
	        t.addCell(new JLabel("Days (Only limit on Webtool)"),1,1,130,-1);
	        t.addCell(request_beforeTF,1,1,20,-1,35,-1);
	
	        t.addCell(overlapCB,1,2,20,0);
	        
        } else 
        	t.addTable(new int[] {100,60,230,90,0},new int[] {120,30,30});
        

        t.addCell(add_itemB,3,2,-1,-1);
        t.addCell(del_itemB,4,2,-1,-1);

        itemSL = new ScrollList2(560,270,g_Items,
                                   new int [] {145,230,60, 55,80},
                                   new String[] {"Equipment","Description", "Qty","Unit","Status"},
                                   new String[] {VenueEquipment.NAME,
                                                 VenueEquipment.DESC,
                                                 VenueEquipment.QTY,
                                                 VenueEquipment.UNIT,
                                                 VenueEquipment.STATUS},
                                   new boolean[] { true,true,true,true,true} );

        // Every column is editable: Status uses a combo that maps status names to codes, and Qty
        // uses a decimal field with the pattern 0.##.
        itemSL.setEditing_mode(true);
        ComboBoxNV item_status = new ComboBoxNV(SystemCode.getStatus(),"name","code","A");
        item_status.hasNilItem(false);
        itemSL.setComboxNVColumn(VenueEquipment.STATUS, item_status);
        itemSL.setBigDecimalTextFieldColumn(VenueEquipment.QTY,"0.##");

        t.addYSpace(15);
        t.addTable(new int[] {0},new int[] {270});
        t.addCell(itemSL,0,0,-1,-1);

        t.addYSpace(15);
        t.addTable(new int[] {445,70,80},new int[] {30});
        t.addCell(saveB,1,0,-1,0);
        t.addCell(cancelB,2,0,-1,0);

    }

    private void setEventHandler() {

        add_itemB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddItem(evt);
            }
        });

        del_itemB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelItem(evt);
            }
        });

        saveB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });

        cancelB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

    }

    private void onAddItem(ActionEvent evt){

        // The new map carries every column key that the table and VenueEquipment.update read. Its
        // -1 key makes update treat it as new (unless a stored row has -1) and insert it with a
        // fresh key.
        RecordList r = itemSL.getTableData();

        ComparableHashMap h = new ComparableHashMap();
        h.put(VenueEquipment.VENUE_EQUIPMENT_SEQ,new Integer(-1));
        h.put(VenueEquipment.VENUE_SEQ, new Integer(g_Venue.getVenue_seq()));
        h.put(VenueEquipment.NAME,"");
        h.put(VenueEquipment.DESC,"");
        h.put(VenueEquipment.QTY,new BigDecimal(1));
        h.put(VenueEquipment.UNIT,"pcs");
        h.put(VenueEquipment.STATUS,SystemCode.STATUS__A);

        r.add(h);

        itemSL.fireDataChanged();

    }

    private void onDelItem(ActionEvent evt){

        // With no row selected nothing is removed. Removing a row from the table data makes update
        // delete its stored row on Save.
        int sel_row = itemSL.getSelectedRow();
        if ( sel_row == -1)
            return;

        ArrayList v = itemSL.getTableData();
        v.remove(sel_row);

        itemSL.fireDataChanged();

    }  

    private boolean onSave(ActionEvent evt){

    	Validation validation = new Validation();

    	// The venue fields are validated only outside free-equipment mode, where they exist.
    	if ( g_Venue.getVenue_seq() != Venue.FREE_EQUIPMENT_SEQ) {
	        validation.add(nameTF.getText(),"Name", "R");
	        validation.add(user_capacityTF.getText(),"Capacity","R,I,GTZ");
	        validation.add(request_beforeTF.getText(),"Request Before","R,I,GEZ");
	        validation.add(request_uptoTF.getText(),"Request Upto","R,I,GEZ");
    	}

        RecordList items = itemSL.getTableData();

        // Labels count rows from 1, so the third row's name is reported as "Item 3 Eq. name".
        for (int i=0; i < items.size(); i++){
            items.setCurrentRow(i);
            validation.add(items.getS(VenueEquipment.NAME),"Item " + (i+1) + " Eq. name","R");
            validation.add(items.getD(VenueEquipment.QTY),"Item " + (i+1) + " Qty","R,F,GTZ");
            validation.add(items.getS(VenueEquipment.UNIT),"Item " + (i+1) + " Unit","R");
        }

        // On failure nothing is written and the dialog stays open.
        if ( !validation.isValid() )
            return false;

        DataDialog wait_dialog = WinUtil.getWaitingDialog(this,"Data processing...",.5);

        // Free-equipment mode is tested first because g_isUpdate is also true in that mode. The
        // integer fields given to parseInt below passed validation above.
        if ( g_isFreeEquipment ) {
        	
        	Venue.updateFreeEquipment(items);
        	
        } else if ( g_isUpdate)
            Venue.update(g_Venue.getVenue_seq(),
                            nameTF.getText(),
                            descTA.getText(),
                            statusCN.getSelectedCode(),
                            Integer.parseInt(user_capacityTF.getText()),
                            Integer.parseInt(request_beforeTF.getText()),
                            Integer.parseInt(request_uptoTF.getText()),
                            overlapCB.getValue(),
                            items);

        else
            Venue.insert(nameTF.getText(),
                            descTA.getText(),
                            statusCN.getSelectedCode(),
                            Integer.parseInt(user_capacityTF.getText()),
                            Integer.parseInt(request_beforeTF.getText()),
                            Integer.parseInt(request_uptoTF.getText()),
                            overlapCB.getValue(),
                            items);


        ((VenueListDialog)this.getParent()).onSearch(null);

        // The parent list was refreshed just above through a cast to VenueListDialog, so this
        // dialog must be opened from one.
        wait_dialog.dispose();

        this.dispose();

        return true;

    }


    /**
     * Closes without writing anything, so edits since the last save are not stored.
     */
    private void onCancel(ActionEvent evt){

        this.dispose();

    }

}
