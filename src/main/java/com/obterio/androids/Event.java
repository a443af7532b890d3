/*
 * Holds one string, set in the constructor and read back through getEvent.
 */
package com.obterio.androids;

/**
 * 事件
 */
public class Event {
    String event;
    public Event(String event){
        this.event=event;
    }

    /**
     * 取出传输的字符
     */
    public String getEvent(){
        return event;
    }
}
