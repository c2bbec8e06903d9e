/*
 * Shows the codes of one master code group in an editable table and saves them. The constructor
 * calls init, which loads the group's codes through MasterCode, builds the layout, wires the
 * listeners and shows the dialog, so every component exists before any handler runs. The table
 * edits the list held in g_Codes directly. Adding a row appends a map to that list, and ticking a
 * default clears the tick on the other rows. Save validates every row and then passes the whole
 * list to MasterCode.update before closing.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import ui.DataDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.Validation;
import util.WinUtil;

/******************
 * Name   : MasterCodeInfoDialog
 * Function: Edit the master items
 */

public class MasterCodeInfoDialog extends DataDialog{
    private JButton addB, saveB, cancelB;
    private ScrollList itemSL;
    /**
     * Group key used both to load and to save the codes; it is also matched against
     * MasterGroup.ALL_GROUPS to find its label.
     */
    private String g_Code_group = "";
    /**
     * Rows of the group as maps keyed by the MasterCode column names; the ScrollList is built over
     * this list.
     */
    private ArrayList g_Codes;
    private boolean g_isUpdate = false;

    public MasterCodeInfoDialog(DataDialog owner, String code_group){
        //begin the master code dialog
        super(owner, "Edit Custom Code", false);
        g_isUpdate = true;

        init(code_group);
    }

    private void init(String code_group){
        g_Code_group = code_group;

        MasterCode masterCode = new MasterCode(code_group);
        g_Codes = masterCode.getCodes();

        setEditLayout();
        setEventHandler();
        setVisible(true);
    }

    private void setEditLayout(){
        String group_name = "";
        // Finds the label by position in the parallel MasterGroup arrays; if the key is not
        // listed, the label stays empty.
        for (int i = 0; i < MasterGroup.ALL_GROUPS.length; i++){
            if (MasterGroup.ALL_GROUPS[i].equals(g_Code_group)){
                group_name = MasterGroup.ALL_GROUP_NAMES[i];
            }
        }

        addB = new JButton("Add Item");

        saveB = new JButton("Save");
        cancelB = new JButton("Cancel");
        // Add and Save need the masterCodeModify privilege, while Cancel is always enabled, so
        // read-only users can view but not change the codes.
        addB.setEnabled(User.hasPrivilege("masterCodeModify"));
        saveB.setEnabled(User.hasPrivilege("masterCodeModify"));

        TableLayout layout = new TableLayout(this, 400, 390, 5, 10);

        layout.addTable(new int[]{80, 205,
                0}, new int[]{30});
        JLabel categoryL = new JLabel("Category");
        layout.addCell(categoryL, 0, 0, 1, 0);
        JLabel groupNameL = new JLabel(group_name);
        layout.addCell(groupNameL, 1, 0, 20, 0);
        layout.addCell(addB, 2, 0, -1, 0);

        //list for item
        itemSL = new ScrollList(360, 250, g_Codes,
                new int[] {60, 65, 180, 65},
                new String[]{"Order", "Default", "Name", "Active"},
                new String[]{MasterCode.DISPLAY_ORDER, MasterCode.DEFAULT_ITEM,
                        MasterCode.NAME, MasterCode.STATUS}, new boolean[]{true, true, true, true});
        // The checkbox columns store Y/N for the default and A/D for the status, and the order
        // column takes integers, so onSave and MasterCode.update receive values in those forms.
        itemSL.setEditing_mode(true);
        itemSL.setCheckBoxYNColumn(MasterCode.DEFAULT_ITEM, "Y", "N");
        itemSL.setCheckBoxYNColumn(MasterCode.STATUS, "A", "D");
        itemSL.setIntegerTextFieldColumn(MasterCode.DISPLAY_ORDER);

        layout.addYSpace(15);
        layout.addTable(new int[]{0},
                new int[]{250});
        layout.addCell(itemSL, 0,0,0,0);

        //Save and Cancel buttons
        layout.addYSpace(15);
        layout.addTable(new int[]{250, 65,
                0}, new int[]{30});
        layout.addCell(saveB, 1,0, -1, 0);
        layout.addCell(cancelB, 2, 0, -1, 0);
    }

    private void setEventHandler(){
        addB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onAddItem(evt);
            }
        });

        saveB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });

        cancelB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        itemSL.addActionListener(new TableModelListener(){
            @Override
            public void tableChanged(TableModelEvent e) {
                onTableChanged(e);
            }
        });
    }

    private void onAddItem(ActionEvent evt){
        addNewItem();
    }

    /**
     * Appends a blank row whose order is one more than the order of the last row, not the largest
     * one. For example, rows ordered 1, 5, 2 give 3, and an empty table gives 1. New rows start
     * with an empty code and name, active and not default. fireDataChanged makes the table show
     * the appended map.
     */
    private void addNewItem(){
        ArrayList items = itemSL.getTableData();
        HashMap item = new HashMap();
        int display_order = 1;
        if (!items.isEmpty()){
            display_order = ArrayUtil.getInt(MasterCode.DISPLAY_ORDER, items.size()-1, items)+1;
        }

        item.put(MasterCode.CODE, "");
        item.put(MasterCode.NAME, "");
        item.put(MasterCode.DISPLAY_ORDER, display_order);
        item.put(MasterCode.DEFAULT_ITEM, "N");
        item.put(MasterCode.STATUS, "A");

        items.add(item);
        itemSL.fireDataChanged();
    }


    /**
     * Keeps at most one default row: when the changed cell is in the default column and now reads
     * Y, every other row is set to N. Unticking a row changes nothing else, so the group may end
     * with no default.
     */
    private void onTableChanged(TableModelEvent e){
        //only one item can be the default item
        if (itemSL.getChangedColName(e).equals(MasterCode.DEFAULT_ITEM)) {
            ArrayList items = itemSL.getTableData();
            String default_item = ArrayUtil.getString(MasterCode.DEFAULT_ITEM, e.getFirstRow(), items);
            if (default_item.equals("Y")) {
                for (int i = 0; i < items.size(); i++) {
                    if (i != e.getFirstRow()) {
                        ArrayUtil.setString(MasterCode.DEFAULT_ITEM, "N", i, items);
                    }
                }
            }
        }
    }

    /**
     * Checks each row's order and name against the Validation rule codes, labelling errors by
     * 1-based item number. If any check fails, it returns false with nothing saved and the dialog
     * still open. Otherwise it shows a waiting dialog, saves all rows of the group in one call and
     * closes both dialogs.
     */
    private boolean onSave(ActionEvent evt){
        //Get form data
        Validation validation = new Validation();
        ArrayList codes = itemSL.getTableData();

        //validate item information
        for (int i = 0; i < codes.size(); i++){
            int display_order = ArrayUtil.getInt(MasterCode.DISPLAY_ORDER, i, codes);
            String name = ArrayUtil.getString(MasterCode.NAME, i, codes);

            validation.add(display_order,"Item " + (i+1) + " Order", "I,GTZ");
            validation.add(name, "Item " + (i+1) + " Name", "R");
        }

        if (validation.isValid() == false){
            return false;
        }

        DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);

        //save the codes of the group
        MasterCode.update(g_Code_group, codes);

        wait_dialog.dispose();

        dispose();

        return true;
    }

    private void onCancel(ActionEvent evt){
        dispose();
    }
}
