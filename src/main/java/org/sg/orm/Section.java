/*
 * Pairs a begin and an end int as two public mutable fields.
 */
package org.sg.orm;

public class Section {
    public int begin;
    public int end;
}
