/*
 * Holds the settings for a masked input field and its soft keyboard. The static short constants
 * are the codes allowed in each setting field, and each group counts up from 0, so the same number
 * means different things in different fields. The public fields start with usable defaults and can
 * be set directly. The copy constructor copies all 23 fields from another instance.
 */
package cn.zalreria.iprotect.plugin;

public class CEditTextAttrSet {

	// softkeyboard type
	public static final short SOFT_KBD_QWERTY = 0;
	public static final short SOFT_KBD_MONEY = 1;
	public static final short SOFT_KBD_NUMBER = 2;
	/**
	 * These codes go in softkbdView, not softkbdType, so SOFT_KBD_NO_EDITTEXT and SOFT_KBD_QWERTY
	 * share the value 0 without conflict.
	 */
	public static final short SOFT_KBD_NO_EDITTEXT = 0;
	public static final short SOFT_KBD_WITH_EDITTEXT = 1;

	// soft keyboard style
	public static final short SOFT_KBD_QWERTY_ALPHA_LOWER = 0;
	public static final short SOFT_KBD_QWERTY_ALPHA_UPPER = 1;
	public static final short SOFT_KBD_QWERTY_SYMBOL_1 = 2;
	public static final short SOFT_KBD_QWERTY_SYMBOL_2 = 3;
	
	// how to switch alpha and symbol ?
	public static final short SOFT_KBD_SWITCH_BETWEEN_ALPHA_SYMBOL = 0;
	public static final short SOFT_KBD_SWITCH_BETWEEN_ALPHA_NUMBER = 1;
	public static final short SOFT_KBD_SWITCH_ALPHA_SYMBOL_NUMBER = 2;
	
	// the work mode
	public static final short WORK_MODE_FOR_DEVELOPMENT = 0;
	public static final short WORK_MODE_FOR_PRODUCT = 1;
	public static final short WORK_MODE_FOR_PRODUCT_ADVANCE = 2;
	public static final short WORK_MODE_FOR_PRODUCT_SM2 = 3;
	public static final short WORK_MODE_FOR_TEST = 4;
	
	// random type of the softkeyboard letters
	public static final short SOFT_KBD_RANDOM_TYPE_ALL = 0;
	public static final short SOFT_KBD_RANDOM_TYPE_NUMBER = 1;
	
	// soft keyboard kdown mode
	public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0;
	public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 1;
	public static final short SOFT_KBD_MODE_KDOWN_NOPOP = 2;

	public static final short CONTENT_TYPE_INPUT_ANY = 0;
	public static final short CONTENT_TYPE_INPUT_NUM = 1;
	public static final short CONTENT_TYPE_INPUT_LETTER = 2;
	/**
	 * NUM, LETTER and PUNCT take the distinct bits 1, 2 and 4, and ANY is 0.
	 */
	public static final short CONTENT_TYPE_INPUT_PUNCT = 4;
	
	public static final short SOFT_KBD_FINISH_MODE_CLOSE = 0;
	public static final short SOFT_KBD_FINISH_MODE_NOT_CLOSE = 1;
	
	public static final float SOFT_KBD_HEIGHT_SCALE = 4.0f;
	
	//common properties
	public String name = "CC-iProtect plugin";
	/**
	 * Android ARGB color int: alpha 0xff, so opaque black.
	 */
	public int textColor = 0xff000000;
	public short softkbdType = SOFT_KBD_QWERTY;
	public short softkbdStype = SOFT_KBD_QWERTY_ALPHA_LOWER;
	public short softkbdView = SOFT_KBD_NO_EDITTEXT;
	public short softkbdMode = SOFT_KBD_MODE_KDOWN_CHANGE;
	public char maskChar = '*'; 
	public String accepts = "[:print:]+"; // POSIX printable character class
	/**
	 * Nothing here checks that minLength stays at or below maxLength; the defaults allow lengths 6
	 * to 12.
	 */
	public short maxLength = 12;
	public short minLength = 6;
	public boolean kbdRandom = true;
	public short kbdRandomType = SOFT_KBD_RANDOM_TYPE_ALL;
	public boolean kbdVibrator = false;
	public boolean adjustTime = false;
	public boolean clearWhenOpenKbd = true;
	public boolean clearWhenOnPause = true;
	public boolean outsideClose = true; // use to disable the outside touch close soft keyboard
	public boolean isZoomOut = false;
	/**
	 * Both literals are float, so this divides to about 0.667 rather than truncating to 0.
	 */
	public float zoomOutScaleX = 2.0f/3.0f;
	public float zoomOutScaleY = 2.0f/3.0f;

	//Advance properties
	public short contentType = CONTENT_TYPE_INPUT_ANY; //default value is ANY, can set NUM or LETTER
	public short switchMode = SOFT_KBD_SWITCH_BETWEEN_ALPHA_SYMBOL;
	public short finishMode = SOFT_KBD_FINISH_MODE_CLOSE; 
	
	/**
	 * Leaves every field at its initializer default.
	 */
	public CEditTextAttrSet() {
		
	}
	
	/**
	 * Adding a field to this class needs a matching line here, or copies keep that field's
	 * default; a null attrDef throws NullPointerException on the first read.
	 */
	public CEditTextAttrSet(CEditTextAttrSet attrDef) {
		this.name = attrDef.name;
		this.textColor = attrDef.textColor;
		this.softkbdType = attrDef.softkbdType;
		this.softkbdStype = attrDef.softkbdStype;
		this.softkbdView = attrDef.softkbdView;
		this.softkbdMode = attrDef.softkbdMode;
		this.maskChar = attrDef.maskChar;
		this.accepts = attrDef.accepts;
		this.maxLength = attrDef.maxLength;
		this.minLength = attrDef.minLength;
		this.kbdRandom = attrDef.kbdRandom;
		this.kbdRandomType = attrDef.kbdRandomType;
		this.kbdVibrator = attrDef.kbdVibrator;
		this.adjustTime = attrDef.adjustTime;
		this.clearWhenOpenKbd = attrDef.clearWhenOpenKbd;
		this.clearWhenOnPause = attrDef.clearWhenOnPause;
		this.outsideClose = attrDef.outsideClose;
		this.isZoomOut = attrDef.isZoomOut;
		this.zoomOutScaleX = attrDef.zoomOutScaleX;
		this.zoomOutScaleY = attrDef.zoomOutScaleY;
		this.contentType = attrDef.contentType;
		this.switchMode = attrDef.switchMode;
		this.finishMode = attrDef.finishMode;
	}
}
