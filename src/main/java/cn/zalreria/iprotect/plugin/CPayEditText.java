/*
 * Builds a PIN-entry widget by stacking two children in a RelativeLayout: a CEditText that takes
 * the input, then a horizontal row of CircleView dots separated by fixed-width line views. After
 * each text change, the edit field's watcher calls initDatas, which shows one dot for each
 * character entered. Most public methods pass straight through to the CEditText. initialize must
 * run before any other method, because it is what creates cEditText and circleViews. The dot row
 * is added after the edit field, so it is drawn on top of it.
 */
package cn.zalreria.iprotect.plugin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zalreria.iprotect.view.CircleView;

public class CPayEditText extends RelativeLayout{
	/**
	 * Kept from the constructor because the child views are built later, in initialize, and need
	 * it.
	 */
	private Context context;
	private CEditText cEditText;
	private LinearLayout linearLayout;
	/**
	 * The number of dot slots and the edit field's maximum length; initialize replaces the default
	 * of 6 before any view is built.
	 */
	private int inputNumber = 6;
	private CircleView[] circleViews;

	/**
	 * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before the int cast; for
	 * example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
	 */
	public static int dip2px(Context context, float dip) {  
	       return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);  
	}

	private void initEdit(final CEditTextAttrSet attrSet, int drawableBackground){
		cEditText = new CEditText(context);
		cEditText.initialize(attrSet);
		// Uses inputNumber, which initialize has already set to num, so the field accepts exactly
		// as many characters as there are dots.
		cEditText.setMaxLength((short)inputNumber);
		cEditText.setBackgroundResource(drawableBackground);
		cEditText.setTextSize(0.0f);
		cEditText.addTextChangedListener(new TextWatcher() {           
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Runs after every edit, including clear(), so the dots always match the current text
			// length.
			@Override
			public void afterTextChanged(Editable s) {
				initDatas(s);
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT); 
		// MATCH_PARENT is -1, the same value RelativeLayout uses for a true rule, so this turns
		// CENTER_IN_PARENT on.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
		addView(cEditText, params);
	}

	private void initShowInput(int drawableBackground, int circleColor, int circleRadius, float width, int lineColor){

		linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundResource(drawableBackground);
		LayoutParams fillParent = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT); 
		linearLayout.setLayoutParams(fillParent);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(linearLayout);

		// Sized from inputNumber at build time; initDatas indexes this array up to inputNumber, so
		// the two must agree.
		circleViews = new CircleView[inputNumber];

		// A width of 0 with weight 1 makes every dot slot share the space left over after the
		// fixed-width separators equally.
		LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT); 
		lineViewParams.weight = 1;
		lineViewParams.gravity = Gravity.CENTER;

		// Separator width is given in dp and converted once here; every separator shares this
		// params object.
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(dip2px(context, width), LinearLayout.LayoutParams.MATCH_PARENT); 

		int circleRadiusX = dip2px(context, circleRadius);

		for (int i = 0; i < circleViews.length; i++) {
			LinearLayout linearLayout2 = new LinearLayout(context);
			linearLayout2.setLayoutParams(fillParent);

			CircleView circleView = new CircleView(context);
			circleView.setCircleRadius(circleRadiusX);
			circleView.setCirCleColor(circleColor);
			circleView.setVisibility(View.INVISIBLE);
			circleViews[i] = circleView;
			linearLayout.addView(circleView, lineViewParams);
			// Separators go only between dots, so 6 dots get 5 lines.
			if (i < circleViews.length-1) {
				View view = new View(context);
				view.setBackgroundColor(lineColor);
				linearLayout.addView(view,viewParams);
			}
		}
	}

	private void initStyle(int drawableBackground, int num, int circleColor, int circleRadius, float width, int lineColor){
		// Sets inputNumber again to the same num that initialize already stored, before the dot
		// row is built.
		inputNumber = num;
		initShowInput(drawableBackground, circleColor, circleRadius, width, lineColor);
	}

	/**
	 * These methods forward to the CEditText created in initialize, so calling one before
	 * initialize fails on a null field.
	 */
	public void clear(){
		cEditText.clear();
	}

	public void closeCKbd(){
		cEditText.closeCKbd();
	}

	public char getComplexDegree(){
		return cEditText.getComplexDegree();
	}

	public byte[] getEncryptedPinCode(){
		return cEditText.getEncryptedPinCode();
	}

	public short getLength(){
		return cEditText.getLength();
	}

	public String getMeasureValue(){
		return cEditText.getMeasureValue();
	}

	public String getPinValue(String input){
		return cEditText.getPinValue(input);
	}

	public String getReceiverAction(){
		return cEditText.getReceiverAction();
	}

	public String getValue(String input){
		return cEditText.getValue(input);
	}
	
	public long getVersion(){
		return cEditText.getVersion();
	}
	
	/**
	 * Makes dots 0 to n-1 visible and hides the rest; for example, length 3 with 6 slots shows
	 * dots 0 to 2 and hides 3 to 5. The loop is bounded by inputNumber, so text longer than the
	 * slot count just shows all dots. An empty text hides every dot.
	 */
	public void initDatas(Editable content) {
		if (content.length()==0) {
			for (int i = 0; i < inputNumber; i++) {
				circleViews[i].setVisibility(View.INVISIBLE);
			}
		}else {
			int n = content.length();
			for (int i = 0; i < inputNumber; i++) {
				if (i<n) {
					circleViews[i].setVisibility(View.VISIBLE);
				}else {
					circleViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Creates the edit field first, then the dot row, so the row is stacked on top; always returns
	 * true.
	 */
	public boolean initialize(final CEditTextAttrSet attrSet, int drawableBackground,int num, int circleColor, int circleRadius, float width, int lineColor){
		inputNumber = num;
		initEdit(attrSet, drawableBackground);
		initStyle(drawableBackground, num, circleColor, circleRadius, width, lineColor);
		return true;
	}

	public String lastError(){
		return cEditText.lastError();
	}


	public void onDestroy(){
		cEditText.onDestroy();
	}

	public void openCKbd(){
		cEditText.openCKbd();
	}

	public boolean publicKeyAppBlob(String appPublickKeyBlob){
		return cEditText.publicKeyAppBlob(appPublickKeyBlob);
	}

	public boolean publicKeyAppDER(String appPublicKeyDER){
		return cEditText.publicKeyAppDER(appPublicKeyDER);
	}

	public boolean publicKeyAppModulus(String appPublicKeyModulus){
		return cEditText.publicKeyAppModulus(appPublicKeyModulus);
	}

	public boolean publicKeyBlob(String publicKeyBlob){
		return cEditText.publicKeyBlob(publicKeyBlob);
	}

	public boolean publicKeyDER(String publicKeyDER){
		return cEditText.publicKeyDER(publicKeyDER);
	}

	public boolean publicKeyECC(String xStr, String yStr){
		return cEditText.publicKeyECC(xStr, yStr);
	}

	public boolean publicKeyModulus(String publicKeyModulus){
		return cEditText.publicKeyModulus(publicKeyModulus);
	}
	
	public void setAccepts(String accepts){
		cEditText.setAccepts(accepts);
	}

	public void setAlgorithmCode(String algCode){
		cEditText.setAlgorithmCode(algCode);
	}

	public void setCalcFactor(String factor){
		cEditText.setCalcFactor(factor);
	}

	public void setChallengeCode(byte[] factor){
		cEditText.setChallengeCode(factor);
	}

	public void setContentType(int type){
		cEditText.setContentType(type);
	}

	public void setDictionaryFilter(String filterStr){
		cEditText.setDictionaryFilter(filterStr);
	}

	public void setFinishMode(short mode){
		cEditText.setFinishMode(mode);
	}

	public void setHashRandom(String random){
		cEditText.setHashRandom(random);
	}

	public void setMaxLength(short length){
		cEditText.setMaxLength(length);
	}

	public void setMinLength(short length){
		cEditText.setMinLength(length);
	}

	public void setMode(short mode){
		cEditText.setMode(mode);
	}

	public void setSoftkbdMode(short whichMode){
		cEditText.setSoftkbdMode(whichMode);
	}

	public void setSoftkbdStype(short whichType){
		cEditText.setSoftkbdStype(whichType);
	}

	public void setSoftkbdType(short whichType){
		cEditText.setSoftkbdType(whichType);
	}

	public short verify(){
		return cEditText.verify();
	}

	/**
	 * The one- and two-argument constructors chain to the three-argument form, which only stores
	 * the context; no child views exist until initialize.
	 */
	public CPayEditText(Context context) {
		this(context, null);
	}

	public CPayEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CPayEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
}
