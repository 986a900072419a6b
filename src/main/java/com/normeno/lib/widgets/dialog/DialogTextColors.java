/*
 * Text colour resource ids for CommonDialog; -1 keeps the layout's colour.
 */
package com.normeno.lib.widgets.dialog;

public class DialogTextColors {
	public int titleColor = -1;
	public int contentColor = -1;
	public int buttonColor = -1;
}
