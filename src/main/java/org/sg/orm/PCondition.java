/*
 * Holds one comparison for a query condition: a field against one value, against two values, or
 * against a second field, using an int code from the constants below. Every constructor marks the
 * type as PCONDITION, and the accessors expose each part for whatever builds the query.
 */
package org.sg.orm;

public class PCondition extends Condition {
    /**
     * Comparison codes stored in comparison; nothing here checks that a value lies in 0 to 8.
     */
    public static int MORE_THAN=0;
    public static int EQUAL=1;
    public static int LESS_THAN=2;
    public static int MORE_EQUAL=3;
    public static int LESS_EQUAL=4;
    public static int BETWEEN=5;
    public static int LIKE=6;
    public static int NOT_EQUAL=7;
    public static int START_AS=8;
    
    private String field1;
    private String field2;
    private String value1;
    private String value2;
    private int comparison;
    public PCondition(){
        this.setType(PCONDITION);
    }
    /**
     * Field against one value; field2 and value2 stay null.
     */
    public PCondition(String field,int compare,String value){
        this.setType(PCONDITION);
        field1=field;
        value1=value;
        this.comparison=compare;
    }
    /**
     * Field against two values; field2 stays null.
     */
    public PCondition(String field,int compare,String value1,String value2){
    	 this.setType(PCONDITION);
    	 this.field1=field;
    	 this.value1=value1;
    	 this.value2=value2;
    	 this.comparison=compare;
    }
    /**
     * Field against another field; value1 and value2 stay null.
     */
    public PCondition(String field1,String field2,int compare){
        this.setType(PCONDITION);
        this.field1=field1;
        this.field2=field2;
        this.comparison=compare;
    }
    public String getField1() {
        return field1;
    }
    public void setField1(String field1) {
        this.field1 = field1;
    }
    public String getField2() {
        return field2;
    }
    public void setField2(String field2) {
        this.field2 = field2;
    }
    public String getValue1() {
        return value1;
    }
    public void setValue1(String value1) {
        this.value1 = value1;
    }
    public String getValue2() {
        return value2;
    }
    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public int getComparison() {
        return comparison;
    }

    public void setComparison(int comparison) {
        this.comparison = comparison;
    }
}
