/*
 * Shows a Y/N style string value both as a checkbox in a form and as the renderer of table cells.
 * Each instance keeps the string for checked and the string for unchecked, which default to the
 * system Y and N codes. getValue turns the check state back into one of those strings, and the
 * renderer sets the check state from each cell value.
 */
package ui;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import system.Lang;
import system.SystemCode;

public class CheckBoxYN extends JCheckBox implements TableCellRenderer, Serializable {
  String g_True_value=SystemCode.YN__Y;
  String g_False_value=SystemCode.YN__N;
  String g_Value=SystemCode.YN__N;

  /**
   * The label text is passed through Lang.set. The box starts checked only when value equals the
   * true value, so any other string leaves it unchecked.
   */
  public CheckBoxYN(String desc,String value){
    super(Lang.set(desc));
    g_Value=value;
    this.setSelected(value.equals(g_True_value));
  }
  /**
   * The third argument is never read. This form sets no label and leaves g_Value at its default.
   */
  public CheckBoxYN(String true_value,String false_value,String dummy){
    g_True_value=true_value;
    g_False_value=false_value;
  }

  public String getTrue_value() {
    return g_True_value;
  }
  public String getFalse_value() {
    return g_False_value;
  }
  /***********************************************************************************************
                   as a normal component
   ***********************************************************************************************/
   public String getValue(){
     // Always returns one of the two configured strings and never g_Value.
     return this.isSelected()? g_True_value:g_False_value;
   }
   /***********************************************************************************************
                   as a table cell render
   ***********************************************************************************************/
   public Component getTableCellRendererComponent(JTable table,
    Object item_value,boolean isSelected,boolean hasFocus,int row,int column){
      // One instance is reused for every cell, so the check state is set again for each cell. A
      // null cell value throws a NullPointerException.
      this.setSelected(item_value.equals(g_True_value));
      return this;
  }

}
