/*
 * Exposes to WebView JavaScript a registry of named CKeyBoard instances, kept in two parallel
 * lists where index i of each list refers to the same keyboard. createKeyBoard registers a
 * keyboard under a name. Every other entry point finds the first entry whose name equals its
 * argument and forwards the call to that keyboard. When no name matches, methods without a return
 * value do nothing, and the others return a fixed default: 'E', 0, null, false or -1.
 * setStateInterface sends a keyboard's state callbacks back into the page by loading a javascript:
 * URL in the WebView.
 */
package cn.zalreria.iprotect.plugin;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zalreria.iprotect.utils.AlgUtils;

import java.util.ArrayList;
import java.util.List;

public class CWebProxyBridge {
	private WebView webView;
	private Context context;

	/**
	 * Must stay aligned with saKbdName: every add and remove happens at the same index in both
	 * lists.
	 */
	private List<CKeyBoard> cKeyBoards;
	private List<String> saKbdName;
	/**
	 * Capacity limit; once it is reached, creating a new keyboard evicts the oldest one.
	 */
	private final int KBD_MAX_NUM = 8;

	public CWebProxyBridge(Context context, WebView web) {
		this.context = context;
		webView = web;
		cKeyBoards = new ArrayList<CKeyBoard>();
		saKbdName = new ArrayList<String>();
	}

