/*
 * Lists voucher templates, lets the user filter them by name and account code, and opens a
 * template for viewing or editing, or an empty one to add. The table starts from a search with two
 * empty filters, run at field initialization before the constructor body builds the layout. The
 * Edit/View button, a double-click and Enter on the table all lead to onModify, which opens
 * VouTemplateInfoDialog with the selected row's sequence. The Add button opens that dialog with
 * -1. VouTemplateInfoDialog calls onSearch after a save so that this table is refreshed.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.User;

import ui.ListDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.RecordList;

public class VouTemplateListDialog extends ListDialog
{
   private JButton          modifyB,addB,searchB;
   private JTextField       idTF,ac_idTF;
   private ScrollList2      listSL;
   /**
    * This runs during field initialization, so the data is ready before setLayout passes it to the
    * table.
    */
   private RecordList       g_List=VouTemplate.search("","");
   
   public VouTemplateListDialog(JFrame frame)
   {
      super(frame, "Voucher Template List", false);
     
      this.setLayout();
      this.setEventHandler();
      this.showDialog();
   }
   
   private void setLayout()
   {
	   idTF  = new JTextField();
	   ac_idTF = new JTextField();
	   
	   searchB = new JButton("Search");
	   modifyB = new JButton("Edit/View");
	   addB    = new JButton("Add");
	   
	   // Add requires the vouTemplateModify privilege and Edit/View requires vouTemplateRead.
	   // These checks run once, when the dialog is built.
	   addB.setEnabled(User.hasPrivilege("vouTemplateModify"));
	   modifyB.setEnabled(User.hasPrivilege("vouTemplateRead"));
	   
      // Pressing Enter in the dialog triggers Search, since it is the default button.
      this.setDefaultButton(searchB);
      
      listSL=new ScrollList2(560,410,g_List, 
                             new int[]{370,50},
                             new String[]{"Name","Status"},
                             new String[]{"id","status"},
                             new boolean[] {false,false});
      
      listSL.setSortCol("id",true);
      addResizeComp(listSL, true, true);
      
      TableLayout layout = new TableLayout(this, 600, 570,5,10);
      
      int row=0;      
      layout.addTable(new int[]{80,370,0},new int[]{30,30,30});
      {
    	 layout.addCell(new JLabel("Name"),0,row,1,0); 
    	 layout.addCell(idTF,1,row,20,0,200,-1);
    	 layout.addCell(searchB,2,row,-1,0,115,-1);
    	 
    	 row++;
    	 layout.addCell(new JLabel("A/C Code"),0,row,1,0); 
    	 layout.addCell(ac_idTF,1,row,20,0,200,-1);
    	 layout.addCell(addB,2,row,-1,0,115,-1);
    	 
    	 row++;
    	 layout.addCell(modifyB,2,row,-1,0,115,-1);
      }
      
      layout.addYSpace(15);    
      layout.addTable(new int[]{0},new int[]{425});
      layout.addCell(listSL,0,0,-1,-1);
   }
   
   private void setEventHandler()
   {
      searchB.addActionListener(new java.awt.event.ActionListener() 
      {
         public void actionPerformed(ActionEvent evt) {
            onSearch(evt);
         }
      });

      modifyB.addActionListener(new java.awt.event.ActionListener() 
      {
         public void actionPerformed(ActionEvent evt) {
            onModify(evt);
         }
      });
      
      addB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onAdd(evt);
         }
      });
      
      // These listeners go on the table inside the scroll pane, because that component, not the
      // viewport, receives the clicks and key presses.
      listSL.getViewport().getView().addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) 
         {
            if(evt.getClickCount()==2)
               VouTemplateListDialog.this.onModify(null);
         }
      });
      
      listSL.getViewport().getView().addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) 
         {
           if(evt.getKeyCode()== KeyEvent.VK_ENTER)
              VouTemplateListDialog.this.onModify(null);
         }
      });
   }

   /**
    * Reruns the search with the current text of both fields and replaces the table's rows with the
    * result.
    */
   public void onSearch(ActionEvent evt)
   {	  
	   listSL.refreshTable(VouTemplate.search(idTF.getText(),ac_idTF.getText()));
   }
   
   /**
    * Does nothing when no row is selected (-1). Otherwise the template sequence is read from the
    * selected row of the table data.
    */
   private void onModify(ActionEvent evt)
   {
	   int selrow=listSL.getSelectedRow();
	   
	   if(selrow != -1)
	   {
		  int vou_template_seq=listSL.getTableData().getI(VouTemplate.VOU_TEMPLATE_SEQ, selrow);
		  new VouTemplateInfoDialog(this,vou_template_seq);
	   }
   }
   
   private void onAdd(ActionEvent evt)
   {
     new VouTemplateInfoDialog(this,-1);
   }
}
