/*
 * Builds an optional clause from parallel arrays of condition texts and bound values, dropping any
 * condition whose value means "not given": Integer -1, a BigDecimal equal to -1, an empty String,
 * or null. getConds and getPrepValues filter with the same flags, so the kept '?' markers and
 * values stay aligned for DBUtil.run. For example, keyword "where", conds {"a=?","b=?"} and values
 * {-1,"x"} give " where b=?" and {"x"}. conds needs at least as many entries as values.
 */
package database;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SQLWhereClause {

  private boolean[] g_Is_valid;
  private String  g_Start_keyword = "";
  private String[] g_Conds = null;
  private Object[] g_PrepValues = null;

  public SQLWhereClause(String start_keyword, String[] conds, Object[] values) {
    g_Is_valid = new boolean[values.length];
    g_Start_keyword = start_keyword;
    g_Conds = conds;
    g_PrepValues = values;
    checkValidValues(values);
  }

  private void checkValidValues(Object[] values) {
    for (int i=0;i<values.length;++i) {
      g_Is_valid[i] = true;
      if (values[i] instanceof java.lang.Integer) {
        if (((java.lang.Integer)values[i]).intValue() == -1) g_Is_valid[i] = false;
      } else if (values[i] instanceof BigDecimal) {
        if (((BigDecimal)values[i]).doubleValue() == -1) g_Is_valid[i] = false;
      } else if (values[i] instanceof java.lang.String) {
        if (values[i].equals("")) g_Is_valid[i] = false;
      } else if (values[i] == null) {
        g_Is_valid[i] = false;
      }
    }
  }

  public String getConds() {
    String conds = "";
    for (int i=0;i<g_Is_valid.length;++i) {
      if (g_Is_valid[i]) {
        if (conds.length() > 0) conds += " and ";
        conds += g_Conds[i];
      }
    }
    // When no condition is kept, the result is an empty string, so the keyword is left out too.
    if (conds.length() > 0) conds = " " + g_Start_keyword  + " " + conds;
    return conds;
  }

  public Object[] getPrepValues() {
    ArrayList values = new ArrayList();
    for (int i=0;i<g_PrepValues.length;++i) {
      if (g_Is_valid[i]) {
        values.add(g_PrepValues[i]);
      }
    }
    return values.toArray();
  }

  public SQLWhereClause(String start_keyword, String[] conds, Object[] values, int[] dummy) {
    this(start_keyword, conds, values);
  }

  public int[] getPrepTypes() {
    return null;
  }

}
