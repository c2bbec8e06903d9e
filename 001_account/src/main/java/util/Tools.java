/*
 * Static helpers shared by the application: error reporting handed to MsgOut, file copying, string
 * padding for SQL LIKE, and Swing image and label helpers. Most of the code works on an ID
 * template language in which literal text is mixed with bracketed parameters: [yyyy], [yy] and
 * [MM] for parts of the current date, and [#n] for an n-digit number. The validate methods check
 * such templates, and formatID expands them by querying the database for the highest existing ID
 * with the same prefix or by reading a sequence. genCheckDigit produces a weighted modulo-11 check
 * character for IDs of up to 10 characters.
 */
package util;

import database.DBUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;

import system.MsgOut;

public class Tools {

    public Tools() {
    }

    public static void writeException(String err_msg) {
        Exception e = new Exception(err_msg);
        MsgOut.write(e);
    }

    public static void writeError(String err_msg) {
        MsgOut.write(err_msg);
    }

    public static void writeError(Exception e) {
        MsgOut.write(e);
    }

    /**
     * Wraps text in '%' so that a LIKE parameter matches it anywhere, e.g. "AB" becomes "%AB%";
     * null or empty input gives "" instead of "%%".
     */
    public static String pad(String s) {
        if ((s == null) || (s.equals(""))) {
            return "";
        } else {
            return "%" + s + "%";
        }
    }

    // copy from one file to another file
    public static void copyFile(String in_path, String out_path) {
        // The output file is created or overwritten, and the whole source is transferred starting
        // at position 0; any failure is reported through writeError instead of being thrown.
        try {
            FileChannel srcChannel = new FileInputStream(in_path).getChannel();
            FileChannel destChannel = new FileOutputStream(out_path).getChannel();
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
            srcChannel.close();
            destChannel.close();
        } catch (Exception e) {
            writeError(e);
        }
    }

    /**
     * Walks every bracket group in turn: each '[' needs a later ']', and the content must be '#'
     * followed by an integer or one of yyyy, yy, MM. Text outside the brackets is not checked.
     * E.g. "M[yy][#4]" is true, "M[#x]" and "M[dd]" are false, and a string with no '[' is true.
     */
    public static boolean validateIdFormat(String s) {

        int idx1 = s.indexOf("[");
        if (idx1 == -1) {
            return true; // no parameter
        }

        int idx2 = -1;
        while (idx1 != -1) {
            idx2 = s.indexOf("]", idx1);
            if (idx2 == -1) {
                return false; // format error
            }

            String format = s.substring(idx1 + 1, idx2);
            if (format.equals("")) {
                return false; // empty parameter
            }

            // A bare "[#]" passes an empty string to parseInt, which throws, so it is rejected.
            if (format.substring(0, 1).equals("#")) {
                try {
                    Integer.parseInt(format.substring(1, format.length()));
                } catch (NumberFormatException e) {
                    return false;
                }
            } else if ((format.equals("yyyy")) || (format.equals("yy")) || (format.equals("MM"))) {
                // it's ok
            } else {
                return false;
            }

            idx1 = s.indexOf("[", idx2);
        }

        return true;
    }

