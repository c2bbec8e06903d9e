/*
 * Edits one voucher template: its name, its status and a table of account lines, each with a debit
 * and a credit amount. The constructor loads the template and its items, builds the layout and
 * listeners, and then shows the dialog. Editing a debit cell zeroes the credit in that row, and
 * the reverse, after which the two total fields are recomputed. On save, all input is checked
 * together, the header and items are written through VouTemplate.update or insert, the parent list
 * reruns its search, and the dialog closes.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import system.SystemCode;

import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.ArrayUtil;
import util.ComparableHashMap;
import util.RecordList;
import util.Validation;
import util.WinUtil;

public class VouTemplateInfoDialog extends DataDialog
{
   private JTextField       idTF,ttl_debitTF,ttl_creditTF;
   private ComboBoxCN       statusCN;
   private AutoComboBoxNV   add_ac_idNV;
   private JButton          add_itemB,del_itemB,saveB,cancelB;
   private ScrollList2      itemSL;
   private VouTemplate      g_VouTemplate=null;
   private RecordList       g_Items;
   /**
    * True when an existing template is being edited; onSave uses it to choose VouTemplate.update
    * over insert, and setEditLayout uses it to decide whether to seed default rows.
    */
   private boolean          g_isUpdate=false;
   
   /**
    * A non-negative sequence edits that template. The list's Add button passes -1, which keeps the
    * "Add" title and starts a new template.
    */
   public VouTemplateInfoDialog(DataDialog f,int vou_template_seq)
   {
	   super(f,"Add Voucher Template", false);
     
      if(vou_template_seq>=0)
      {
  	     this.setTitle("Edit Voucher Template");
  	     g_isUpdate=true;
      }
      else
    	 g_isUpdate=false;
      
      // Runs only after g_isUpdate is set, because setEditLayout reads that flag.
      init(vou_template_seq);
   }

   private void init(int vou_template_seq)
   {
	  g_VouTemplate=new VouTemplate(vou_template_seq);
	  VouTemplateItem vouItem=new VouTemplateItem(vou_template_seq);
	  g_Items=vouItem.getItems();
	  
      setEditLayout();
      setEventHandler();
      setVisible(true);   
   }

   private void setEditLayout()
   {
	  idTF=new JTextField(g_VouTemplate.getId());
	  
	  // This combo only picks the account that onAddItem gives a new row. Each table row's account
	  // is edited through the separate combo set on the AC_SEQ column.
	  add_ac_idNV=new AutoComboBoxNV(g_VouTemplate.getAllChildAccounts(), "name", "ac_seq",-1);
	  statusCN=new ComboBoxCN(SystemCode.getStatus(),g_VouTemplate.getStatus());

      add_itemB=new JButton("Add Item");
	  del_itemB=new JButton("Del Item");
	  saveB=new JButton("Save");
      cancelB=new JButton("Cancel");
      
      TableLayout layout = new TableLayout(this,700,490,5,10);
      layout.addTable(new int[]{80,180,80,160,80,0},new int[]{30,15,30});
      {
    	 layout.addCell(new JLabel("Name"),0,0,1,0);
    	 layout.addCell(idTF,1,0,20,0,150,-1);
         layout.addCell(new JLabel("Status"),4,0,1,0);	
    	 layout.addCell(statusCN,5,0,20,0);
    	  
    	 layout.addCell(new JLabel("Add A/C"),0,2,1,0);
	     layout.addCell(add_ac_idNV, 1,2, 20,0);
    	 layout.addCell(add_itemB,4,2,1,0);
    	 layout.addCell(del_itemB,5,2,10,0);
      }
   
      itemSL = new ScrollList2(660,285,g_Items,
    		                    new int[]{185, 200,80,55,55},
    		                    new String[]{"A/C","Remark","Cheque/Ref#","Debit", "Credit"},                           
    		                    new String[]{VouTemplateItem.AC_SEQ,VouTemplateItem.REMARK,VouTemplateItem.CHEQUE_NO,VouTemplateItem.DEBIT,VouTemplateItem.CREDIT},
    		                    new boolean[]{true,true,true,true,true});
	  {
		 // Debit and credit cells are edited as BigDecimal values shown with the "0.00" pattern.
		 itemSL.setBigDecimalTextFieldColumn(VouTemplateItem.DEBIT, "0.00");
		 itemSL.setBigDecimalTextFieldColumn(VouTemplateItem.CREDIT, "0.00");	
		 itemSL.setEditing_mode(true);
		
		 ComboBoxNV item_acENV = new ComboBoxNV(g_VouTemplate.getAllChildAccounts(), "name", "ac_seq",-1);
		 itemSL.setComboxNVColumn(VouTemplateItem.AC_SEQ,item_acENV);
		
		 // These are the starting totals of the loaded items. After this, calTotal and onDelItem
		 // keep them in step with the table.
		 ttl_debitTF=new JTextField(String.valueOf(g_Items.getColumnSum(VouTemplateItem.DEBIT)));
		 ttl_debitTF.setEditable(false);
		 ttl_debitTF.setHorizontalAlignment(SwingConstants.RIGHT);
		 
		 ttl_creditTF=new JTextField(String.valueOf(g_Items.getColumnSum(VouTemplateItem.CREDIT)));
	     ttl_creditTF.setEditable(false);
	     ttl_creditTF.setHorizontalAlignment(SwingConstants.RIGHT);
	  }
	
	  // A new template starts with the STATUS__A code and two rows. Each row gets the account
	  // currently selected in the Add A/C combo.
	  if(!g_isUpdate)
	  {
		   statusCN.setSelectedCode(SystemCode.STATUS__A); 
		   onAddItem(null); //add the 1st items by default
		   onAddItem(null); //add the 2nt items by default
	  }
	  
      layout.addTable(new int[]{0}, new int[]{290});
      layout.addCell(itemSL,0,0,-1,-1);
      
      layout.addTable(new int[]{485,100,80},new int[]{30});	  
      layout.addCell(ttl_debitTF,1,0,1,0,75,-1);
	  layout.addCell(ttl_creditTF,2,0,1,0,75,-1);
	  
	  layout.addYSpace(10);
	  layout.addTable(new int[]{525,80,80},new int[]{30});
	  layout.addCell(saveB,1,0, 15,0);
	  layout.addCell(cancelB,2,0, 10,0);
   }

   private void setEventHandler()
   {
	  // Pressing Enter in the account editor adds a row, the same as the Add Item button.
	  add_ac_idNV.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

         public void keyPressed(KeyEvent evt) 
         {
           if(evt.getKeyCode()== KeyEvent.VK_ENTER)
        	   onAddItem(null);   
         }
	  });
	  
	  add_itemB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onAddItem(evt);
         }
      });
      
      del_itemB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onDelItem(evt);
         }
      });
	  
      saveB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onSave(evt);
         }
      });

      cancelB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onCancel(evt);
         }
      });

      // Cell edits are routed to onTableChanged, which keeps debit and credit apart within each
      // row and refreshes the totals.
      itemSL.addActionListener(new TableModelListener() {

          public void tableChanged(TableModelEvent e) {
             onTableChanged(e);
          }
       });
   }
   
   /**
    * Builds the new row from the account selected in the Add A/C combo: its AC_SEQ is read from
    * the combo's item list at the selected index.
    */
   private void onAddItem(ActionEvent evt)
   { 
	  ArrayList acs = add_ac_idNV.getItems();
	  int ac_seq = ArrayUtil.getInt("AC_SEQ", add_ac_idNV.getSelectedIndex(), acs);
	  RecordList tableData = itemSL.getTableData();
	  
	  // A new row copies the remark of the last row, so consecutive lines share their narration.
	  // If the table has no rows, the remark is "".
	  String last_remark="";
	  if(!tableData.isEmpty())
		 last_remark=tableData.getS(VouTemplateItem.REMARK, tableData.size() - 1);

	  ComparableHashMap newItem = new ComparableHashMap();
	  // A sequence of -1 marks a row with no stored key yet. VouTemplateItem.update matches rows
	  // on this key when saving.
	  newItem.put(VouTemplateItem.VOU_TEMPLATE_ITEM_SEQ, new Integer(-1));
	  newItem.put(VouTemplateItem.AC_SEQ, new Integer(ac_seq));
	  newItem.put(VouTemplateItem.DEBIT, new BigDecimal(0));
	  newItem.put(VouTemplateItem.CREDIT, new BigDecimal(0));
	  newItem.put(VouTemplateItem.CHEQUE_NO, "");
	  newItem.put(VouTemplateItem.REMARK, last_remark);
	      
      // The totals are not recomputed here because the new row's debit and credit are both zero.
      tableData.add(newItem);
      itemSL.fireDataChanged();
   }
   
   /**
    * Does nothing when no row is selected (-1). The totals are recomputed after removal because
    * the deleted row may have carried an amount.
    */
   private void onDelItem(ActionEvent evt)
   {
      int sel_row = itemSL.getSelectedRow();
      
      if (sel_row == -1) 
         return;
         
      itemSL.getTableData().remove(sel_row);
      itemSL.fireDataChanged();
    
      ttl_debitTF.setText(String.valueOf(itemSL.getTableData().getColumnSum(VouTemplateItem.DEBIT)));
      ttl_creditTF.setText(String.valueOf(itemSL.getTableData().getColumnSum(VouTemplateItem.CREDIT)));
   }
   
   /**
    * Each line holds only one side. For example, typing 50 into row 2's debit sets row 2's credit
    * to 0, and then both totals are refreshed. Edits to other columns leave the totals alone.
    */
   private void onTableChanged(TableModelEvent e)
   {
      if (itemSL.getChangedColName(e).equals(VouTemplateItem.DEBIT))
      {
    	  itemSL.getTableData().setD(VouTemplateItem.CREDIT, 0.0, e.getFirstRow());
          calTotal();
      } 
      else if(itemSL.getChangedColName(e).equals(VouTemplateItem.CREDIT))
      {
    	  itemSL.getTableData().setD(VouTemplateItem.DEBIT, 0.0, e.getFirstRow());
    	  calTotal();
      }
   }
  
   private void calTotal()
   {
      ttl_debitTF.setText(String.valueOf(itemSL.getTableData().getColumnSum(VouTemplateItem.DEBIT)));
      ttl_creditTF.setText(String.valueOf(itemSL.getTableData().getColumnSum(VouTemplateItem.CREDIT)));
   }
   
   /**
    * Returns false, leaving the dialog open, when any check fails. Every check is added to a
    * single Validation and judged at once by isValid. The name-uniqueness check is passed the
    * template's own sequence along with the name.
    */
   private boolean onSave(ActionEvent evt)
   {
	  Validation validation = new Validation();

	  validation.add(idTF.getText(), "Tempate Name", "R");
	  validation.add(statusCN.getSelectedIndex(),"Status","CBNVIR");

	  validation.add(!VouTemplate.existID(idTF.getText(),g_VouTemplate.getVou_template_seq()),
	                   "The name already exist, please use another one", "RT");
		  
	  RecordList items = itemSL.getTableData();
	  validation.add(items.size(), "Item counts", "GTZ");
		// The getters without a row index read the current row, so setCurrentRow(i) must be called
		// first.
		for (int i = 0; i < items.size(); i++) 
		{
			items.setCurrentRow(i);
			int ac_seq = items.getI(VouTemplateItem.AC_SEQ);
			double debit = items.getD(VouTemplateItem.DEBIT);
			double credit = items.getD(VouTemplateItem.CREDIT);

			validation.add(ac_seq, "Item " + (i + 1) + " A/C", "CBNVIR");
			validation.add(debit, "Item " + (i + 1) + " debit amount", "F");
			validation.add(credit, "Item " + (i + 1) + " credit amount", "F");
			// Because onTableChanged zeroes the other side, this sum equals whichever amount was
			// entered on the line.
			validation.add(debit + credit,
					"Item " + (i + 1) + " debit/credit amount", "F,GTZ");
		}

	   if(!validation.isValid())
          return false;
      
      // The waiting dialog stays up during the write and the parent refresh, and is disposed
      // before this dialog closes.
      DataDialog wait_dialog = WinUtil.getWaitingDialog(this,"Data processing...",0.5);
     
      // Editing keeps the template's existing sequence, while a new template is inserted. After
      // the write, the parent dialog is cast to VouTemplateListDialog and its onSearch is called
      // so the list shows the change.
      if(g_isUpdate)
    	 VouTemplate.update(g_VouTemplate.getVou_template_seq(), idTF.getText(),statusCN.getSelectedCode(),items);
      else 
    	 VouTemplate.insert(idTF.getText(), statusCN.getSelectedCode(),items);
         
      ((VouTemplateListDialog) this.getParent()).onSearch(null);
      wait_dialog.dispose();
      
      dispose();
      return true;
   }

   /**
    * Closes without writing anything, so all edits are discarded.
    */
   private void onCancel(ActionEvent evt)
   {
      dispose();
   }
}
