/*
 * Lists every master code group by its label and opens MasterCodeInfoDialog for the selected
 * group. The constructor builds one row per entry of the parallel MasterGroup arrays, then lays
 * out, wires and shows the dialog. The Edit/View button, a double click in the table and Enter in
 * the table all go through onModify.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;

import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayListCreator;
import util.ArrayUtil;

/******************
 * Name   : MasterCodeListDialog
 * Function: Edit master list
 */

public class MasterCodeListDialog extends ListDialog{
    private JButton modifyB;
    private ScrollList listSL;
    private ArrayList g_List;

    public MasterCodeListDialog(JFrame frame){
        super(frame, "Custom Code List", false);

        //create the list array
        ArrayListCreator creator = new ArrayListCreator(new String[]{"code_group", "group_name"});
        for (int i = 0; i < MasterGroup.ALL_GROUPS.length; i++) {
            creator.add(new String[]{MasterGroup.ALL_GROUPS[i], MasterGroup.ALL_GROUP_NAMES[i]});
        }
        g_List = creator.getArrayList();

        setLayout();
        setEventHandler();
        showDialog();
    }

    private void setLayout(){
        modifyB = new JButton("Edit/View");
        // Opening a group needs only masterCodeRead; changing its codes is gated separately inside
        // the info dialog by masterCodeModify.
        modifyB.setEnabled(User.hasPrivilege("masterCodeRead"));

        listSL = new ScrollList(560, 470, g_List,
                new int[]{450}, new String[]{"Category"},
                new String[]{"GROUP_NAME"}, new boolean[]{false});
        // Registered so the list grows and shrinks with the dialog in both directions.
        this.addResizeComp(listSL, true, true);

        TableLayout layout = new TableLayout(this, 600, 570, 5, 10);

        layout.addTable(new int[]{450, 0},
                new int[]{30});
        layout.addCell(modifyB, 1, 0, -1, 0, 115, -1);

        layout.addYSpace(15);
        layout.addTable(new int[]{0}, new int[]{425});
        layout.addCell(listSL, 0,0,-1,-1);
    }

    private void setEventHandler(){
        modifyB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onModify(evt);
            }
        });

        listSL.getViewport().getView().addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2){
                    onModify(null);
                }
            }
        });

        listSL.getViewport().getView().addKeyListener(new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent evt){
                if (evt.getKeyCode() == KeyEvent.VK_ENTER){
                    onModify(null);
                }
            }
        });
    }

    /**
     * Does nothing when no row is selected (row -1). Otherwise it reads the group key of the
     * selected row and opens a new edit dialog for it, so each call creates a separate dialog.
     */
    private void onModify(ActionEvent evt){
        int selrow = listSL.getSelectedRow();
        if (selrow != -1){
            String code_group = ArrayUtil.getString("CODE_GROUP", selrow, listSL.getTableData());
            new MasterCodeInfoDialog(this, code_group);
        }
    }
}
