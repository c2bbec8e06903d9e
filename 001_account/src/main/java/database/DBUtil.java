/*
 * Runs all SQL through static helpers. A class initializer loads the HSQLDB driver and builds one
 * shared connection pool, pointed at a network server or a local file database depending on
 * Constants.DB_TYPE. Every run overload funnels into runSQL, which binds positional values,
 * executes the statement and copies the rows into a RecordList. Without a DBConn, runSQL opens and
 * finishes its own auto-commit connection; with one, the caller owns the commit.
 */
package database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import snaq.db.ConnectionPool;

import system.Constants;

import util.RecordList;
import util.Tools;
import util.WinUtil;

public class DBUtil {
	private static ConnectionPool gConnPool;
	private static boolean isDebugConnPool = false;
	static {
		try {
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (Exception e) {
			Tools.writeError(e);
		}

		String url = "";
		if (Constants.DB_TYPE.equals("network")) {
			url = "jdbc:hsqldb:hsql://" + Constants.DB_PATH + "/acts";
		} else {
			url = "jdbc:hsqldb:file:" + Constants.DB_PATH + "/acts";
		}

		// Every DBConn borrows from this one pool. A file URL opens the database in-process under
		// Constants.DB_PATH, while a network URL contacts an HSQLDB server at that location.
		gConnPool = new ConnectionPool("local", 8, 30, 180000L, url, Constants.DB_USER, Constants.DB_PASSWORD);

		if (isDebugConnPool) {
			gConnPool.setLog(new java.io.PrintWriter(System.out, true));
			gConnPool.getCustomLogger().setDebug(true);
		}
	}

	public static ConnectionPool getConnPool() {
		return gConnPool;
	}

	/**
	 * The probe takes the single-query path, so any failure is logged and yields an empty
	 * RecordList, which this reports as false.
	 */
	public static boolean isDBConnectable() {
		String sql = "select now() as d from dual";
		RecordList r = run(sql);
		return !r.isEmpty();
	}

	public static RecordList run(String sql) {
		return run(sql, null, null);
	}

	public static RecordList run(String sql, int pv) {
		return run(sql, new Object[] { new Integer(pv) }, null);
	}

	public static RecordList run(String sql, int pv, DBConn conn) {
		return run(sql, new Object[] { new Integer(pv) }, conn);
	}

	public static RecordList run(String sql, DBConn conn) {
		return run(sql, null, conn);
	}

	public static RecordList run(String sql, Object pv) {
		return run(sql, new Object[] { pv }, null);
	}

	public static RecordList run(String sql, Object[] pvs) {
		return run(sql, pvs, null);
	}

	public static RecordList run(String sql, Object[] pvs, DBConn conn) {
		return runSQL(sql, pvs, conn, false);
	}

	/**
	 * Returns the selected rows, or an empty RecordList for non-select statements and on any
	 * error. When showResult is true, a dialog also shows the changed row count or the error text.
	 */
	public static RecordList runSQL(String sql, Object[] pvs, DBConn conn,
			boolean showResult) {
		boolean is_single_query = false;
		// With no caller connection, an auto-commit connection is opened here and released by the
		// commit at the end.
		if (conn == null) {
			is_single_query = true;
			conn = new DBConn(is_single_query);
		}
		// If the caller's DBConn was rolled back or never got a connection, the method returns an
		// empty result without touching the database.
		if (!conn.isRunnable()) {
			Tools
					.writeException("The connection is not runnable(rollbacked or not ever begin)");
			return new RecordList();
		}

		RecordList r;
		PreparedStatement stat = null;
		try {
			stat = conn.getConn().prepareStatement(sql);
			setPrepareValue(stat, sql, pvs);
			// Only text starting with "select" (any case) after trimming is run as a query;
			// everything else goes through executeUpdate.
			if (sql.trim().toLowerCase().startsWith("select")) {
				ResultSet rs = stat.executeQuery();
				r = toRecordList(rs);
			} else {
				int row = stat.executeUpdate();
				r = new RecordList();
				if (showResult) {
					JOptionPane.showMessageDialog(null, row + " row(s) get changed", "Message",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch (Exception e) {
			// Rolling back marks the caller's DBConn unrunnable, so every later statement in the
			// same unit of work is refused until commit closes it.
			conn.rollback();
			Tools.writeError(e);
			Tools.writeError("error sql[ " + sql + " ]");
			if (showResult) {
				WinUtil.showMessage(null, "error sql[ " + sql + " ]\n" + e);
			}

			if (pvs != null) {
				String val = "";
				for (int i = 0; i < pvs.length; i++) {
					// Joins the values with commas; for example, {5, "x", null} is logged as
					// 5,x,null.
					val += pvs[i] + (i == pvs.length - 1 ? "" : ",");
				}
				Tools.writeError("prepared values[ " + val + " ]");
			}
			r = new RecordList();
		} finally {
			if (stat != null) {
				try {
					stat.close();
				} catch (SQLException e) {
					Tools.writeError(e);
				}
			}
		}

		// Closes the connection opened above; in single-query mode commit skips the JDBC commit
		// because auto-commit is on.
		if (is_single_query) {
			conn.commit();
		}

		return r;
	}

	/**
	 * Binds pvs by position after checking that their count equals the number of '?' characters
	 * anywhere in sql. A null pvs is accepted only when sql contains no '?'.
	 */
	private static void setPrepareValue(PreparedStatement stat, String sql,
			Object[] pvs) throws SQLException {
		int count = 0;
		for (int i = 0; i < sql.length(); i++) {
			char next = sql.charAt(i);
			if (next == '?')
				count++;
		}
		if (pvs == null) {
			if (count != 0)
				throw new SQLException(
						"no. of ? and prepare values does not match in sql");
			else
				return;
		}

		if (count != pvs.length)
			throw new SQLException(
					"no. of ? and prepare values does not match in sql");

		// Integer, BigDecimal, String and Timestamp values bind by their type. An empty String,
		// and any other type including null, binds as SQL NULL.
		for (int i = 0; i < pvs.length; i++) {
			if (pvs[i] instanceof java.lang.Integer) {
				stat.setInt(i + 1, (Integer) pvs[i]);
			} else if (pvs[i] instanceof BigDecimal) {
				stat.setBigDecimal(i + 1, (BigDecimal) pvs[i]);
			} else if (pvs[i] instanceof String) {
				if (pvs[i].equals("")) {
					stat.setNull(i + 1, java.sql.Types.NULL);
				} else {
					stat.setString(i + 1, (String) pvs[i]);
				}
			} else if (pvs[i] instanceof Timestamp) {
				stat.setTimestamp(i + 1, (Timestamp) pvs[i]);
			} else {
				stat.setNull(i + 1, java.sql.Types.NULL);
			}
		}
	}

	/**
	 * Copies each row under its lower-cased column label, storing NULL as -1 for integers, -1.0
	 * for decimals and "" for text. A NULL TIMESTAMP is stored as null, and columns of other types
	 * are skipped.
	 */
	private static RecordList toRecordList(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		RecordList r = new RecordList();
		int row = 0;
		int count = rsmd.getColumnCount();
		while (rs.next()) {
			r.setCurrentRow(row);
			for (int i = 0; i < count; i++) {
				String colName = rsmd.getColumnLabel(i + 1).toLowerCase();
				String colType = rsmd.getColumnTypeName(i + 1);
				if (colType.equals("INTEGER") || colType.equals("BIGINT")) {
					// The value is read first because wasNull only reports on the most recent get
					// call.
					rs.getInt(colName);
					if (rs.wasNull()) {
						r.setI(colName, -1);
					} else {
						r.setI(colName, rs.getInt(colName));
					}
				} else if (colType.equals("DECIMAL")) {
					if (rs.getBigDecimal(colName) == null) {
						r.setD(colName, -1.0);
					} else {
						r.setD(colName, rs.getBigDecimal(colName).doubleValue());
					}
				} else if (colType.equals("VARCHAR")
						|| colType.equals("LONGVARCHAR")
						|| colType.equals("CHARACTER")) {
					if (rs.getString(colName) == null) {
						r.setS(colName, "");
					} else {
						r.setS(colName, rs.getString(colName));
					}
				} else if (colType.equals("TIMESTAMP")) {
					r.setT(colName, rs.getTimestamp(colName));
				}
			}
			row++;
		}
		return r;
	}

	/**
	 * Builds a parenthesized IN list with Integers left raw and every other value quoted, with
	 * embedded quotes doubled. For example, [3, "it's"] gives " (3,'it''s')", and an empty list
	 * gives " ()".
	 */
	public static String getSQLInValues(ArrayList values) {
		StringBuffer s = new StringBuffer();
		s.append(" (");
		for (int i = 0; i < values.size(); i++) {
			if (!(values.get(i) instanceof Integer))
				s.append("'");
			// quotes inside quoted values are doubled so they stay literals
			if (!(values.get(i) instanceof Integer))
				s.append(values.get(i).toString().replace("'", "''"));
			else
				s.append(values.get(i).toString());
			if (!(values.get(i) instanceof Integer))
				s.append("'");
			if (i != values.size() - 1)
				s.append(",");
		}
		s.append(")");
		return s.toString();
	}

	/**
	 * Advances the sequence and returns the new value from row 0 of the one-row result.
	 */
	public static int getNextValueFor(String seq_name, DBConn conn) {
		seq_name = seq_name.toLowerCase();
		String sql = "select next value for " + seq_name + " as seq from dual";
		RecordList r = DBUtil.run(sql, conn);
		return r.getI("seq", 0);
	}

	/**
	 * Looks the sequence up by its upper-cased name in the system table without advancing it, and
	 * parses next_value from its text form.
	 */
	public static int getCurValueFor(String seq_name, DBConn conn) {
		seq_name = seq_name.toUpperCase();
		String sql = "select next_value from information_schema.system_sequences where sequence_name=?";
		RecordList r = DBUtil.run(sql, new String[] { seq_name }, conn);
		String s = r.getS("next_value", 0);
		return Integer.parseInt(s);
	}

	/**
	 * Restarts the sequence so that the next value it hands out is value.
	 */
	public static void setValueFor(String seq_name, int value, DBConn conn) {
		seq_name = seq_name.toLowerCase();
		String sql = "alter sequence " + seq_name + " restart with " + value;
		DBUtil.run(sql, null, conn);
	}

	public static RecordList select(String[] colNames, int[] colTypes,
			Object[] pvs, int[] colSizes, String sql) {
		return run(sql, pvs);
	}

	public static RecordList select(String[] colNames, int[] colTypes,
			Object[] pvs, int[] colSizes, String sql, DBConn conn) {
		return run(sql, pvs, conn);
	}

	public static RecordList select(String[] colNames, int[] colTypes,
			String sql) {
		return run(sql);
	}

	public static RecordList update(Object[] pvs, int[] colSizes, String sql,
			DBConn conn) {
		return run(sql, pvs, conn);
	}

	public static RecordList update(Object[] pvs, int[] colSizes, String sql) {
		return run(sql, pvs);
	}
}