    // Validate ID format for member ID.
    // The resulting ID must be at most 10 characters long
    // so that one check digit can still be appended.
    public static boolean validateMemberIdFormat(String s) {

        // call validateIdFormat() to validate anyway
        if (!validateIdFormat(s)) {
            return false; // format error
        }

        // Literal characters outside brackets must be ASCII letters or digits.
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"; // allow char
        int len = 0;

        int idx1 = -1; // position for first '['
        int idx2 = -1; // position for first ']'
        String format = "";

        // Bracket groups are found exactly as validateIdFormat found them, and that check already
        // passed, so the indexOf and parseInt calls below cannot meet an unclosed or empty group.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[') {
                // jump to '[' position
                idx1 = i;
                idx2 = s.indexOf("]", idx1);
                format = s.substring(idx1 + 1, idx2);
                if (format.substring(0, 1).equals("#")) {
                    // A group counts as the width it expands to: [#6] adds 6, and [yyyy], [yy] and
                    // [MM] add their own length, which matches their formatted width. E.g.
                    // "M[yy][#6]" gives 1+2+6 = 9 and passes, while "M[yy][#8]" gives 11 and
                    // fails.
                    len = len + Integer.parseInt(format.substring(1, format.length()));
                } else {
                    len = len + format.length();
                }
                // jump to ']' position
                i = idx2;
            } else if (chars.indexOf(c) == -1) {
                return false; // Invalid string
            } else {
                len++;
            }
        }

        if (len > 10) {
            return false; // longer than 10 char, too long to append one digit checksum
        }

        return true;
    }

    /**
     * Checks a concrete ID rather than a template: every character must be an ASCII letter or
     * digit, so brackets are rejected, and the length must be at most 10.
     */
    public static boolean validateMemberIdForCheckDigit(String s) {

        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"; // allow char
        int len = 0;

        int idx1 = -1; // position for first '['
        int idx2 = -1; // position for first ']'
        String format = "";

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (chars.indexOf(c) == -1) {
                return false; // Invalid string
            } else {
                len++;
            }
        }

        if (len > 10) {
            return false; // longer than 10 char, too long to append one digit checksum
        }

        return true;
    }

    /**
     * Unlike validateIdFormat, a string with no parameter fails here, and the only accepted
     * parameters are [n1] and [n2].
     */
    public static boolean validateDisplayNameFormat(String s) {

        int idx1 = s.indexOf("[");
        if (idx1 == -1) {
            return false; // no parameter
        }

        int idx2 = -1;
        while (idx1 != -1) {
            idx2 = s.indexOf("]", idx1);
            if (idx2 == -1) {
                return false; // format error
            }

            String format = s.substring(idx1 + 1, idx2);
            if (format.equals("")) {
                return false; // empty parameter
            }

            if ((format.equals("n1")) || (format.equals("n2"))) {
                // it's ok
            } else {
                return false;
            }

            idx1 = s.indexOf("[", idx2);
        }

        return true;
    }

    /**
     * An increment of 1 yields the ID after the current highest one.
     */
    public static String getNextID(String formatStr, String table, String column) {
        return formatID(formatStr, table, column, 1);
    }

    // inc parameter is for adding a estimation to next ID
    public static String formatID(String formatStr, String table, String column, int inc) {
        // The text before the first '[' is copied as it is; each group is then replaced, and the
        // literal text after it is appended.
        String outputstr = "";
        Timestamp today = TimeUtil.getCurrentDate();

        int idx1 = formatStr.indexOf("[");
        if (idx1 == -1) {
            return formatStr;
        }

        outputstr = formatStr.substring(0, idx1);

        int idx2 = -1;
        while (idx1 != -1) {
            idx2 = formatStr.indexOf("]", idx1);
            if (idx2 == -1) {
                // An unclosed '[' stops expansion, so it and everything after it are left out of
                // the result.
                break;
            }

            String format = formatStr.substring(idx1 + 1, idx2);
            String converted = "";
            // Date groups use the bracket text as a SimpleDateFormat pattern on today's date, e.g.
            // [MM] gives a two-digit month.
            if ((format.equals("yyyy")) || (format.equals("yy")) || (format.equals("MM"))) {
                SimpleDateFormat df = new SimpleDateFormat(format);
                converted = df.format(today, new StringBuffer(), new FieldPosition(2)).toString();
            } else if (format.substring(0, 1).equals("#")) {
                int num = 0;
                int num_length = Integer.parseInt(format.substring(1, format.length()));
                // For member_id_seq the number comes straight from the sequence, and inc is
                // zeroed; because inc is a local variable, later '#' groups in the same call also
                // get no increment.
                if (table.equals("member_id_seq")) {
                    // get member_id_seq value
                    num = DBUtil.getNextValueFor("member_id_seq", null);
                    inc = 0; // not for member_id_seq
                } else {
                    // The LIKE pattern is the text built so far wrapped in '%' (or '%' alone while
                    // nothing is built yet), so the maximum is taken only over IDs sharing this
                    // prefix; string maximum matches numeric order only while the number part has
                    // a fixed width.
                    String sql = "select max(" + column + ") as nx from " + table + " where " + column + " like ?";
                    RecordList r = DBUtil.run(sql, new Object[]{outputstr.equals("") ? "%" : Tools.pad(outputstr)});
                    String nx = r.getS("nx", 0);
                    if (!nx.equals("")) {
                        // Reads num_length digits right after the prefix inside the highest ID.
                        // E.g. prefix "INV-", [#4], highest "INV-0041": start 4, digits "0041",
                        // num 41, giving "0042" with inc 1. When no row matches, nx is empty and
                        // num stays 0, so the first ID is "0001".
                        int num_start_pos = nx.indexOf(outputstr) + outputstr.length();
                        num = Integer.parseInt(nx.substring(num_start_pos, num_start_pos + num_length));
                    }
                }
                // Groups that are neither a date nor '#' leave converted empty, so the bracket
                // simply disappears. A number wider than num_length is not cut: 9999+1 with [#4]
                // gives "10000".
                converted = Tools.genIDs("", num_length, (num + inc));
            }
            outputstr = outputstr + converted;
            // jump to next "["
            idx1 = formatStr.indexOf("[", idx2);
            outputstr = outputstr + formatStr.substring(idx2 + 1, (idx1 != -1 ? idx1 : formatStr.length()));
        }

        return outputstr;
    }

    /**
     * Weights run from length+1 down to 2. E.g. "123": 4*1 + 3*2 + 2*3 = 16, 16 % 11 = 5, 11-5 =
     * 6, giving "6". A remainder of 1 gives 10, mapped to "0", and a remainder of 0 gives 11,
     * mapped to "A". Input longer than 10 gives "".
     */
    public static String genCheckDigit(String s) {

        if (s.length() > 10) {
            return "";
        }

        int sum = 0;
        int mul = s.length() + 1;
        for (int i = 0; i < s.length(); i++) {
            sum += (mul - i) * Character.getNumericValue(s.charAt(i));
        }
        int cd = 11 - (sum % 11);
        if (cd == 10) {
            return "0";
        } else if (cd == 11) {
            return "A";
        } else {
            return cd + "";
        }
    }

    // combine prefix, zero and number together
    public static String genIDs(String prefix, int digit_length, int seq) {
        String seq_str = String.valueOf(seq);
        String zero = "";
        for (int i = 0; i < digit_length - seq_str.length(); i++) {
            zero = zero + "0";
        }
        String id = prefix + zero + seq_str;

        return id;
    }

    /**
     * Each map entry is a String[] with the code at [0] and the display name at [1]; the first
     * match wins, and no match gives "".
     */
    public static String getStatusName(Object[] map, String code) {

        for (int i = 0; i < map.length; i++) {
            if (((String[]) map[i])[0].equals(code)) {
                return ((String[]) map[i])[1];
            }
        }

        return "";
    }

    /**
     * Returns the whole matching entry, or an empty array when no code matches.
     */
    public static String[] getStatusItem(Object[] map, String code) {

        for (int i = 0; i < map.length; i++) {
            if (((String[]) map[i])[0].equals(code)) {
                return (String[]) map[i];
            }
        }

        return new String[0];
    }

    /**
     * Each digest byte is masked to 0..255 and written as two lowercase hex digits, zero-padded,
     * so a 16-byte digest becomes 32 characters; getBytes uses the platform default charset.
     */
    public static String md5(String s) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());

            byte[] b = md.digest();

            for (int i = 0; i < b.length; i++) {
                String tmp = Integer.toHexString(0xFF & b[i]);
                if (tmp.length() < 2) {
                    tmp = "0" + tmp;
                }
                hexString.append(tmp);
            }
        } catch (NoSuchAlgorithmException e) {
        }

        return hexString.toString();
    }

    public static ImageIcon getScaledImage(String image_path, int width, int height) {
        ImageIcon icon = new ImageIcon(image_path);
        // Scales to exactly width by height, so the aspect ratio changes when the two do not match
        // the source.
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_DEFAULT));
    }

    public static void openFileByCmd(String filePath) {
        // escape every character with '^' so cmd.exe takes the path literally
        char[] filePathArray = filePath.toCharArray();
        StringBuffer path = new StringBuffer();
        for (int i = 0; i < filePathArray.length; i++) {
            path.append("^");
            path.append(filePathArray[i]);
        }
        try {
            // cmd.exe /c opens the escaped path with whatever handles that file type; the calling
            // thread then waits three seconds before returning.
            Runtime.getRuntime().exec("cmd.exe /c \"" + path.toString() + "\"");
            Thread.sleep(3000);
        } catch (Exception e) {
            writeError(e);
        }
    }

    /**
     * Turns newlines into <br/> so a multi-line message shows on a Swing label as right-aligned
     * HTML.
     */
    public static String wrapForLabel(String s) {
        return "<html><p align=right>" + s.replaceAll("\n", "<br/>") + "</p><html>";
    }

    public static String wrapForLabelLeft(String s) {
        return "<html>" + s.replaceAll("\n", "<br/>") + "<html>";
    }
}
