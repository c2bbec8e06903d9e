/*
 * Wraps an HSQLDB connection pool in static helpers that run SQL and turn results into RecordList
 * objects. A static initializer loads the driver and builds the pool from Constants. Query helpers
 * end in run(sql, pvs, conn), which binds values through setPrepareValue, executes, and converts
 * select results with toRecordList. When no DBConn is passed, run creates one and commits it
 * itself; otherwise the caller owns the commit. Failures are logged and come back as an empty
 * RecordList rather than an exception.
 */
package org.beldatec.common.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.beldatec.common.Constants;
import org.beldatec.common.RecordList;
import org.beldatec.common.Tools;

import snaq.db.ConnectionPool;

public class DBUtil {
	
	private static ConnectionPool gConnPool;
	private static boolean isDebugConnPool = false;
	
	static {
		try {
			Class.forName( "org.hsqldb.jdbcDriver" );
		}
		catch (Exception e) {
			Tools.writeError( e );
		}
		String url = "";
		// A DB_TYPE of "network" gives a server URL; any other value opens the database "acts"
		// under DB_PATH as files.
		if ( Constants.DB_TYPE.equals( "network" ) )
			url = "jdbc:hsqldb:hsql://"+Constants.DB_PATH+"/acts";
		else
			url = "jdbc:hsqldb:file:"+Constants.DB_PATH+"/acts";
		gConnPool = new ConnectionPool( "local", 8, 30, 180000L, url, Constants.DB_USER, Constants.DB_PASSWORD);
		// isDebugConnPool starts false, so pool logging to standard output only happens if that
		// field is changed.
		if ( isDebugConnPool ) {
			gConnPool.setLog( new java.io.PrintWriter( System.out, true ) );
			gConnPool.getCustomLogger().setDebug( true );
		}
	}
	
	public static ConnectionPool getConnPool() {
		return gConnPool;
	}
	
	/**
	 * Because run logs errors and returns an empty list instead of throwing, an unreachable
	 * database shows up here as false.
	 */
	public static boolean isDBConnectable() {
		String sql = "select now() as d from dual";
		RecordList r = DBUtil.run( sql );
		return !r.isEmpty();
	}
	
	public static RecordList run ( String sql ) {
		return run( sql, (Object[])null, (DBConn)null );
	}
	
	public static RecordList run ( String sql, int pv ) {
		// The int is boxed to Integer so that setPrepareValue binds it with setInt.
		return run( sql, new Object[]{ new Integer( pv ) }, (DBConn)null );
	}
	
	public static RecordList run ( String sql, int pv, DBConn conn ) {
		return run( sql, new Object[]{ new Integer( pv ) }, conn );
	}
	
	public static RecordList run ( String sql, DBConn conn ) {
		return run( sql, (Object[])null, conn );
	}
	
	public static RecordList run ( String sql, Object pv ) {
		return run( sql, new Object[]{ pv }, (DBConn)null );
	}
	
	public static RecordList run ( String sql, Object[] pvs ) {
		return run( sql, pvs, (DBConn)null );
	}
	
