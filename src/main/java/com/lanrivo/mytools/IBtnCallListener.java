/*
 * Declares a single no-argument, no-result callback method for implementers to fill in.
 */
package com.lanrivo.mytools;

public interface IBtnCallListener {
   
   public void transferMsg();
}
