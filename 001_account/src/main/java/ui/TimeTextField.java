/*
 * A time entry field whose mask is two characters, a colon and two characters. It shows --:--
 * until a time is set, and getInput reports both that placeholder and an all-blank mask as an
 * empty string.
 */
package ui;

import java.sql.Timestamp;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import util.TimeUtil;

public class TimeTextField extends JFormattedTextField {

    /**
     * Creates a new instance of TimeTextField
     */
    public TimeTextField() {

        setFormat();
        setValue("--:--");
        // The width of 45 is kept by TableLayout.addCell under its default size code, which uses a
        // nonzero current width.
        setSize(45, (int) getPreferredSize().getHeight());
    }

    public TimeTextField(Timestamp t) {
        this();
        
        String value = TimeUtil.getStringByTime(t);
        
        // An empty string from TimeUtil leaves the placeholder in place.
        if(!value.equals(""))
            setValue(value);
    }

    private void setFormat() {

        // 設定時間格式
        MaskFormatter fmt = null;

        try {
            // The * placeholder accepts any character, so the mask fixes only the colon's
            // position.
            fmt = new MaskFormatter("**:**");
        } catch (ParseException e) {
        }

        DefaultFormatterFactory fmtFactory = new DefaultFormatterFactory(fmt);

        setFormatterFactory(fmtFactory);
    }

    // 輸出輸入格值
    public String getInput() {

        if (getValue().equals("--:--")) {
            return "";
        }

        // The mask with a space in every character slot.
        if (getValue().equals("  :  ")) {
            return "";
        }

        return (String) getValue();
    }

    // 轉成時間輸出
    public Timestamp getTime(String date) {

        if (getValue() == null) {
            return null;
        }

        return TimeUtil.getDateByString(date, (String) getValue());
    }

    // 取得確認後資料，失敗仍回輸入值
    public String getCommittedInput() {

        try {
            // On a ParseException the value stays the last committed one, which getInput then
            // reports.
            commitEdit();
        } catch (ParseException e) {
        }

        return getInput();
    }
}