	public static RecordList run ( String sql, Object[] pvs, DBConn conn ) {
		
		boolean is_single_query = false;
		if ( conn == null ) {
			is_single_query = true;
			conn = new DBConn( is_single_query );
		}
		
		// A connection that fails this check makes run skip the statement and return an empty
		// list.
		if ( !conn.isRunnable() ) {
			Tools.writeException( "The connection is not runnable(rollbacked or not ever begin)" );
			return new RecordList();
		}
		
		RecordList r;
		PreparedStatement stat = null;
		
		try {
			stat = conn.getConn().prepareStatement( sql );
			
			setPrepareValue( stat, sql, pvs );
			
			// The prefix check is case-sensitive, so "SELECT ..." or SQL with leading spaces goes
			// to executeUpdate, fails there and lands in the catch block.
			if ( sql.startsWith( "select" ) ) {
				ResultSet rs = stat.executeQuery();
				r = toRecordList( rs );
			}
			else {
				stat.executeUpdate();
				r = new RecordList();
			}
		}
		catch ( Exception e ) {
			// Rollback comes first so a caller's shared transaction is undone before logging.
			conn.rollback();
			Tools.writeError( e );
			Tools.writeError( "error sql[ "+sql+" ]" );
			// Bound values are logged comma-joined, e.g. {5, "ab"} is logged as "5,ab".
			if ( pvs != null ) {
				String val = "";
				for ( int i = 0; i < pvs.length; i++ )
					val += String.valueOf( pvs[ i ] )+(i==pvs.length-1?"":",");
				Tools.writeError( "prepared values[ "+val+" ]" );
			}
			r = new RecordList();
		}
		finally {
			if ( stat != null ) {
				try {
					stat.close();
				}
				catch ( SQLException e ) {
					Tools.writeError( e );
				}
			}
		}
		// Only a connection created by this call is committed here, including after a failure that
		// already rolled it back.
		if ( is_single_query )
			conn.commit();
		return r;
	}
	
	private static void setPrepareValue( PreparedStatement stat, String sql, Object[] pvs )
		throws SQLException {
		
		// Every '?' in the text is counted, including one inside a quoted literal, so "where a=?
		// and b='?'" counts 2 and needs two values.
		int count = 0;
		for ( int i = 0; i < sql.length(); i++ ) {
			char next = sql.charAt( i );
			if ( next == '?' )
				count ++;
		}
		
		// A null value array is accepted only when the SQL has no placeholders.
		if ( pvs == null ) {
			if ( count != 0 )
				throw new SQLException( "no. of ? and prepare values does not match in sql" );
			return;
		}
		else {
			if ( count != pvs.length )
				throw new SQLException( "no. of ? and prepare values does not match in sql" );
		}
		
		for ( int i = 0; i < pvs.length; i++ ) {
			// An empty String, null, and any type not listed here (for example Long) are bound as
			// SQL NULL.
			if ( pvs[ i ] instanceof Integer )
				stat.setInt( i+1, ( (Integer)pvs[ i ] ).intValue() );
			else if ( pvs[ i ] instanceof BigDecimal )
				stat.setBigDecimal( i+1, ( (BigDecimal)pvs[ i ] ) );
			else if ( pvs[ i ] instanceof String ) {
				if ( pvs[ i ].equals( "" ) ) {
					stat.setNull( i+1, java.sql.Types.NULL );
				}
				else
					stat.setString( i+1, (String)pvs[ i ] );
			}
			else if ( pvs[ i ] instanceof Timestamp ) 
				stat.setTimestamp( i+1, (Timestamp)pvs[ i ] );
			else {
				stat.setNull( i+1, java.sql.Types.NULL );
			}
		}
	}
	
	private static RecordList toRecordList ( ResultSet rs ) throws SQLException {
		
		ResultSetMetaData rsmd = rs.getMetaData();
		RecordList r = new RecordList();
		
		// The current row is set before the column loop so each setter writes into the row just
		// read.
		int row = 0;
		int count = rsmd.getColumnCount();
		while ( rs.next() ) {
			r.setCurrentRow( row );
			
			for ( int i = 0; i < count; i++ ) {
				// Labels are lowercased so callers read aliases such as "seq" or "next_value" in
				// lower case.
				String colName = rsmd.getColumnLabel( i+1 ).toLowerCase();
				String colType = rsmd.getColumnTypeName( i+1 );
				
				// The first getInt call only makes wasNull reflect this column; NULL is stored as
				// -1, which cannot be told apart from a stored -1.
				if ( colType.equals( "INTEGER" ) || colType.equals( "BIGINT" ) ) {
					rs.getInt( colName );
					if ( rs.wasNull() )
						r.setI(  colName, -1 );
					else
						r.setI(  colName, rs.getInt( colName ) );
				}
				else if ( colType.equals( "DECIMAL" ) ) {
					// A NULL decimal becomes -1.0; any other value is converted to double.
					if ( rs.getBigDecimal( colName ) == null )
						r.setD( colName, -1.0 );
					else
						r.setD( colName, rs.getBigDecimal( colName ).doubleValue() );
				}
				else if ( colType.equals( "VARCHAR" ) || colType.equals( "LONGVARCHAR" )
						|| colType.equals( "CHARACTER" ) ){
					// A NULL string becomes "", the reverse of setPrepareValue binding "" as NULL.
					if ( rs.getString( colName ) == null )
						r.setS(  colName, "" );
					else
						r.setS(  colName, rs.getString( colName ) );
				}
				else if ( colType.equals( "TIMESTAMP" ) ) {
					// Timestamps are stored as returned, possibly null; column types not matched
					// by any branch are not copied at all.
					r.setT(  colName, rs.getTimestamp( colName ) );
				}
			}
			row++;
		}
		return r;
	}
	
