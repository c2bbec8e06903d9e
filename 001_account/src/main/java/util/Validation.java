/*
 * Gathers (value, name, validator) entries through add, then checks them all in one pass when
 * isValid or askValid is called. Each validator is a comma-separated list of codes, and check adds
 * a line to a shared message buffer for each failed code. If any message was collected, the user
 * either sees an error dialog and gets false, or is asked whether to continue anyway and gets
 * their answer.
 */
package util;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class Validation {

    private Vector g_Data = null;
    /**
     * Collects messages from every check call on this instance; nothing in the class empties it,
     * so each isValid call reports everything gathered so far.
     */
    private StringBuffer g_ErrMsg = new StringBuffer("");

    public Validation() {
        g_Data = new Vector();
    }

    public void add(String value, String name, String validator) {
        String[] term = {value, name, validator};
        g_Data.add(term);
    }

    /**
     * Numeric and boolean values are stored as their String.valueOf text, so an int 5 is checked
     * as "5" and true as "true".
     */
    public void add(int value, String name, String validator) {
        this.add(String.valueOf(value), name, validator);
    }

    public void add(double value, String name, String validator) {
        this.add(String.valueOf(value), name, validator);
    }

    public void add(boolean value, String name, String validator) {
        this.add(String.valueOf(value), name, validator);
    }

    public boolean isValid() {
        return isValid(false);
    }

    public boolean askValid() {
        return isValid(true);
    }

    /**
     * All entries are checked before any dialog appears, so the user sees every problem at once.
     * With askConfirm, WinUtil.getConfirm returns true only when the user picks Yes.
     */
    public boolean isValid(boolean askConfirm) {

        int data_size = g_Data.size();

        for (int i = 0; i < data_size; i++) {
            String[] term = (String[]) g_Data.get(i);
            if (term.length == 3) {
                check(term[0], term[1], term[2]);
            }
        }

        if (g_ErrMsg.length() != 0) {
            if (askConfirm) {
                return WinUtil.getConfirm(null, "Below information may be incorrect, continue anyway?\n" + g_ErrMsg.toString());
            } else {
                JOptionPane.showMessageDialog(null, g_ErrMsg.toString(), "Input Data Error", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        } else {
            return true;
        }
    }

    public void check(String value, String name, String validator) {
        // Surrounding commas make each code match only whole: "R,I" becomes ",R,I,", which
        // contains ",R," but would not match inside ",RT,".
        validator = "," + validator + ",";

        if ((validator.indexOf(",R,") != -1) && (value.equals(""))) {
            g_ErrMsg.append("Please enter ").append(name).append("\n");
            return;
        }

        if ((validator.indexOf(",D,") != -1) && (!TimeUtil.isValidDateString(value)) && (!value.equals(""))) {
            g_ErrMsg.append(name).append(" is not a valid date or is not the format dd/mm/yyyy").append("\n");
            return;
        }
        if ((validator.indexOf(",T,") != -1) && (!TimeUtil.isValidTimeString(value)) && (!value.equals(""))) {
            g_ErrMsg.append(name).append(" is not a valid time or is not the format hh:mm").append("\n");
            return;
        }

        if ((validator.indexOf(",I,") != -1) && (!value.equals(""))) {
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                g_ErrMsg.append(name).append(" is not an integer").append("\n");
                return;
            }
        }

        if ((validator.indexOf(",F,") != -1) && (!value.equals(""))) {
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException e) {
                g_ErrMsg.append(name).append(" is not a decimal number").append("\n");
                return;
            }
        }

        // RT needs the value to be exactly "true" and uses the name alone as the message. It
        // returns either way, so codes after it in this method are never checked for that entry.
        if ((validator.indexOf(",RT,") != -1)) {
            if (!value.equals("true")) {
                g_ErrMsg.append(name).append("\n");
            }
            return;
        }

        if ((validator.indexOf(",GTZ,") != -1) && (!value.equals(""))) {
            try {
                double tmp = Double.parseDouble(value);
                if (tmp <= 0) {
                    g_ErrMsg.append(name).append(" must bigger than zero").append("\n");
                }
            } catch (NumberFormatException e) {
                return;
            }
        }

        if ((validator.indexOf(",GEZ,") != -1) && (!value.equals(""))) {
            try {
                double tmp = Double.parseDouble(value);
                if (tmp < 0) {
                    g_ErrMsg.append(name).append(" must bigger than or equal to zero").append("\n");
                }
            } catch (NumberFormatException e) {
                return;
            }
        }

        if ((validator.indexOf(",CBNVIR,") != -1) && (!value.equals(""))) {
            try {
                int tmp = Integer.parseInt(value);
                if (tmp <= 0) {
                    g_ErrMsg.append("Please enter ").append(name).append("\n");
                }
            } catch (NumberFormatException e) {
                return;
            }
        }

        if ((validator.indexOf(",EMAIL,") != -1) && (!value.equals(""))) {
            Pattern p = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            Matcher m = p.matcher(value);
            if (!m.matches()) {
                g_ErrMsg.append(name).append(" is not a valid email address\n");
            }
        }

        // EQ flags any non-zero number, e.g. "0" passes and "0.5" adds "must be the same".
        if ((validator.indexOf(",EQ,") != -1) && (!value.equals(""))) {
            try {
                double tmp = Double.parseDouble(value);
                if (tmp != 0) {
                    g_ErrMsg.append(name).append(" must be the same").append("\n");
                }
            } catch (NumberFormatException e) {
                return;
            }
        }
    }
}
