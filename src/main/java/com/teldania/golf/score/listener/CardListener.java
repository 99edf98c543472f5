/*
 * Callback for a click that carries a type code and a list position.
 */
package com.teldania.golf.score.listener;

/**
 * Title:CardListener
 * Description: ClickListener
 **/
public interface CardListener {
    void toClick(int mType, int position);
}
