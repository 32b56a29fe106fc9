/*
 * Groups conditions into a chain that starts at first; andCondition and orCondition walk getNext()
 * to the last link and join the new condition there with and or or.
 */
package org.sg.orm;

public class PConditionSet extends Condition {
    private Condition first;
    public PConditionSet(){
        this.setType(CONDITION_SET);
    }
    
    public Condition getFirst() {
        return first;
    }

    public void setFirst(Condition first) {
        this.first = first;
    }
    public void andCondition(Condition cd){
        // On an empty set the condition just becomes first, so no and/or link is recorded for it.
        if(first==null){
            this.first=cd;
        }else{
            Condition ret=first;
            while(ret.getNext()!=null){
                ret=ret.getNext();
            }
            try{
                ret.and(cd);
            }catch(Exception tex){
                tex.printStackTrace();
            }
        }
    }
    public void orCondition(Condition cd){
        if(first==null){
            this.first=cd;
        }else{
            Condition ret=first;
            while(ret.getNext()!=null){
                ret=ret.getNext();
            }
            try{
                ret.or(cd);
            }catch(Exception tex){
                tex.printStackTrace();
            }
        }
    }
}
