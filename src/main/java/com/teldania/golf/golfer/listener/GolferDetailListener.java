/*
 * Callback interface with three no-argument hooks: accept, ignore and updateData.
 */
package com.teldania.golf.golfer.listener;

public interface GolferDetailListener {

    public void accept();

    public void ignore();
    
    public void updateData();

}
