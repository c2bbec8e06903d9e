/*
 * A formatted text field for dates, also used as a table cell renderer that shows a Timestamp
 * column. A mask of ten any-character positions frames the text as two, two and four characters
 * between slashes, and "--/--/----" stands for no date. getInput turns that placeholder, or an
 * untouched blank mask, into an empty string, while getDate hands the text to TimeUtil for
 * parsing.
 */
package ui;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import util.TimeUtil;

public class DateTextField
extends JFormattedTextField
implements TableCellRenderer
{
    public DateTextField()
    {
        setFormat();
        setValue("--/--/----");

        setSize(80, (int)getPreferredSize().getHeight());
    }

    public DateTextField(Timestamp t)
    {
        this();
        String value = TimeUtil.getStringByDate(t);

        // Keeps the placeholder when TimeUtil gives an empty string for the timestamp.
        if(!value.equals(""))
        {
            setValue(value);
        }
    }

    private void setFormat()
    {
        MaskFormatter fmt = null;

        try
        {
            fmt = new MaskFormatter("**/**/****");
        }
        catch (ParseException e)
        {
        }

        DefaultFormatterFactory fmtFactory = new DefaultFormatterFactory(fmt);

        this.setFormatterFactory(fmtFactory);
    }

    public String getInput()
    {
        if (getValue().equals("--/--/----"))
            return "";

        // The blank mask text, as left when the field is cleared.
        if (getValue().equals("  /  /    "))
            return "";

        return (String) getValue();
    }

    public Timestamp getDate()
    {
        if (getValue() == null)
        {
            return null;
        }

        return TimeUtil.getDateByString((String) getValue());
    }

    @Override
    public Component getTableCellRendererComponent
    (
        JTable  table,
        Object  item_value,
        boolean isSelected,
        boolean hasFocus,
        int     row,
        int     column
    )
    {
        // One component is reused for every cell, so each call overwrites the value. Cell values
        // must be Timestamps for this cast.
        this.setValue(TimeUtil.getStringByDate((Timestamp)item_value));

        return this;
    }

    public void setEmptyBorder()
    {
        setBorder(new EmptyBorder(0, 0, 0, 0));
    }
}
