/*
 * Serializable callback that hands one result of type T to the caller.
 */
package com.normeno.lib.widgets.dialog;

import java.io.Serializable;

public interface CallBackInterface<T extends Object> extends Serializable {
	static final long serialVersionUID = 8604494830368708636L;

	public void callback(T result);
}
