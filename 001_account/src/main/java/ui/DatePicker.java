/*
 * A drop-down field whose pop-up is a non-modal calendar dialog for picking one or several dates,
 * kept as formatted date strings in ascending order. Clicking the enabled field shows the dialog.
 * Clicking day buttons toggles dates in the dialog's list, and when the dialog loses focus that
 * list is copied into this combo box's items, or into a "----" placeholder if the list is empty.
 * The year spinner and the month box redraw the day grid, which lays 31 reusable buttons into 42
 * fixed cells. Callers read and replace the selection through the list held by the dialog.
 */
package ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import util.TimeUtil;

public class DatePicker
extends JComboBox
{
    /**
     * Built once per picker and shown again on each click, so selections persist between openings.
     */
    private CalendarDialog gCal;
    private boolean gMultiSelect;

    public DatePicker(DataDialog d, Timestamp start_date, boolean multi_select)
    {
        gMultiSelect = multi_select;

        gCal = new CalendarDialog(d, start_date, multi_select);

        addMouseListener(new MouseAdapter()
        { // open the calendar on click
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                // A disabled picker ignores clicks, which leaves the selection read-only.
                if (isEnabled())
                {
                    gCal.setVisible(true);
                }
            }
        });
    }

    /**
     * Delegates to the dialog, which stores the given list itself rather than a copy, so later
     * clicks change the caller's list.
     */
    public void setSelectedDates(ArrayList dates)
    {
        gCal.setSelectedDates(dates);
    }

    /**
     * Returns the dialog's live list, so edits made in the calendar after this call show up in it.
     */
    public ArrayList getSelectedDates()
    {
        return gCal.getSelectedDates();
    }

    class CalendarDialog
    extends DataDialog
    {
        /**
         * Selected dates as strings from TimeUtil.getStringByDate, kept sorted by addDate.
         * refreshPanel and isSelected look dates up by string equality, so every entry must use
         * that format.
         */
        public ArrayList gDateAL = new ArrayList();
        /**
         * In single-select mode a new click clears the list first, so the list holds at most one
         * date.
         */
        public boolean gMultiSelect = false;

        private JPanel control_panel;
        private JTextField dateTF;
        private JButton confirmB,clearB;
        private JComboBox monthCB;
        private JSpinner yearSP;
        private JPanel weekday_panel,day_panel;
        /**
         * Six rows of seven cells cover any month: a 31-day month starting on Saturday reaches
         * cell 6 + 30 = 36.
         */
        private JPanel [] p = new JPanel[42];
        /**
         * One button per possible day number; each redraw moves the buttons between cells rather
         * than rebuilding them.
         */
        private JButton [] b = new JButton[31];
        private HandlerClass handler = new HandlerClass();
        /**
         * The default button background, restored when a day is deselected.
         */
        private Color df_color;

        public CalendarDialog(DataDialog f, Timestamp start_date, boolean multi_select)
        {
            super(f, "Calendar", false);

            // A null start date leaves the list empty.
            if(start_date != null)
            {
                addDate(TimeUtil.getStringByDate(start_date));
            }

            gMultiSelect = multi_select;

            // The layout must be built before the event wiring and updateList, because both use
            // the components it creates.
            setLayout();

            setEventHandler();

            updateList();
        }

        public void setMultiSelect(boolean multi_select)
        {
            gMultiSelect = multi_select;
        }

        public void setSelectedDates(ArrayList dates)
        {
            gDateAL = dates;

            updateList();
        }

        public ArrayList getSelectedDates()
        {
            return gDateAL;
        }

        /**
         * Only strings that TimeUtil accepts are added, each through addDate so the order is kept.
         * Unlike the list overload, this one does not refresh the combo items.
         */
        public void setSelectedDates(String[] dates)
        {
            for(int i=0;i<dates.length;i++)
            {
                if(TimeUtil.isValidDateString(dates[i]))
                {
                    addDate(dates[i]);
                }
            }
        }

        public void setDate(String start_date)
        {
            // Falls back to today's date when the string is not valid.
            if(!TimeUtil.isValidDateString(start_date))
            {
                start_date = TimeUtil.getStringByDate(TimeUtil.getCurrentDate());
            }

            int y = TimeUtil.getYear(TimeUtil.getDateByString(start_date));
            int M = TimeUtil.getMonth(TimeUtil.getDateByString(start_date));
            int d = TimeUtil.getDay(TimeUtil.getDateByString(start_date));

            yearSP.setValue(y);

            monthCB.setSelectedIndex(M-1);

            // Stores the day as the 0-based button index that HandlerClass uses, so refreshPanel
            // can show it in the text field.
            handler.db = d-1;

            refreshPanel();
        }

        private void setLayout()
        {
            // The year range is 2000 to 2999 in steps of one. The "#" editor below shows the year
            // without grouping separators.
            SpinnerNumberModel snm = new SpinnerNumberModel(new Integer(2000), new Integer(2000), new Integer(2999), new Integer(1));
            String[] month_name = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
            JLabel sun = new JLabel("Sun");
            JLabel mon = new JLabel("Mon");
            JLabel tue = new JLabel("Tue");
            JLabel wed = new JLabel("Wed");
            JLabel thu = new JLabel("Thu");
            JLabel fri = new JLabel("Fri");
            JLabel sat = new JLabel("Sat");

            mon.setHorizontalAlignment(JLabel.CENTER);
            tue.setHorizontalAlignment(JLabel.CENTER);
            wed.setHorizontalAlignment(JLabel.CENTER);
            thu.setHorizontalAlignment(JLabel.CENTER);
            fri.setHorizontalAlignment(JLabel.CENTER);
            sat.setHorizontalAlignment(JLabel.CENTER);
            sun.setHorizontalAlignment(JLabel.CENTER);

            sun.setForeground(Color.RED);
            sat.setForeground(Color.BLUE);

            // Fixed pixel layout: the five controls sit side by side at x 1, 61, 152, 231 and 311,
            // and their widths sum to 390.
            TableLayout t = new TableLayout(this, 400, 225,12,5);
            control_panel = new JPanel();
            control_panel.setLayout(null);
            control_panel.setSize(400,31);
            control_panel.setLocation(1,1);
            yearSP = new JSpinner(snm);
            yearSP.setSize(60,30);
            yearSP.setLocation(1,0);
            yearSP.setFont(new Font("Arial", Font.PLAIN, 14));
            yearSP.setEditor(new JSpinner.NumberEditor(yearSP, "#"));
            monthCB = new JComboBox(month_name);
            monthCB.setSize(91,30);
            monthCB.setLocation(61,0);
            monthCB.setMaximumRowCount(12);
            dateTF = new JTextField();
            dateTF.setSize(79,30);
            dateTF.setLocation(152,0);
            dateTF.setBackground(Color.WHITE);
            dateTF.setFont(new Font("Arial", Font.PLAIN, 14));
            dateTF.setEditable(false);
            confirmB = new JButton("Confirm");
            confirmB.setSize(80,30);
            confirmB.setLocation(231,0);
            clearB = new JButton("Clear");
            clearB.setSize(80,30);
            clearB.setLocation(311,0);
            control_panel.add(yearSP);
            control_panel.add(monthCB);
            control_panel.add(dateTF);
            control_panel.add(confirmB);
            control_panel.add(clearB);
            t.add(control_panel);

            weekday_panel = new JPanel();
            weekday_panel.setLayout(new GridLayout(1,7,1,1));
            weekday_panel.setSize(390,20);
            weekday_panel.setLocation(1,32);
            weekday_panel.add(sun);
            weekday_panel.add(mon);
            weekday_panel.add(tue);
            weekday_panel.add(wed);
            weekday_panel.add(thu);
            weekday_panel.add(fri);
            weekday_panel.add(sat);
            t.add(weekday_panel);

            day_panel = new JPanel();
            day_panel.setLayout(new GridLayout(6,7,1,1));
            day_panel.setSize(390,141);
            day_panel.setLocation(1,52);
            t.add(day_panel);

            for(int x = 0;x<42;x++)
            {
                p[x] = new JPanel();
                p[x].setLayout(new GridLayout(1,1));
                p[x].setBackground(Color.WHITE);
            }

            for (int i = 0; i < 31; i++)
            {
                b[i] = new JButton();
                b[i].addActionListener(handler);
                b[i].setFont(new Font("Times New Roman", Font.PLAIN, 11));
                b[i].setFocusable(false);
                b[i].setText(Integer.toString(i+1));
            }

            // Read from a fresh button before any colouring, so it is the look-and-feel default.
            df_color = b[0].getBackground();
        }

        private void setEventHandler()
        {
            clearB.addActionListener
            (new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    onClear();
                }
            }
            );

            confirmB.addActionListener
            (new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    onConfirm();
                }
            }
            );

            // Changing the month or the year redraws the grid for the new month.
            monthCB.addActionListener
            (new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    refreshPanel();
                }
            }
            );

            yearSP.addChangeListener
            (new javax.swing.event.ChangeListener()
            {
                public void stateChanged(javax.swing.event.ChangeEvent evt)
                {
                    refreshPanel();
                }
            }
            );

            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowActivated(WindowEvent evt)
                {
                    // On each activation the view jumps to the earliest selected date, or an empty
                    // string is passed when nothing is selected.
                    setDate(!gDateAL.isEmpty() ? (String) gDateAL.get(0) : "");
                }

                @Override
                public void windowDeactivated(WindowEvent e)
                {
                    // Losing focus is the point where the combo items are brought in line with the
                    // list.
                    updateList();
                }
            }
            );
        }

        private void onClear()
        {
            // Clears the list in place, so a list handed in through setSelectedDates is emptied
            // too.
            gDateAL.clear();

            refreshPanel();
        }

        /**
         * Only closes the dialog; the selection is already in gDateAL from the clicks.
         */
        private void onConfirm()
        {
            dispose();
        }

        private void refreshPanel()
        {
            int x,y = ((Integer)yearSP.getValue()).intValue();

            // Emptying the grid and then each cell removes the buttons placed for the previous
            // month before they are laid out again.
            day_panel.removeAll(); // remove all day cells

            this.validate();

            for(x = 0;x<42;x++)
            {
                // repeat 42 times
                p[x].removeAll(); // remove all existing b from the p
                day_panel.add(p[x]); // readd the p into day_panel

                this.validate(); // validate the dialog
            }

            // GregorianCalendar months are 0-based, so the month box index can be passed directly.
            Calendar cal = new GregorianCalendar(y,monthCB.getSelectedIndex(),1); // instantiate Calendar class
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same order as the header
            // labels, so day_of_week-1 is the first cell used. Example: if the 1st is a Wednesday
            // (4), day 1 goes into p[3] and day 5 into p[7], the start of the second row.
            int day_of_week = cal.get(Calendar.DAY_OF_WEEK); // get the day of week      

            for (int i = 0; i < this.getDaysNo(); i++) // cycle thru the days of the month
            {
                p[day_of_week-1].add(b[i]); // add b to p

                // Days already in gDateAL are painted red, so the grid shows the saved selection.
                if(isSelected((i+1),monthCB.getSelectedIndex()+1,y))
                {
                    b[i].setBackground(Color.RED);
                }
                else
                {
                    b[i].setBackground(df_color);
                }

                day_of_week++; // increment day_of_week
            }

            // Shows the last day clicked or set (handler.db) in the chosen month and year.
            dateTF.setText(TimeUtil.getStringByDate(TimeUtil.getDateByDMY(handler.db+1, monthCB.getSelectedIndex()+1, y)));

            this.validate();
        }

        private void updateList()
        {
            // Rebuilds the enclosing picker's items from the dialog's list.
            DatePicker.this.removeAllItems();

            for(int i=0;i<getSelectedDates().size();i++)
            {
                DatePicker.this.addItem((String)getSelectedDates().get(i));
            }

            if(DatePicker.this.getItemCount() == 0)
            {
                DatePicker.this.addItem("----");
            }
        }

        private boolean isSelected(int day, int month, int year)
        {
            // Matches on the formatted string, so this depends on the list entries using the same
            // TimeUtil format.
            int k = gDateAL.indexOf(TimeUtil.getStringByDate(TimeUtil.getDateByDMY(day, month, year)));

            if(k == -1)
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        private int getDaysNo() // the following chunk of code calculates the no of b required
        {
            // Months default to 31 days and are cut to 30 for April, June, September and November.
            int no = 31;
            int m = monthCB.getSelectedIndex()+1;

            if (m == 2)
            {
                no = 28;
                int y = ((Integer)yearSP.getValue()).intValue();

                // Gregorian leap-year rule: 2000 gives 29 days because it is divisible by 400,
                // 2100 gives 28 because it is divisible by 100 but not by 400, and 2024 gives 29.
                if (y % 400 == 0 || (y % 4 == 0 && y % 100 != 0))
                {
                    no = 29;
                }

                monthCB.validate();
            }

            if (m == 4 || m == 6 || m == 9 || m == 11)
            {
                no = 30;
            }

            return no;
        }

        private class HandlerClass implements ActionListener
        {
            Calendar now = Calendar.getInstance(); // create instance of Calendar class

            /**
             * The 0-based index of the last day clicked or set by setDate; refreshPanel reads it.
             */
            public int db;

            public void actionPerformed(ActionEvent evt)
            {
                for (int i = 0; i < 31; i++)
                {
                    // cycle thru all b
                    if (evt.getSource() == b[i]) // if one of the b is clicked by user
                    {
                        // Example: clicking the button labelled 15 sets db to 14, and the text
                        // field then shows the 15th of the month on screen.
                        db = i; // assign current day to db

                        dateTF.setText(TimeUtil.getStringByDate(TimeUtil.getDateByDMY(db+1, monthCB.getSelectedIndex()+1, (Integer)yearSP.getValue())));

                        // Toggles the day: a button that is not red gets selected and a red one
                        // gets deselected. The test compares against the Color.RED instance that
                        // this class sets.
                        if(b[i].getBackground() != Color.RED)
                        {
                            b[i].setBackground(Color.RED);

                            // In single-select mode the previous date is dropped before the new
                            // one is added.
                            if(!gMultiSelect && !gDateAL.isEmpty())
                            {
                                gDateAL.clear();
                            }

                            addDate(dateTF.getText());
                        }
                        else
                        {
                            b[i].setBackground(df_color);

                            // The text field holds the clicked date, so the same string finds it
                            // in the list.
                            int k = gDateAL.indexOf(dateTF.getText());

                            if(k != -1)
                            {
                                gDateAL.remove(k);
                            }
                        }

                        validate();

                        // in single select mode keep going to reset the remaining buttons
                        if(gMultiSelect)
                        {
                            return;
                        }
                    }
                    else
                    {
                        if(!gMultiSelect)
                        {
                            // In single-select mode every other button is reset, so only the
                            // clicked day stays red.
                            b[i].setBackground(df_color);
                        }
                    }
                }
            }
        }

        /**
         * Inserts before the first later date to keep the list ascending. A date with no later
         * entry, or an empty list, puts the date at the end. An equal date already in the list is
         * not later, so a repeat lands after it.
         */
        private void addDate(String d)
        {
            for(int i=0;i<gDateAL.size();i++)
            {
                if(TimeUtil.getDateByString((String)gDateAL.get(i)).after(TimeUtil.getDateByString(d)))
                {
                    gDateAL.add(i, d);
                    return;
                }
            }

            gDateAL.add(d);
        }
    }
}
