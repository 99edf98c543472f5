/*
 * Callback contract: perform receives an Event holding a view, a value and a command.
 */
package com.teldania.golf.util;

import android.view.View;

public interface Ilistener {

	class Event{
		public View view;
		public Object value;
		public int command;
	}
	
	public void perform(Event e); 
	
}
