/*
 * A checked exception that carries an optional message.
 */
package org.sg.util;

public class ParseException extends Exception {
  private static final long serialVersionUID = 3972698469035896265L;

  public ParseException(){
    super();
  }
  public ParseException(String arg0) {
    super(arg0);
  }
}
