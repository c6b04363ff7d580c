/*
 * Serializable holder for one long object id, which can be set directly or parsed from a decimal
 * string.
 */
package com.quamelia.ysmj.mobile.module.apponintment.entitys;

import java.io.Serializable;

public class ItemObject implements Serializable {
	private static final long serialVersionUID = 7277805015341309440L;
	private long object_id;

	public ItemObject(){
		
	}
	
	public ItemObject(String object_id, String object_name) {
		// Long.valueOf throws NumberFormatException when the text is null or not a valid number.
		this.object_id = Long.valueOf(object_id);
	}

	public long getObject_id() {
		return object_id;
	}

	public void setObject_id(long object_id) {
		this.object_id = object_id;
	}

}