	@JavascriptInterface
	public void clearKeyBoard(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			// Because the stored name is the receiver of equals, a null name argument matches
			// nothing and the call does nothing.
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).clear();
				break;
			}
		}
	}

	@JavascriptInterface
	public void closeKeyBoard(String name) {
		for (int i = 0; i <cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).closeCKbd();
				break;
			}
		}
	}

	@JavascriptInterface
	public boolean createKeyBoard(String name) {
		if (name == null) {
			return false;
		}

		int size = cKeyBoards.size();
		for (int i = 0; i < size; i++) {
			if (saKbdName.get(i).equals(name)) {
				return true;
			}
		}

		// Eviction example: with 8 keyboards registered, a ninth name destroys the keyboard at
		// index 0 and removes it from both lists, then appends the new one at index 7.
		if (cKeyBoards.size() >= KBD_MAX_NUM) {
			cKeyBoards.get(0).destroy();
			cKeyBoards.remove(0);
			saKbdName.remove(0);
		}

		CKeyBoard cKeyBoard = new CKeyBoard(context, name);
		CEditTextAttrSet attrSet = new CEditTextAttrSet();
		attrSet.name = name;
		cKeyBoard.initCSoftKeyBoard(attrSet);
		cKeyBoards.add(cKeyBoard);
		saKbdName.add(name);
		return true;
	}

	@JavascriptInterface
	public void destroyKeyBoard(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				// The keyboard is destroyed before both lists drop index i, which keeps them
				// aligned. Breaking out afterwards avoids walking indices that shifted down after
				// the removal.
				cKeyBoards.get(i).destroy();
				cKeyBoards.remove(i);
				saKbdName.remove(i);
				break;
			}
		}
	}

	@JavascriptInterface
	public String getCipherText(String encAlgCode, String encKeyID, String encKeyBlob, String iVValue, String plainText) {
		StringBuffer resultText = new StringBuffer();
		// AlgUtils writes its result into resultText and returns a status code; only status 0
		// returns the text, and any other status returns null.
		return AlgUtils.getCipherText(encAlgCode, encKeyID, encKeyBlob, iVValue, plainText, resultText) == 0 ? resultText.toString() : null;
	}

	@JavascriptInterface
	public char getComplexDegree(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).getComplexDegree();
			}
		}

		// 'E' is the value returned when no keyboard has this name.
		return 'E';
	}

	@JavascriptInterface
	public short getLength(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).getLength();
			}
		}

		return 0;
	}

	@JavascriptInterface
	public String getMeasureValue(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).getMeasureValue();
			}
		}

		return null;
	}

	@JavascriptInterface
	public String getPinValue(String name, String pinKeyBlob) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).getPinValue(pinKeyBlob);
			}
		}

		return null;
	}

	@JavascriptInterface
	public String getValue(String name, String encAlgCode) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).getValue(encAlgCode);
			}
		}

		return null;
	}

	@JavascriptInterface
	public long getVersion(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).getVersion();
			}
		}

		return 0l;
	}

	@JavascriptInterface
	public String lastError(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).lastError();
			}
		}

		return null;
	}

	@JavascriptInterface
	public void openKeyBoard(String name) {

		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).openCKbd();
				break;
			}
		}
	}

	@JavascriptInterface
	public boolean publicKeyAppModulus(String name, String appPublicKeyModulus) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).publicKeyAppModulus(appPublicKeyModulus);
			}
		}

		return false;
	}

	@JavascriptInterface
	public boolean publicKeyECC(String name, String X, String Y) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).publicKeyECC(X, Y);
			}
		}

		return false;
	}

	@JavascriptInterface
	public boolean publicKeyModulus(String name, String publicKeyModulus) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).publicKeyModulus(publicKeyModulus);
			}
		}

		return false;
	}

	@JavascriptInterface
	public void setAccepts(String name, String chars) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setAccepts(chars);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setAlgorithmCode(String name, String encAlgCode) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setAlgorithmCode(encAlgCode);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setContentType(String name, int type) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setContentType(type);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setDictionaryFilter(String name, final String sFilterUrl) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setDictionaryFilter(sFilterUrl);
				break;
			}
		}

	}

	@JavascriptInterface
	public void setFinishMode(String name, short mode) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setFinishMode(mode);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setKeyBoardRandom(String name, boolean bRandom) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setSoftkbdRandom(bRandom);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setKeyBoardStyle(String name, short style) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setSoftkbdStyle(style);
				break;
			}
		}
	}
	@JavascriptInterface
	public void setKeyBoardType(String name, short type) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setSoftkbdType(type);
				// Type 0 also turns pop mode off; any other type changes only the keyboard type.
				// Pop mode is also set by setKeyBoardView, so whichever of the two runs last
				// decides it.
				if (type == 0) {
					cKeyBoards.get(i).setPopMode(false);
					return ;
				}
				break;
			}
		}
	}
	@JavascriptInterface
	public void setKeyBoardView(String name, short view) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setSoftkbdView(view);
				// View 1 also turns pop mode on; any other view value leaves pop mode unchanged.
				if (view == 1) {
					cKeyBoards.get(i).setPopMode(true);
					return ;
				} 
				break;
			}
		}
	}

	@JavascriptInterface
	public void setMaxLength(String name, short length) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setMaxLength(length);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setMinLength(String name, short length) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setMinLength(length);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setStateInterface(String name, String webFuncName) {

		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				// The function name is stored on the keyboard, and the callback below receives the
				// channel name as an argument.
				cKeyBoards.get(i).setWebViewStateFuncName(webFuncName);
				cKeyBoards.get(i).setStateInterface(new CKeyBoardStateInterface() {
					@Override
					public void receive(String channelName, String cKbdName, String cKbdInfo, int msgLength) {
						// Builds a call such as javascript:onKbd('pwd','info',3) from channel
						// "onKbd", name "pwd", info "info" and length 3. The two strings are
						// wrapped in single quotes, and the length is inserted as a bare number.
						webView.loadUrl("javascript:" + channelName + "(" + "'" + cKbdName + "'" + "," + "'" + cKbdInfo + "'" + "," + msgLength + ")");
					}
				});
				break;
			}		
		}
	}

	@JavascriptInterface
	public void setVibrator(String name, boolean open) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setVibrator(open);
				break;
			}
		}
	}

	@JavascriptInterface
	public void setZoomOut(String name, float sx, float sy) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				cKeyBoards.get(i).setZoomOut(sx, sy);
				break;
			}
		}
	}

	@JavascriptInterface
	public short verify(String name) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				return cKeyBoards.get(i).verify();
			}
		}
		// -1 is the value returned when no keyboard has this name.
		return -1;
	}
	/**
	 * Numeric overload of setKeyBoardRandom: mode 0 turns randomisation off, and any other value,
	 * including negatives, turns it on.
	 */
	@JavascriptInterface
	public void setKeyBoardRandom(String name, short mode) {
		for (int i = 0; i < cKeyBoards.size(); i++) {
			if (saKbdName.get(i).equals(name)) {
				if (mode == 0) {
					cKeyBoards.get(i).setSoftkbdRandom(false);
				} else {
					cKeyBoards.get(i).setSoftkbdRandom(true);
				}
				break;
			}
		}
	}


}
