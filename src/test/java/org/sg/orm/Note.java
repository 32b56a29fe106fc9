/*
 * Named bean stored in t_note, here through the jndi data source.
 */
package org.sg.orm;

public class Note extends Named {
}