	/**
	 * Builds an SQL IN list: Integers stay bare and everything else is quoted, so [3, "O'Neil"]
	 * gives " (3,'O''Neil')" and an empty list gives " ()".
	 */
	public static String getSQLInValues( ArrayList values ) {
		
		StringBuffer s = new StringBuffer();
		s.append( " (" );
		for ( int i = 0; i < values.size(); i++ ) {
			if ( !( values.get(i) instanceof Integer ) )
				s.append( "'" );
			// quotes inside literal values are doubled so they stay inside the literal
			s.append( values.get(i) instanceof Integer ? values.get(i).toString()
					: values.get(i).toString().replace( "'", "''" ) );
			if ( !( values.get(i) instanceof Integer ) )
				s.append( "'" );
			if ( i != values.size() - 1 )
				s.append( "," );
		}
		s.append( ")" );
		
		return s.toString();
	}
	
	public static int getNextValueFor( String seq_name, DBConn conn ) {
		seq_name = seq_name.toLowerCase();
		// The name is concatenated into the SQL text rather than bound, because a sequence name
		// cannot be a placeholder.
		String sql = "select next value for "+seq_name+" as seq from dual";
		RecordList r = run( sql, conn );
		
		return r.getI( "seq", 0 );
	}
	
	public static int getCurValueFor( String seq_name, DBConn conn ) {
		// Upper case is used because the name is compared as a value against HSQLDB's catalog,
		// which stores unquoted names in upper case.
		seq_name = seq_name.toUpperCase();
		String sql = "select next_value from information_schema.system_sequences where sequence_name=?";
		RecordList r = run( sql, new String[]{ seq_name }, conn );
		
		String s = r.getS( "next_value", 0 );
		// next_value is the value the next call to getNextValueFor would return, read as text and
		// parsed.
		return Integer.parseInt( s );
	}
	
	public static void setValueFor( String seq_name, int value, DBConn conn ) {
		seq_name = seq_name.toLowerCase();
		// The restart value goes into the SQL text directly; the statement takes the executeUpdate
		// path in run.
		String sql = "alter sequence "+seq_name+" restart with "+value;
		run( sql, (Object[])null, conn );
	}
	
	public static RecordList select( String[] fieldNames, int[] fieldTypes, Object[] pvs,
			int[] fieldSizes, String sql ) {
		return run( sql, pvs );
	}
	
	public static RecordList select( String[] fieldNames, int[] fieldTypes, Object[] pvs,
			int[] fieldSizes, String sql, DBConn conn ) {
		return run( sql, pvs, conn );
	}
	
	public static RecordList select( String[] fieldNames, int[] fieldTypes, String sql ) {
		return run( sql );
	}
	
	/**
	 * Update SQL does not start with "select", so on success this returns an empty RecordList.
	 */
	public static RecordList update( Object[] pvs, int[] fieldSizes, String sql, DBConn conn ) {
		return run( sql, pvs, conn );
	}
	
	public static RecordList update( Object[] pvs, int[] fieldSizes, String sql ) {
		return run( sql, pvs );
	}
	
}
