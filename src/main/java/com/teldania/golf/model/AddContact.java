/*
 * A Contact whose equality and hash use only the inherited id, so AddContact objects with the same
 * id count as one; a plain Contact is never equal.
 */
package com.teldania.golf.model;

import java.io.Serializable;

public class AddContact extends Contact implements Serializable{
	private static final long serialVersionUID = -4233078916693545830L;
	
	@Override
	public int hashCode() {
		return this.id;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || (getClass() != o.getClass())) {
		    return false;
		}
		AddContact p = (AddContact) o;
		return (id == p.id);
	}
}
