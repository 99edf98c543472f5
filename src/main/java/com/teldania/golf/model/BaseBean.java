/*
 * Empty serializable base class that declares a fixed serialVersionUID.
 */
package com.teldania.golf.model;

import java.io.Serializable;

public class BaseBean implements Serializable {
	protected static final long serialVersionUID = -2695647635811369626L;

}
