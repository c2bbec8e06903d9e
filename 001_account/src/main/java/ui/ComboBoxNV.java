package ui;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import system.Lang;

import util.ArrayUtil;
import util.Tools;

/**
 * Combo box over a list of HashMap rows: each row shows its name column and carries its value
 * column, whose type is Integer or String depending on the constructor used. It also serves as its
 * own table cell renderer.
 */
public class ComboBoxNV
extends JComboBox
implements TableCellRenderer, Serializable
{
    private ArrayList   g_Items         = null;
    private String      g_Name_col      = "";
    private String      g_Value_col     = "";
    private String      g_Value_type    = "";

    /**
     * When true, index 0 of g_Items is the inserted nil row, so caller indexes are shifted by one.
     */
    private boolean     g_Has_nil_item  = true;

    private String VALUE_TYPE__INT      = "I";
    private String VALUE_TYPE__STRING   = "S";

    /**
     * List model showing the name column of each item map.
     */
    class ComboBoxNVModel
    extends AbstractListModel
    implements ComboBoxModel
    {
        private ArrayList   g_Items     = null;
        private String      g_Name_col  = "";
        private Object      selectedItem;
    
        public ComboBoxNVModel(ArrayList items, String name_col)
        {
            g_Items     = items;
            g_Name_col  = name_col;
        }
    
        public void setSelectedItem(Object item)
        {
            selectedItem = item;
        }
    
        public Object getSelectedItem()
        {
            return selectedItem;
        }
    
        @Override
        public Object getElementAt(int i)
        {
            // Indexes past the end give null instead of throwing.
            if (i < getSize())
            {
                HashMap h = (HashMap)g_Items.get(i);
                return h.get(g_Name_col);
            }
            else
            {
                return null;
            }
        }
    
        @Override
        public int getSize()
        {
            return g_Items.size();
        }
    }

    /**
     * get the name column
     * @return String
     */
    public String getName_col()
    {
        return g_Name_col;
    }

    /**
     * Has a nil item, value is Integer
     * @param items ArrayList
     * @param name_col String
     * @param value_col String
     * @param selected_value int
     */
    public ComboBoxNV(ArrayList items, String name_col, String value_col, int selected_value)
    {
        this(items, name_col, value_col, selected_value, true);
    }

    /**
     * Nil item is optional, value is Integer
     * @param items ArrayList
     * @param name_col String
     * @param value_col String
     * @param selected_value int
     * @param has_nil_item boolean
     */
    public ComboBoxNV
    (
        ArrayList items, String name_col, String value_col, int selected_value
      , boolean has_nil_item
    )
    {
        g_Items      = items;
        g_Name_col   = name_col;
        g_Value_col  = value_col;
        g_Value_type = VALUE_TYPE__INT;
        g_Has_nil_item = has_nil_item;

        // The nil row is inserted into the caller's own list, so the list passed in grows by one
        // entry.
        if (has_nil_item)
        {
            addNilItemName(Lang.set("-----"));
        }

        setModel(new ComboBoxNVModel(g_Items, name_col));

        // Runs after setModel because the selection is made through the new model's indexes.
        setItemSelected(new Integer(selected_value));
    }

    /**
     * Has a nil item, value is String
     * @param items ArrayList
     * @param name_col String
     * @param value_col String
     * @param selected_value String
     */
    public ComboBoxNV(ArrayList items, String name_col, String value_col, String selected_value)
    {
        this(items, name_col, value_col, selected_value, true);
    }

    /**
     * Nil item is optional, value is String
     * @param items ArrayList
     * @param name_col String
     * @param value_col String
     * @param selected_value String
     * @param has_nil_item boolean
     */
    public ComboBoxNV
    (
        ArrayList items, String name_col, String value_col, String selected_value
      , boolean has_nil_item
    )
    {
        g_Items      = items;
        g_Name_col   = name_col;
        g_Value_col  = value_col;
        g_Value_type = VALUE_TYPE__STRING;
        g_Has_nil_item = has_nil_item;

        if (has_nil_item)
        {
            addNilItemName(Lang.set("-----"));
        }

        setModel(new ComboBoxNVModel(g_Items, name_col));

        setItemSelected(selected_value);
    }

    /**
     * Is selected
     * @return boolean
     */
    public boolean isSelected()
    {
        // Throws if nothing is selected (index -1) or the list is empty.
        HashMap h = (HashMap)g_Items.get(this.getSelectedIndex());
        Object obj = h.get(g_Value_col);

        // The nil row's value (-1 or "") counts as not selected; any other type also returns
        // false.
        if (obj instanceof Integer)
        {
            if (((Integer)obj).intValue() != -1)
            {
                return true;
            }
        }
        else if (obj instanceof String)
        {
            if (!((String)obj).equals(""))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get selected name
     * @return String
     */
    public String getSelectedName()
    {
        return (String)this.getSelectedItem();
    }


    /**
     * Get value by object
     * @return Object
     */
    public Object getSelectedObjectValue()
    {
        int selected = this.getSelectedIndex();
        HashMap h = (HashMap)g_Items.get(selected);

        return h.get(g_Value_col);
    }

    /**
     * Get the selected value, the value is String
     * @return String
     */
    public String getSelectedStringValue()
    {
        int selected = this.getSelectedIndex();
        HashMap h = (HashMap)g_Items.get(selected);
        Object obj = h.get(g_Value_col);

        if (obj instanceof String)
        {
            return (String)obj;
        }

        // On a type mismatch the error is logged and "" returned rather than throwing.
        Tools.writeError(g_Value_col + " is not String type");
        return "";
    }

    /**
     * Get the selected value, the value is Integer
     * @return int
     */
    public int getSelectedIntValue()
    {
        int selected = this.getSelectedIndex();
        HashMap h = (HashMap)g_Items.get(selected);
        Object obj = h.get(g_Value_col);

        if (obj instanceof Integer)
        {
            return ((Integer)obj).intValue();
        }

        // Returns -1, the same value as the nil row, so a type mismatch cannot be told apart from
        // "nothing chosen".
        Tools.writeError(g_Value_col + " is not Integer type");
        return -1;
    }

    /**
     * Get all combobox items
     * @return ArrayList
     */
    public ArrayList getItems()
    {
        return g_Items;
    }

    /**
     * Set an item selected
     * @param selected_value Object
     */
    public void setItemSelected(Object selected_value)
    {
        for (int i = 0; i < g_Items.size(); i++)
        {
            Object value = ArrayUtil.getObject(g_Value_col, i, g_Items);

            // Throws if a row has no entry for the value column. Values must match in type:
            // Integer 5 never equals String "5".
            if (value.equals(selected_value))
            {
                this.setSelectedIndex(i);
                return;
            }
        }

        // An unmatched value falls back to the first row, which is the nil row when there is one.
        if (g_Items.size() > 0)
        {
            this.setSelectedIndex(0);
            return;
        }
    }

    /**
     * Has nil item
     * @param b boolean
     */
    public void hasNilItem(boolean b)
    {
        // Passing true only sets the flag and adds no row; passing false removes index 0 whether
        // or not it is a nil row.
        g_Has_nil_item = b;

        if (b)
        {
            return;
        }

        g_Items.remove(0);
    }

    /**
     * Add a nil item with the given name
     * @param name String
     */
    private void addNilItemName(String name)
    {
        HashMap h = new HashMap();
        if (g_Value_type.equals(VALUE_TYPE__INT))
        {
            h.put(g_Value_col, new Integer(-1));
        }
        else if (g_Value_type.equals(VALUE_TYPE__STRING))
        {
            h.put(g_Value_col, "");
        }
        h.put(g_Name_col,  name);

        g_Items.add(0, h);
    }

    /**
     * Set the nil item name
     * @param name String
     */
    public void setNilItemName(String name)
    {
        if (g_Has_nil_item)
        {
            HashMap h = new HashMap();
            if (g_Value_type.equals(VALUE_TYPE__INT))
            {
                // Autoboxes to Integer, so it matches the Integer -1 that addNilItemName stores.
                h.put(g_Value_col, -1);
            }
            else if (g_Value_type.equals(VALUE_TYPE__STRING))
            {
                h.put(g_Value_col, "");
            }

            h.put(g_Name_col,  name);

            int selected = this.getSelectedIndex();

            // Replaces index 0 outright, so that row must already be the nil row.
            g_Items.set(0, h);

            if (selected == 0)
            {
                this.setSelectedIndex(0);
            }
        }
    }

    /**
     * Refresh a combobox, get items again
     * @param items ArrayList
     */
    public void refreshItems(ArrayList items)
    {
        g_Items = items;

        // As in the constructors, the nil row is added into the new list itself.
        if (g_Has_nil_item)
        {
            addNilItemName(Lang.set("-----"));
        }

        setModel(new ComboBoxNVModel(g_Items, g_Name_col));

        if (g_Items.size() > 0)
        {
            this.setSelectedIndex(0);
        }
    }

    @Override
    public Component getTableCellRendererComponent
    (
        JTable table, Object item_value, boolean isSelected
      , boolean hasFocus, int row, int column
    )
    {
        // The cell value is matched against the value column; when nothing matches, row 0 is
        // shown.
        setItemSelected(item_value);

        return this;
    }
}
