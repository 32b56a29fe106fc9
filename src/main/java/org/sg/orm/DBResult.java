/*
 * Holds a grid of Objects whose row and column counts are fixed by the constructor. Callers fill
 * it cell by cell with setData and read it back through typed getters. Each accessor catches any
 * runtime failure, such as an index outside the grid, a null cell or a wrong type, and rethrows it
 * as a plain Exception whose message is a short label followed by the cause's message.
 */
package org.sg.orm;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;

public class DBResult {
  /**
   * These counts come only from the constructor, so they give the grid size and not how many cells
   * were filled.
   */
  private int rows, cols;
  private Object[][] data;

  public int getRows() {
    return rows;
  }

  public int getCols() {
    return cols;
  }

  /**
   * A negative count makes the array creation throw. A zero count gives a grid where every access
   * throws.
   */
  public DBResult(int rownum, int colnum) {
    cols = colnum;
    rows = rownum;
    data = new Object[rownum][colnum];
  }

  /**
   * Returns true whenever the store succeeds; the only other outcome is an exception, for example
   * when therow equals rows.
   */
  public boolean setData(int therow, int thecol, Object d) throws Exception {
    try {

      data[therow][thecol] = d;
      return true;
    } catch (Exception e) {
      throw new Exception("setData():" + e.getMessage());
    }
  }

  public Object getObject(int therow, int thecol) throws Exception {
    try {
      return data[therow][thecol];
    } catch (Exception e) {
      throw new Exception("getObject():" + e.getMessage());
    }

  }
  
  /**
   * Parses the cell's toString, so Integer 7, Long 7 or String "7" all give 7. A Double 7.0
   * becomes "7.0", which fails to parse, and a null cell also throws.
   */
  public int getInt(int therow, int thecol) throws Exception {
    try {
      return Integer.parseInt(data[therow][thecol].toString());
    } catch (Exception e) {
      throw new Exception("getInt():" + e.getMessage());
    }

  }
  public double getDouble(int therow, int thecol) throws Exception {
	    try {
	      return Double.parseDouble(data[therow][thecol].toString());
	    } catch (Exception e) {
	      throw new Exception("getDouble():" + e.getMessage());
	    }

	  }

  /**
   * A null cell gives "" rather than null, so a caller cannot tell an empty string from an unset
   * cell.
   */
  public String getString(int therow, int thecol) throws Exception {
      String s = "";
      try {
        if (data[therow][thecol] != null) {
          s = data[therow][thecol].toString();
        }

        return s;
      } catch (Exception e) {

        throw new Exception("getString():" + e.getMessage());
      }

    }
  /**
   * A plain cast with no conversion: a null cell returns null and a cell of any other type throws.
   * getBlob and getClob below work the same way.
   */
  public Timestamp getTimestamp(int therow, int thecol) throws Exception {
      try {
        return (Timestamp) data[therow][thecol];
      } catch (Exception e) {

        throw new Exception("getString():" + e.getMessage());
      }

    }
  public Blob getBlob(int therow, int thecol) throws Exception{
	  try{
		  return (Blob)data[therow][thecol];
	  }
	  catch(Exception e){
		  throw new Exception("getBytes():"+e.getMessage()); 
	  }
  }
  public Clob getClob(int therow, int thecol) throws Exception{
	  try{
		  return (Clob)data[therow][thecol];
	  }
	  catch(Exception e){
		  throw new Exception("getBytes():"+e.getMessage()); 
	  }
  }
}
