package cn.zalreria.iprotect.plugin;

import android.util.Base64;
import android.view.MotionEvent;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.math.ec.ECPoint;

import java.io.DataOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;

/**
 * Java-side facade over one keyboard session. Each instance method forwards to a private method
 * that looks the handle up in Session. Once the handle is closed or unknown, getters return 0,
 * null, false or -1, and setters do nothing.
 */
public class CKbdJniLib {
    // iProtectHKB库的键盘引擎以Java实现(见Session); OpenGL绘制方法为空实现, 不绘制

    /**
     * 执行su并退出，返回值为0时视为设备已root*/
    private static synchronized boolean checkRoot(){
        // Runs su and asks it to exit at once. Only an exit code of 0 counts as root. A missing su
        // binary makes exec throw, and an interrupted waitFor throws too; both are caught and
        // reported as false.
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            // Blocks until the su process ends.
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally{
            // The stream is closed and the process destroyed on every path, so the child is not
            // left running. Errors here are only printed.
            try{
                if (os!=null) os.close();
                process.destroy();
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

    }

    public static boolean isRoot(){
        return checkRoot();
    }

    public int kbd_handle = -1;
    public String kbd_name = null;

    /**
     * Set only by setSurfaceCreated; this class never reads it.
     */
    public boolean isInitialized = false;
    public CKbdJniLib(String cKbdName){
        // Opening a name that is already open returns the existing handle. Two instances built
        // with the same name therefore share one session, with its input and its keys.
        kbd_handle = createNativeSession(cKbdName);
        kbd_name = cKbdName;
    }
    /**
    * <p>@Title: clearPlaintext</p>
    * <p>@Description: 清除当前输入的信息 </>
    * @return int 清除的密码元素个数 
    */
    public int clearPlaintext(){
        return clearNativePlaintext(kbd_handle);
    }
    public void destroy(){
        // After this the handle is gone from the registry, and further calls on this object return
        // defaults. A new CKbdJniLib with the same name gets a fresh handle and an empty session.
        destroyNativeSession(kbd_handle);
    }
    /**
    * <p>@Title: getCiphertext</p>
    * <p>@Description: 输入的密文 </>
    * @param randomkey 随机数据
    * @return String 输入的密文 
    */
    public String getCiphertext(String randomkey){
        // randomkey is appended after the typed text before encryption; null or empty encrypts the
        // text alone. The result is single-line Base64, or null when no key is set or encryption
        // fails, with the reason in lastError.
        return getNativeContent(kbd_handle, randomkey);
    }
    /**
    * <p>@Title: getComplexDegree</p>
    * <p>@Description: 输入的密码等级 </>
    * @return char	密码等级 
    */
    public char getComplexDegree(){
        return getNativeDegree(kbd_handle);
    }
    /**
    * <p>@Title: getKbdVibrator</p>
    * <p>@Description: 获得键盘按字键时是否振动 </>
    * @return boolean	按字键时是否振动 
    */
    public boolean getKbdVibrator(){
        return getNativeKbdVibrator(kbd_handle);
    }
    /**
    * <p>@Title: lastError</p>
    * <p>@Description: 最后一条错误信息</>
    * @return String 最后一条错误信息
     */
    public String lastError(){
        return getNativeLastError(kbd_handle);
    }
    /**
     * <p>@Title: getEncryptedPinCode</p>
     * <p>@Description: 输入的密码序列 </>
     * @return byte[]	 密码序列
     */
    public byte[] getEncryptedPinCode(){
        // Encrypts the typed text with nothing appended and returns the raw bytes, not Base64.
        return getNativeEncryptedPinCode(kbd_handle);
    }
    /**
     * <p>@Title: getMeasureValue</p>
     * <p>@Description: 密码强度测试</>
     * @return String 密码强度测试
     */
    public String getMeasureValue(){
        return getNativeMeasureValue(kbd_handle);
    }
    /**
     * <p>@Title: getPlaitextLen</p>
     * <p>@Description: 获取输入的信息长度 </>
     * @return short	 密码长度
     */
    public short getPlaitextLen(){
        return getNativeContentLen(kbd_handle);
    }
    /**
     * 获取键盘句柄*/
    public int getNativeHandle(){
        return kbd_handle;
    }
    /**
     * <p>@Title: getPinCiphertext</p>
     * <p>@Description: PIN输入的密文 </>
     * @param textkey 文本密钥
     * @return String	 PIN输入的密文
     */
    public String getPinCiphertext(String textkey){
        return getNativePinContent(kbd_handle, textkey);
    }
    /**
     * <p>@Title: getStringMessages</p>
     * <p>@Description: 键盘的自定义消息列表 </>
     * @return String[] 键盘的自定义消息列表
     */
    public String[] getStringMessages(){
        // A fixed list, independent of any session, so it still works after destroy.
        return getNativeMessages();
    }
    /**
     * <p>@Title: getVersion</p>
     * <p>@Description: 获取版本号</>
     * @return long 版本号
     */
    public long getVersion(){
        // Any open session reports 1; a closed or unknown handle reports 0.
        return getNativeVersion(kbd_handle);
    }
    /**
     * <p>@Title: publicKeyAppBlob</p>
     * <p>@Description: 设置BLOB格式RSA算法加密密钥 </>
     * @param value RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    public boolean publicKeyAppBlob(String value){
        // Same effect as publicKeyBlob: both store a PUBLICKEYBLOB-format RSA key.
        return setNativePublicKeyAppBlob(kbd_handle, value);
    }
    /**
     * <p>@Title: publicKeyAppDER</p>
     * <p>@Description: 设置DER格式SM2算法加密密钥 </>
     * @return boolean	true or false
     */
    public boolean publicKeyAppDER(String value){
        // Expects Base64 of a DER SubjectPublicKeyInfo holding an EC key. Any other key type
        // returns false.
        return setNativePublicKeyAppDER(kbd_handle, value);
    }
    /**
     * <p>@Title: publicKeyAppModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @return boolean	true or false
     */
    public boolean publicKeyAppModulus(String value){
        // Same effect as publicKeyModulus.
        return setNativePublicKeyAppModulus(kbd_handle, value);
    }
    /**
     * <p>@Title: publicKeyBlob</p>
     * <p>@Description: 设置BLOB格式RSA算法加密密钥 </>
     * @param value RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    public boolean publicKeyBlob(String value){
        return setNativePublicKeyBlob(kbd_handle, value);
    }
    /**
     * <p>@Title: publicKeyDER</p>
     * <p>@Description: 设置DER格式RSA算法加密密钥BASE64串 </>
     * @param value RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    public boolean publicKeyDER(String value){
        return setNativePublicKeyDER(kbd_handle, value);
    }
    /**
     * <p>@Title: publicKeyECC</p>
     * <p>@Description: 设置SM2算法加密密钥 </>
     * @param xValue SM2算法公钥X坐标
     * @param yValue SM2算法公钥Y坐标
     * @return boolean	true or false
     */
    public boolean publicKeyECC(String xValue, String yValue){
        // Coordinates are hexadecimal strings. A point that is not on sm2p256v1 is refused, and
        // the previous key is kept.
        return setNativePublicKeyECC(kbd_handle, xValue, yValue);
    }
    /**
     * <p>@Title: publicKeyModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @param value RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    public boolean publicKeyModulus(String value){
        // value is the Base64 of the unsigned big-endian modulus; the exponent is always 65537.
        return setNativePublicKeyModulus(kbd_handle, value);
    }
    /**
     * <p>@Title: setAccepts</p>
     * <p>@Description: 设置输入规则 </>
     * @param accepts 输入规则
     * @return void
     */
    public void setAccepts(String accepts){
        setNativeAccepts(kbd_handle, accepts);
    }
    /**
     * <p>@Title: setAlgorithmCode</p>
     * <p>@Description: 设置加密算法编号</>
     * @param algorithmCode 加密算法编号
     * @return void
     */
    public void setAlgorithmCode(String algorithmCode){
        setNativeAlgorithmCode(kbd_handle, algorithmCode);
    }
    /**
     * <p>@Title: setCalcFactor</p>
     * <p>@Description: 设置随机因字符串 </>
     * @return void
     */
    public void setCalcFactor(String kbdFactor){
        setNativeKbdFactor(kbd_handle, kbdFactor);
    }
    /**
     * <p>@Title: setChallengeCode</p>
     * <p>@Description: 设置挑战码 </>
     * @return void
     */
    public void setChallengeCode(byte[] challengeCode){
        setNativeChallengeCode(kbd_handle, challengeCode);
    }
    /**
     * <p>@Title: setContentType</p>
     * <p>@Description: 设置内容类型</>
     * @param type 内容类型
     * @return void
     */
    public void setContentType(int type){
        setNativeContentType(kbd_handle, type);
    }
    /**
     * <p>@Title: setDictionaryFilter</p>
     * <p>@Description: 设置内部词典过滤字符串 </>
     * @param dictionaryFilter 内部词典过滤字符串
     * @return void
     */
    public void setDictionaryFilter(String dictionaryFilter){
        setNativeDictionaryFilter(kbd_handle, dictionaryFilter);
    }
    /**
     * <p>@Title: setFinishMode</p>
     * <p>@Description: 设置键盘结束按键模式 </>
     * @param finishMode 按键模式
     * @return void
     */
    public void setFinishMode(short finishMode){
        setNativeFinishMode(kbd_handle, finishMode);
    }
    /**
     * <p>@Title: setHashRandom</p>
     * <p>@Description: 设置Hash随机字符串 </>
     * @return void
     */
    public void setHashRandom(String hashRandom){
        setNativeHashRandom(kbd_handle, hashRandom);
    }
    /**
     * <p>@Title: setKbdMode</p>
     * <p>@Description: 设置键盘模式 </>
     * @param kbdMode 键盘模式
     * @return void
     */
    public void setKbdMode(short kbdMode){
        setNativeKbdMode(kbd_handle, kbdMode);
    }
    /**
     * <p>@Title: setKbdVibrator</p>
     * <p>@Description: 设置键盘按字键时是否振动</>
     * @param kbdv 是否振动
     * @return void
     */
    public void setKbdVibrator(boolean kbdv){
        setNativeKbdVibrator(kbd_handle, kbdv);
    }
     /**
     * <p>@Title: setMaxLength</p>
     * <p>@Description: 设置密码框密码最大长度 </>
     * @param maxLength 密码最大长度
     * @return void
     */
    public void setMaxLength(short maxLength){
        // Lowering the limit does not trim text already typed; it only stops further character
        // keys.
        setNativeMaxLength(kbd_handle, maxLength);
    }
    /**
     * <p>@Title: setMinLength</p>
     * <p>@Description: 设置密码框密码最小长度 </>
     * @param minLength 密码最小长度
     * @return void
     */
    public void setMinLength(short minLength){
        // Checked only by verify, not while typing.
        setNativeMinLength(kbd_handle, minLength);
    }
    /**
     * <p>@Title: setMode</p>
     * <p>@Description: 设置模式 </>
     * @return void
     */
    public void setMode(short mode){
        setNativeMode(kbd_handle, mode);
    }
    /**
     * <p>@Title: setPopMode</p>
     * <p>@Description: 设置键盘窗口弹出方式</>
     * @param popupMode 键盘窗口弹出方式
     * @return void
     */
    public void setPopMode(boolean popupMode){
        setNativePopMode(kbd_handle, popupMode);
    }
    /**
     * <p>@Title: setKbdType</p>
     * <p>@Description: 设置键盘类型 </>
     * @param type 键盘类型
     * @return void
     */
    public void setKbdType(short type){
        // setKbdType, setKbdStyle, setKbdRandom and setKbdRandomType each rebuild the whole
        // layout, keeping the other three settings. Each rebuild reshuffles when random is on and
        // drops any key held down.
        setNativeKbdType(kbd_handle, type);
    }
    /**
     * <p>@Title: setKbdStyle</p>
     * <p>@Description: 设置键盘风格 </>
     * @param style 键盘风格
     * @return void
     */
    public void setKbdStyle(short style){
        setNativeKbdStyle(kbd_handle, style);
    }
    /**
     * <p>@Title: setKbdRandom</p>
     * <p>@Description: 设置键盘按键是否乱序 </>
     * @param random   false	有序	true	乱序
     * @return void
     */
    public void setKbdRandom(boolean random){
        setNativeKbdRandom(kbd_handle, random);
    }
    /**
     * <p>@Title: setKbdRandomType</p>
     * <p>@Description: 设置键盘乱序类型 </>
     * @param randomType 乱序类型
     * @return void
     */
    public void setKbdRandomType(short randomType){
        setNativeKbdRandomType(kbd_handle, randomType);
    }
    /**
     * <p>@Title: setSwitchMode</p>
     * <p>@Description: 设置热键状态</>
     * @param switchMode 热键状态
     * @return void
     */
    public void setSwitchMode(short switchMode){
        setNativeSwitchMode(kbd_handle, switchMode);
    }
    /**
     * <p>@Title: verify</p>
     * <p>@Description: 确定输入 </>
     * @return short 	确定输入结果
     */
    public short verify(){
        // A closed handle also yields -1, the same code as empty input.
        return getNativeVerify(kbd_handle);
    }

    /**
     * <p>@Title: setSurfaceCreated</p>
     * <p>@Description: 创建键盘Surface窗口 </>
     * @return void
     */
    public void setSurfaceCreated(){
        // Only this flag and setSurfaceChanged have any effect in this group; the other drawing
        // calls reach empty methods.
        isInitialized = true;
        setNativeSurfaceCreated(kbd_handle);
    }
    /**
     * <p>@Title: setSurfaceChanged</p>
     * <p>@Description: 设置Surface格式 </>
     * @return void
     */
    public void setSurfaceChanged( int format, int width, int height){
        setNativeSurfaceChanged(kbd_handle, format, width, height);
    }
    /**
     * <p>@Title: setSurfaceClose</p>
     * <p>@Description: 关闭Surface </>
     * @return void
     */
    public void setSurfaceClose(){
        setNativeSurfaceClose(kbd_handle);
    }
    /**
     * <p>@Title: setDrawFrame</p>
     * <p>@Description: 设置键盘Frame格式</>
     * @return void
     */
    public void setDrawFrame(){
        setNativeDrawFrame(kbd_handle);
    }
    /**
     * <p>@Title: setPopSurfaceCreated</p>
     * <p>@Description: 弹出键盘Surface窗口 </>
     * @return void
     */
    public void setPopSurfaceCreated(){
        setNativePopSurfaceCreated(kbd_handle);
    }
    /**
     * <p>@Title: setPopSurfaceChanged</p>
     * <p>@Description: 设置弹出键盘Surface格式 </>
     * @return void
     */
    public void setPopSurfaceChanged( int width, int height){
        setNativePopSurfaceChanged(kbd_handle, width, height);
    }
    /**
     * <p>@Title: setPopDrawFrame</p>
     * <p>@Description: 设置键盘DrawFrame格式</>
     * @return void
     */
    public void setPopDrawFrame( boolean revisable ){
        setNativePopDrawFrame(kbd_handle, revisable);
    }
    /**
     * <p>@Title: setPopTopSurfaceCreated</p>
     * <p>@Description: 弹出键盘Surface窗口 </>
     * @return void
     */
    public void setPopTopSurfaceCreated(){
        setNativePopTopSurfaceCreated(kbd_handle);
    }
    /**
     * <p>@Title: setPopTopSurfaceChanged</p>
     * <p>@Description: 设置键盘Surface格式 </>
     * @return void
     */
    public void setPopTopSurfaceChanged( int width, int height){
        setNativePopTopSurfaceChanged(kbd_handle, width, height);
    }
    /**
     * <p>@Title: setPopTopDrawFrame</p>
     * <p>@Description: 弹出键盘Frame格式</>
     * @return void
     */
    public void setPopTopDrawFrame(){
        setNativePopTopDrawFrame(kbd_handle);
    }
    /**
     * <p>@Title: setInputSurfaceCreated</p>
     * <p>@Description: 弹出键盘Surface窗口 </>
     * @return void
     */
    public void setInputSurfaceCreated(){
        setNativeInputSurfaceCreated(kbd_handle);
    }
    /**
     * <p>@Title: setInputSurfaceChanged</p>
     * <p>@Description: 设置键盘Surface格式 </>
     * @return void
     */
    public void setInputSurfaceChanged( int width, int height){
        setNativeInputSurfaceChanged(kbd_handle, width, height);
    }
    /**
     * <p>@Title: setInputDrawFrame</p>
     * <p>@Description: 弹出键盘Frame格式</>
     * @return void
     */
    public void setInputDrawFrame(){
        setNativeInputDrawFrame(kbd_handle);
    }

    /**
     * <p>@Title: touchEvent</p>
     * <p>@Description: 触摸事件</>
     * @param action 触摸类型  MotionEvent.ACTION_DOWN	MotionEvent.ACTION_UP
     * @param xPos x轴位置
     * @param yPos y轴位置
     * @return int 键盘当前状态
     */
    public int touchEvent(int action, float xPos, float yPos){
        // A closed handle also yields -1, the same code as a touch off any key.
        return setNativeTouchPos(kbd_handle, action, xPos, yPos);
    }


    /**
     * <p>@Title: createNativeSession</p>
     * <p>@Description: 创建iProtectHKB库连接 </>
     * @param kdb_name 键盘ID
     * @return int 句柄
     */
    private int createNativeSession(String kdb_name) { return Session.open(kdb_name); }
    /**
     * <p>@Title: destroyNativeSession</p>
     * <p>@Description: 关闭句柄 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private void destroyNativeSession(int kbd_handle) { Session.close(kbd_handle); }
    /**
     * <p>@Title: clearNativePlaintext</p>
     * <p>@Description: 清除当前输入的信息 </>
     * @param kbd_handle 句柄
     * @return int 清除的密码元素个数 
     */
    private int clearNativePlaintext(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? 0 : s.clear(); }
    /**
     * <p>@Title: getNativeContent</p>
     * <p>@Description: 获取输入的密文 </>
     * @param kbd_handle 句柄
     * @param randomkey 随机数据
     * @return String 输入的密文 
     */
    private String getNativeContent(int kbd_handle, String randomkey) { Session s = Session.get(kbd_handle); return s == null ? null : s.cipherText(randomkey); }
    /**
     * <p>@Title: getNativeDegree</p>
     * <p>@Description: 输入的密码等级 </>
     * @param kbd_handle 句柄
     * @return char	密码等级 
     */
    private char getNativeDegree(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? 0 : s.degree(); }
    /**
     * <p>@Title: getNativeKbdVibrator</p>
     * <p>@Description: 获得键盘按字键时是否振动 </>
     * @param kbd_handle 句柄
     * @return boolean	按字键时是否振动 
     */
    private boolean getNativeKbdVibrator(int kbd_handle) { Session s = Session.get(kbd_handle); return s != null && s.kbdVibrator; }

    /** <p>@Title: getNativeLastError</p>
     * <p>@Description: 最后一条错误信息</>
     * @param kbd_handle 句柄
     * @return String 最后一条错误信息
     */
    private String getNativeLastError(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? null : s.lastError; }

    /**
     * <p>@Title: getNativeEncryptedPinCode</p>
     * <p>@Description: 输入的密码序列 </>
     * @param kbd_handle 句柄
     * @return byte[]	 密码序列
     */
    private byte[] getNativeEncryptedPinCode(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? null : s.encrypt(null); }
    /**
     * <p>@Title: getNativeContentLen</p>
     * <p>@Description: 输入的信息长度 </>
     * @param kbd_handle 句柄
     * @return short	 密码长度
     */
    private short getNativeContentLen(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? 0 : s.length(); }
    /**
     * <p>@Title: getNativePinContent</p>
     * <p>@Description: PIN输入的密文 </>
     * @param kbd_handle 句柄
     * @param textkey 文本密钥
     * @return String	 PIN输入的密文
     */
    private String getNativePinContent(int kbd_handle, String textkey) { Session s = Session.get(kbd_handle); return s == null ? null : s.cipherText(textkey); }
    /**
     * <p>@Title: getNativeMessages</p>
     * <p>@Description: 键盘的自定义消息列表 </>
     * @return String[] 键盘的自定义消息列表
     */
    private String[] getNativeMessages() { return new String[] {"检测到调试器，请注意输入安全", "输入长度已达上限"}; }
    /**
     * <p>@Title: getNativeVersion</p>
     * <p>@Description: 获取版本号</>
     * @param kbd_handle 句柄
     * @return long 版本号
     */
    private long getNativeVersion(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? 0 : 1L; }
    /**
     * <p>@Title: setNativePublicKeyAppBlob</p>
     * <p>@Description: 设置BLOB格式RSA算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKey RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private boolean setNativePublicKeyAppBlob(int kbd_handle, String publicKey) { Session s = Session.get(kbd_handle); return s != null && s.setPublicKey(Session.KEY_BLOB, publicKey, null); }
    /**
     * <p>@Title: setNativePublicKeyAppDER</p>
     * <p>@Description: 设置DER格式SM2算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKeyAppDER 设置的密钥
     * @return boolean	true or false
     */
    private boolean setNativePublicKeyAppDER(int kbd_handle, String publicKeyAppDER) { Session s = Session.get(kbd_handle); return s != null && s.setPublicKey(Session.KEY_SM2_DER, publicKeyAppDER, null); }
    /**
     * <p>@Title: setNativePublicKeyAppModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @param kbd_handle 句柄
     * @param publicKeyAppModulus RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private boolean setNativePublicKeyAppModulus(int kbd_handle, String publicKeyAppModulus) { Session s = Session.get(kbd_handle); return s != null && s.setPublicKey(Session.KEY_MODULUS, publicKeyAppModulus, null); }
    /**
     * <p>@Title: setNativePublicKeyBlob</p>
     * <p>@Description: 设置BLOB格式RSA算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKeyBlob RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private boolean setNativePublicKeyBlob(int kbd_handle, String publicKeyBlob) { Session s = Session.get(kbd_handle); return s != null && s.setPublicKey(Session.KEY_BLOB, publicKeyBlob, null); }
    /**
     * <p>@Title: setNativePublicKeyDER</p>
     * <p>@Description: 设置DER格式RSA算法加密密钥BASE64串 </>
     * @param kbd_handle 句柄
     * @param publicKeyDER RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private boolean setNativePublicKeyDER(int kbd_handle, String publicKeyDER) { Session s = Session.get(kbd_handle); return s != null && s.setPublicKey(Session.KEY_DER, publicKeyDER, null); }
    /**
     * <p>@Title: setNativePublicKeyECC</p>
     * <p>@Description: 设置SM2算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKeyECCX SM2算法公钥X坐标
     * @param publicKeyECCY SM2算法公钥Y坐标
     * @return boolean	true or false
     */
    private boolean setNativePublicKeyECC(int kbd_handle, String publicKeyECCX, String publicKeyECCY) { Session s = Session.get(kbd_handle); return s != null && s.setPublicKey(Session.KEY_ECC, publicKeyECCX, publicKeyECCY); }
    /**
     * <p>@Title: setNativePublicKeyModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @param kbd_handle 句柄
     * @param publicKeyModulus RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private boolean setNativePublicKeyModulus(int kbd_handle, String publicKeyModulus) { Session s = Session.get(kbd_handle); return s != null && s.setPublicKey(Session.KEY_MODULUS, publicKeyModulus, null); }
    /**
     * <p>@Title: setNativeAccepts</p>
     * <p>@Description: 设置输入规则 </>
     * @param kbd_handle 句柄
     * @param accepts 输入规则
     * @return void
     */
    private void setNativeAccepts(int kbd_handle, String accepts) { Session s = Session.get(kbd_handle); if (s != null) s.accepts = accepts; }
    /**
     * <p>@Title: setNativeAlgorithmCode</p>
     * <p>@Description: 设置加密算法编号</>
     * @param kbd_handle 句柄
     * @param algorithmCode 加密算法编号
     * @return void
     */
    private void setNativeAlgorithmCode(int kbd_handle, String algorithmCode) { Session s = Session.get(kbd_handle); if (s != null) s.algorithmCode = algorithmCode; }
    /**
     * <p>@Title: setNativeChallengeCode</p>
     * <p>@Description: 设置挑战码 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativeChallengeCode(int kbd_handle, byte[] challengeCode) { Session s = Session.get(kbd_handle); if (s != null) s.challengeCode = challengeCode; }
    /**
     * <p>@Title: setNativeContentType</p>
     * <p>@Description: 设置内容类型</>
     * @param kbd_handle 句柄
     * @param type 内容类型
     * @return void
     */
    private void setNativeContentType(int kbd_handle, int type) { Session s = Session.get(kbd_handle); if (s != null) s.contentType = type; }
    /**
     * <p>@Title: setNativeDictionaryFilter</p>
     * <p>@Description: 设置内部词典过滤字符串 </>
     * @param kbd_handle 句柄
     * @param dictionaryFilter 内部词典过滤字符串
     * @return void
     */
    private void setNativeDictionaryFilter(int kbd_handle, String dictionaryFilter) { Session s = Session.get(kbd_handle); if (s != null) s.dictionaryFilter = dictionaryFilter; }
    /**
     * <p>@Title: setNativeDrawFrame</p>
     * <p>@Description: 设置键盘绘制</>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativeDrawFrame(int kbd_handle) { }
    /**
     * <p>@Title: setNativeFinishMode</p>
     * <p>@Description: 设置键盘结束按键模式 </>
     * @param kbd_handle 句柄
     * @param finishMode 完成键模式
     * @return void
     */
    private void setNativeFinishMode(int kbd_handle, short finishMode) { Session s = Session.get(kbd_handle); if (s != null) s.finishMode = finishMode; }
    /**
     * <p>@Title: setNativeHashRandom</p>
     * <p>@Description: 设置Hash随机字符串 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativeHashRandom(int kbd_handle, String hashRandom) { Session s = Session.get(kbd_handle); if (s != null) s.hashRandom = hashRandom; }
    /**
     * <p>@Title: setNativeKbdFactor</p>
     * <p>@Description: 设置随机因字符串 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativeKbdFactor(int kbd_handle, String calcFactor) { Session s = Session.get(kbd_handle); if (s != null) s.calcFactor = calcFactor; }
    /**
     * <p>@Title: setNativeKbdMode</p>
     * <p>@Description: 设置键盘模式 </>
     * @param kbd_handle 句柄
     * @param kbdMode 键盘模式
     * @return void
     */
    private void setNativeKbdMode(int kbd_handle, short kbdMode) { Session s = Session.get(kbd_handle); if (s != null) s.kbdMode = kbdMode; }
    /**
     * <p>@Title: setNativeKbdVibrator</p>
     * <p>@Description: 设置键盘按字键时是否振动</>
     * @param kbd_handle 句柄
     * @param kbdVibrator 是否振动
     * @return void
     */
    private void setNativeKbdVibrator(int kbd_handle, boolean kbdVibrator) { Session s = Session.get(kbd_handle); if (s != null) s.kbdVibrator = kbdVibrator; }
    /**
     * <p>@Title: setNativeMaxLength</p>
     * <p>@Description: 设置密码框密码最大长度 </>
     * @param kbd_handle 句柄
     * @param maxLength 密码最大长度
     * @return void
     */
    private void setNativeMaxLength(int kbd_handle, short maxLength) { Session s = Session.get(kbd_handle); if (s != null) s.maxLength = maxLength; }
    /**
     * <p>@Title: setNativeMinLength</p>
     * <p>@Description: 设置密码框密码最小长度 </>
     * @param kbd_handle 句柄
     * @param minLength 密码最小长度
     * @return void
     */
    private void setNativeMinLength(int kbd_handle, short minLength) { Session s = Session.get(kbd_handle); if (s != null) s.minLength = minLength; }
    /**
     * <p>@Title: setNativeKbdRandomType</p>
     * <p>@Description: 设置键盘乱序类型 </>
     * @param kbd_handle 句柄
     * @param randomType 乱序类型
     * @return void
     */
    private void setNativeKbdRandomType(int kbd_handle, short randomType) { Session s = Session.get(kbd_handle); if (s != null) s.setKeys(s.kbdType, s.kbdStyle, s.kbdRandom, randomType); }
    /**
     * <p>@Title: setNativeMode</p>
     * <p>@Description: 设置模式 </>
     * @param kbd_handle 句柄
     * @param mode 模式
     * @return void
     */
    private void setNativeMode(int kbd_handle, short mode) { Session s = Session.get(kbd_handle); if (s != null) s.mode = mode; }
    /**
     * <p>@Title: setNativePopMode</p>
     * <p>@Description: 设置键盘窗口弹出方式</>
     * @param kbd_handle 句柄
     * @param popupMode 键盘窗口弹出方式
     * @return void
     */
    private void setNativePopMode( int kbd_handle, boolean popupMode ) { Session s = Session.get(kbd_handle); if (s != null) s.popMode = popupMode; }
    /**
     * <p>@Title: setNativeKbdType</p>
     * <p>@Description: 设置键盘类型 </>
     * @param kbd_handle 句柄
     * @param kbdType 键盘类型
     * @return void
     */
    private void setNativeKbdType(int kbd_handle, short kbdType) { Session s = Session.get(kbd_handle); if (s != null) s.setKeys(kbdType, s.kbdStyle, s.kbdRandom, s.kbdRandomType); }
    /**
     * <p>@Title: setNativeKbdStyle</p>
     * <p>@Description: 设置键盘风格 </>
     * @param kbd_handle 句柄
     * @param kbdStyle 键盘风格
     * @return void
     */
    private void setNativeKbdStyle(int kbd_handle, short kbdStyle) { Session s = Session.get(kbd_handle); if (s != null) s.setKeys(s.kbdType, kbdStyle, s.kbdRandom, s.kbdRandomType); }
    /**
     * <p>@Title: setNativeKbdRandom</p>
     * <p>@Description: 设置键盘按键是否乱序 </>
     * @param kbd_handle 句柄
     * @param kbdRandom 键盘按键是否乱序
     * @return void
     */
    private void setNativeKbdRandom(int kbd_handle, boolean kbdRandom) { Session s = Session.get(kbd_handle); if (s != null) s.setKeys(s.kbdType, s.kbdStyle, kbdRandom, s.kbdRandomType); }
    /**
     * <p>@Title: setNativeSwitchMode</p>
     * <p>@Description: 设置热键状态</>
     * @param kbd_handle 句柄
     * @param switchMode 热键状态
     * @return void
     */
    private void setNativeSwitchMode(int kbd_handle, short switchMode) { Session s = Session.get(kbd_handle); if (s != null) s.switchMode = switchMode; }
    /**
     * <p>@Title: setNativeSurfaceCreated</p>
     * <p>@Description: 设置窗口绘制层</>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativeSurfaceCreated(int kbd_handle) { }
    /**
     * <p>@Title: setNativeSurfaceChanged</p>
     * <p>@Description: 设置窗口绘制层</>
     * @param kbd_handle 句柄
     * @param format 绘图格式
     * @param width 宽
     * @param height 高
     * @return void
     * */
    private void setNativeSurfaceChanged(int kbd_handle, int format, int width, int height) { Session s = Session.get(kbd_handle); if (s != null) s.setSize(format, width); /* 调用方传入(宽, 高, 竖屏) */ }
    /**
     * <p>@Title: setNativeSurfaceClose</p>
     * <p>@Description: 释放绘制层</>
     * @param kbd_handle 句柄
     * @return void
     * */
    private void setNativeSurfaceClose(int kbd_handle) { }
    /**
     * <p>@Title: setNativePopSurfaceCreated</p>
     * <p>@Description: 弹出键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativePopSurfaceCreated(int kbd_handle) { }
    /**
     * <p>@Title: setNativePopSurfaceChanged</p>
     * <p>@Description: 设置窗口绘制格式</>
     * @param kbd_handle 句柄
     * @param width 宽
     * @param height 高
     * @return void
     */
    private void setNativePopSurfaceChanged(int kbd_handle, int width, int height) { }
    /**
     * <p>@Title: setNativePopDrawFrame</p>
     * <p>@Description: 设置弹出键盘绘制</>
     * @param kbd_handle 句柄
     * @param revisable 改变是否可见
     * @return void
     */
    private void setNativePopDrawFrame(int kbd_handle, boolean revisable) { }
    /**
     * <p>@Title: setNativePopTopSurfaceCreated</p>
     * <p>@Description: 设置顶层位置为弹出键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativePopTopSurfaceCreated(int kbd_handle) { }
    /**
     * <p>@Title: setNativePopTopSurfaceChanged</p>
     * <p>@Description: 设置窗口绘制格式</>
     * @param kbd_handle 句柄
     * @param width 宽
     * @param height 高
     * @return void
     */
    private void setNativePopTopSurfaceChanged(int kbd_handle, int width, int height) { }
    /**
     * <p>@Title: setNativePopTopDrawFrame</p>
     * <p>@Description: 设置弹出键盘绘制</>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativePopTopDrawFrame(int kbd_handle) { }
    /**
     * <p>@Title: setNativeInputSurfaceCreated</p>
     * <p>@Description: 弹出查看信息的键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativeInputSurfaceCreated(int kbd_handle) { }
    /**
     * <p>@Title: setNativeInputSurfaceChanged</p>
     * <p>@Description: 查看信息窗口的绘制格式</>
     * @param kbd_handle 句柄
     * @param width 宽
     * @param height 高
     * */
    private void setNativeInputSurfaceChanged(int kbd_handle, int width, int height) { }
    /**
     * <p>@Title: setNativeInputDrawFrame</p>
     * <p>@Description: 弹出查看信息的键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private void setNativeInputDrawFrame(int kbd_handle) { }
    /**
     * <p>@Title: setNativeTouchPos</p>
     * <p>@Description: 触摸事件</>
     * @param kbd_handle 句柄
     * @param action 触摸类型  MotionEvent.ACTION_DOWN	MotionEvent.ACTION_UP
     * @param xPos x轴位置
     * @param yPos y轴位置
     * @return int 键盘當前狀態
     */
    private int setNativeTouchPos(int kbd_handle, int action, float xPos, float yPos) { Session s = Session.get(kbd_handle); return s == null ? -1 : s.touch(action, xPos, yPos); }
    /**
     * <p>@Title: getNativeVerify</p>
     * <p>@Description: 确认登录键输入</>
     * @param kbd_handle 句柄
     * @return short 确认登录键输入
     */
    private short getNativeVerify(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? -1 : s.verify(); }
    /**
     * <p>@Title: getNativeMeasureValue</p>
     * <p>@Description: 密码强度测试</>
     * @return String 密码强度测试
     */
    private String getNativeMeasureValue(int kbd_handle) { Session s = Session.get(kbd_handle); return s == null ? null : s.measureValue(); }

    /**
     * 键盘会话: 按名称与句柄保存的键位、输入内容、校验规则与加密公钥
     */
    private static final class Session {
        /**
         * Key kinds for setPublicKey. Setting a key of one algorithm clears the key of the other,
         * so encrypt always uses the key set last.
         */
        static final int KEY_MODULUS = 0;
        static final int KEY_DER = 1;
        static final int KEY_BLOB = 2;
        static final int KEY_SM2_DER = 3;
        static final int KEY_ECC = 4;
        /**
         * Control keys have multi-character labels. setKeys shuffles, and touch types, only
         * one-character labels, so these keys never move and are never typed.
         */
        private static final String DEL = "DEL", SWITCH = "SWITCH", CLOSE = "CLOSE", FINISH = "FINISH";
        private static final int STATE_FULL = 524289;
        /**
         * Both maps are changed only under the class lock in open and close, and always hold the
         * same sessions.
         */
        private static final Map<String, Session> byName = new HashMap<String, Session>();
        private static final Map<Integer, Session> byHandle = new HashMap<Integer, Session>();
        /**
         * Handles count up from 1 and are never reused, so a closed handle cannot reach a later
         * session.
         */
        private static int nextHandle = 1;

        final int handle;
        final String name;
        private final StringBuilder text = new StringBuilder();
        // 以下选项只保存, 其含义在原库中
        String algorithmCode, calcFactor, hashRandom;
        byte[] challengeCode;
        short kbdMode, mode, switchMode, finishMode = 0;
        boolean popMode;
        // 校验规则
        String accepts = "[:print:]+";
        String dictionaryFilter;
        int contentType = 0;
        short maxLength = 12, minLength = 6;
        // 键位
        short kbdType = 0, kbdStyle = 0, kbdRandomType = 0;
        boolean kbdRandom = false, kbdVibrator = false;
        String lastError = "";
        /**
         * These defaults keep keyAt usable before any surface size arrives. setSize replaces them
         * only with positive values.
         */
        private int width = 320, height = 188;
        private int rows, cols;
        private String[] keys;
        /**
         * Index of the key under the last ACTION_DOWN, or -1. touch commits a key only when
         * ACTION_UP lands on this same index.
         */
        private int pressed = -1;
        private PublicKey rsaKey;
        private ECPublicKeyParameters sm2Key;

        private Session(int handle, String name) {
            this.handle = handle;
            this.name = name;
            // Builds the default 10x4 lower-case layout so keys is never null.
            setKeys(kbdType, kbdStyle, kbdRandom, kbdRandomType);
        }

        static synchronized int open(String name) {
            Session s = byName.get(name);
            if (s == null) {
                s = new Session(nextHandle++, name);
                byName.put(name, s);
                byHandle.put(s.handle, s);
            }
            return s.handle;
        }

        /**
         * Unknown handles are ignored. The name becomes free for a new session with a new handle.
         */
        static synchronized void close(int handle) {
            Session s = byHandle.remove(handle);
            if (s != null) byName.remove(s.name);
        }

        static synchronized Session get(int handle) {
            return byHandle.get(handle);
        }

        /**
         * Returns the number of characters removed, 0 on empty input.
         */
        synchronized int clear() {
            int n = text.length();
            text.setLength(0);
            return n;
        }

        synchronized short length() {
            // Appends stop at maxLength, which is a short, so the length always fits the cast.
            return (short) text.length();
        }

        /**
         * Non-positive sizes are ignored, which keeps width and height above zero for the scaling
         * in keyAt.
         */
        synchronized void setSize(int w, int h) {
            if (w > 0 && h > 0) {
                width = w;
                height = h;
            }
        }

        /** 键盘类型0为QWERTY(10x4), 1(金额)和2(数字)为4x4; 乱序时打乱字符键(乱序类型0)或数字键(1) */
        synchronized void setKeys(short type, short style, boolean random, short randomType) {
            kbdType = type;
            kbdStyle = style;
            kbdRandom = random;
            kbdRandomType = randomType;
            List<String> k = new ArrayList<String>();
            // Any type other than 1 or 2 gets the QWERTY layout.
            if (type == 1 || type == 2) {
                rows = 4;
                cols = 4;
                // In the 4x4 grid FINISH fills two cells, 11 and 15. Cell 12 holds "." only for
                // type 1. Null cells are dead areas that keyAt reports as -1.
                Collections.addAll(k, "1", "2", "3", DEL, "4", "5", "6", CLOSE, "7", "8", "9", FINISH, type == 1 ? "." : null, "0", null, FINISH);
            } else {
                rows = 4;
                cols = 10;
                // Style 0 gives lower case, 1 upper case, and any other value symbols. All three
                // give rows of 10, 9 and 7 labels.
                String[] chars = style == 0 ? new String[] {"qwertyuiop", "asdfghjkl", "zxcvbnm"}
                        : style == 1 ? new String[] {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"}
                        : new String[] {"!@#$%^&*()", "-_=+[]{};", ":'\",./?"};
                // Row by row: 10 digits, 10 and 9 labels, DEL, SWITCH, 7 labels, CLOSE, FINISH.
                // That is exactly 40 cells for the 4x10 grid.
                addChars(k, "1234567890");
                addChars(k, chars[0]);
                addChars(k, chars[1]);
                k.add(DEL);
                k.add(SWITCH);
                addChars(k, chars[2]);
                k.add(CLOSE);
                k.add(FINISH);
            }
            keys = k.toArray(new String[0]);
            // Only one-character labels move, and only among the cells they came from. With
            // randomType 0 all of them are mixed, so a digit can land in a letter row. Any other
            // randomType shuffles digits among digit cells only. Control keys and null cells never
            // move.
            if (random) {
                List<Integer> at = new ArrayList<Integer>();
                List<String> shuffled = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i] != null && keys[i].length() == 1 && (randomType == 0 || Character.isDigit(keys[i].charAt(0)))) {
                        at.add(i);
                        shuffled.add(keys[i]);
                    }
                }
                // A fresh SecureRandom per rebuild, so every call to setKeys gives a new order.
                Collections.shuffle(shuffled, new SecureRandom());
                for (int i = 0; i < at.size(); i++) keys[at.get(i)] = shuffled.get(i);
            }
            // A rebuilt layout may put a different label under the held cell, so a pending press
            // is dropped.
            pressed = -1;
        }

        private static void addChars(List<String> k, String chars) {
            for (char c : chars.toCharArray()) k.add(String.valueOf(c));
        }

        private int keyAt(float x, float y) {
            // Coordinates outside the surface miss every key. Inside it, the computed index is
            // always below rows * cols.
            if (x < 0 || y < 0 || x >= width || y >= height) return -1;
            // Row and column are scaled from the surface size. At 320x188 with the 10x4 grid,
            // (100, 100) gives row (int)(400/188) = 2 and column (int)(1000/320) = 3. That is
            // index 2*10+3 = 23, 'f' in the unshuffled lower-case layout.
            int i = (int) (y * rows / height) * cols + (int) (x * cols / width);
            return keys[i] == null ? -1 : i;
        }

        /** 返回: 0 按键已处理, -1 不在按键上, 1 完成键, 2 关闭键, 524289 已达最大长度 */
        synchronized int touch(int action, float x, float y) {
            // DOWN remembers the key. MOVE reports 0 only while the finger stays on that key. UP
            // commits only if it ends on the key it started on, so sliding off cancels the press.
            int key = keyAt(x, y);
            if (action == MotionEvent.ACTION_DOWN) {
                pressed = key;
                return key < 0 ? -1 : 0;
            }
            if (action == MotionEvent.ACTION_MOVE) return key >= 0 && key == pressed ? 0 : -1;
            // Other actions, ACTION_CANCEL included, return -1 and leave pressed unchanged.
            if (action != MotionEvent.ACTION_UP) return -1;
            int down = pressed;
            // Cleared before any check, so one press commits at most once.
            pressed = -1;
            if (key < 0 || key != down) return -1;
            String k = keys[key];
            if (DEL.equals(k)) {
                if (text.length() > 0) text.setLength(text.length() - 1);
                return 0;
            }
            if (SWITCH.equals(k)) {
                // SWITCH cycles the style 0, 1, 2 and back to 0, keeping type and shuffle
                // settings. The 4x4 layouts have no SWITCH key.
                setKeys(kbdType, (short) (kbdStyle >= 2 ? 0 : kbdStyle + 1), kbdRandom, kbdRandomType);
                return 0;
            }
            if (CLOSE.equals(k)) return 2;
            if (FINISH.equals(k)) return 1;
            // Only character keys are refused at the limit; DEL, SWITCH, CLOSE and FINISH still
            // work on full input.
            if (text.length() >= maxLength) return STATE_FULL;
            text.append(k);
            return 0;
        }

        /** 0 通过, -1 为空, -2 短于最小长度, -3 不符合输入规则, -5 在词典中, -6 内容类型不符, -7 规则无效 */
        synchronized short verify() {
            // Checks run in this order and the first failure is returned. Empty input gives -1
            // even when minLength is 0, and input that is too short never reaches the rule or
            // dictionary checks.
            String t = text.toString();
            if (t.isEmpty()) return -1;
            if (t.length() < minLength) return -2;
            if (accepts != null) {
                Pattern p;
                try {
                    // The rule is compiled on every call. An invalid rule sets lastError and
                    // returns -7.
                    p = Pattern.compile(posixToJava(accepts));
                } catch (PatternSyntaxException e) {
                    lastError = "check error";
                    return -7;
                }
                // matches() needs the whole input to fit the rule: "[:digit:]+" accepts "123" but
                // rejects "123a".
                if (!p.matcher(t).matches()) return -3;
            }
            if (dictionaryFilter != null) {
                // Entries are split on commas, semicolons, pipes or whitespace and compared
                // exactly, case included. An empty token from a leading separator never equals the
                // non-empty input.
                for (String word : dictionaryFilter.split("[,;|\\s]+")) {
                    if (word.equals(t)) return -5;
                }
            }
            // contentType is a bit mask of allowed kinds: 1 digits, 2 letters, 4 anything else.
            // Every character must fall in an allowed kind: with 3, "abc123" passes and "abc12!"
            // returns -6.
            if (contentType != 0) {
                for (char c : t.toCharArray()) {
                    int need = Character.isDigit(c) ? 1 : Character.isLetter(c) ? 2 : 4;
                    if ((contentType & need) == 0) return -6;
                }
            }
            return 0;
        }

        /** POSIX字符类 [:name:] 转为 Java 的 \p{Name} */
        private static String posixToJava(String rule) {
            // Only the bracketed form is replaced, brackets included. "[:alpha:]+" becomes
            // "\p{Alpha}+", and "[[:digit:]]" becomes "[\p{Digit}]".
            Matcher m = Pattern.compile("\\[:(\\w+):\\]").matcher(rule);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String n = m.group(1);
                // Java class names capitalise the first letter, except XDigit. An unknown name
                // yields an unknown \p class, which fails to compile and makes verify return -7.
                n = n.equals("xdigit") ? "XDigit" : Character.toUpperCase(n.charAt(0)) + n.substring(1);
                // quoteReplacement keeps the backslash of \p literal; appendReplacement would
                // otherwise treat it as an escape.
                m.appendReplacement(sb, Matcher.quoteReplacement("\\p{" + n + "}"));
            }
            m.appendTail(sb);
            return sb.toString();
        }

        /**
         * Bit mask of the kinds present: 1 digit, 2 lower case, 4 upper case, 8 anything else. The
         * result is how many kinds occur, 0 to 4.
         */
        private int classes() {
            int mask = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                mask |= Character.isDigit(c) ? 1 : Character.isLowerCase(c) ? 2 : Character.isUpperCase(c) ? 4 : 8;
            }
            return Integer.bitCount(mask);
        }

        synchronized char degree() {
            int c = classes();
            // No kind or one kind gives 'W', and two kinds 'M'. Three or more give 'S' only from 8
            // characters on, else 'M'. "abc123" gives 'M', "Abc123!x" gives 'S', and empty input
            // gives 'W'.
            return c <= 1 ? 'W' : c == 2 ? 'M' : text.length() >= 8 ? 'S' : 'M';
        }

        synchronized String measureValue() {
            // The format is degree, length and kinds, e.g. "S,8,4" for "Abc123!x".
            return degree() + "," + text.length() + "," + classes();
        }

        /**
         * A key is stored only after it parses. On any failure the previous key stays and
         * lastError holds the exception.
         */
        synchronized boolean setPublicKey(int kind, String value, String value2) {
            try {
                if (kind == KEY_ECC) {
                    X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
                    // Coordinates are parsed as hexadecimal; a null or non-hex value throws and
                    // returns false.
                    ECPoint q = sm2.getCurve().createPoint(new BigInteger(value, 16), new BigInteger(value2, 16));
                    // A point off the curve is refused before it becomes the key.
                    if (!q.isValid()) throw new IllegalArgumentException("point not on sm2p256v1");
                    sm2Key = new ECPublicKeyParameters(q, new ECDomainParameters(sm2));
                    rsaKey = null;
                } else if (kind == KEY_SM2_DER) {
                    // A key that is not EC fails the cast, which is caught and returns false.
                    sm2Key = (ECPublicKeyParameters) PublicKeyFactory.createKey(Base64.decode(value, Base64.DEFAULT));
                    rsaKey = null;
                } else {
                    // Invalid Base64 throws IllegalArgumentException, which returns false.
                    byte[] b = Base64.decode(value, Base64.DEFAULT);
                    KeyFactory factory = KeyFactory.getInstance("RSA");
                    if (kind == KEY_DER) {
                        rsaKey = factory.generatePublic(new X509EncodedKeySpec(b));
                    } else if (kind == KEY_MODULUS) {
                        // The modulus bytes are read as an unsigned number, so a high first byte
                        // does not make it negative.
                        rsaKey = factory.generatePublic(new RSAPublicKeySpec(new BigInteger(1, b), BigInteger.valueOf(65537)));
                    } else {
                        rsaKey = factory.generatePublic(blobKeySpec(b));
                    }
                    sm2Key = null;
                }
                return true;
            } catch (Exception e) {
                lastError = "invalid public key: " + e;
                return false;
            }
        }

        /** Microsoft PUBLICKEYBLOB: 8字节BLOBHEADER, "RSA1", 位长与指数(小端), 模数(小端) */
        private static RSAPublicKeySpec blobKeySpec(byte[] b) {
            // Layout: bytes 0-7 BLOBHEADER, 8-11 "RSA1", 12-15 key length in bits, 16-19 public
            // exponent, then the modulus from byte 20, all little-endian. The BLOBHEADER bytes are
            // not checked.
            if (b.length < 20 || b[8] != 'R' || b[9] != 'S' || b[10] != 'A' || b[11] != '1') {
                throw new IllegalArgumentException("not a PUBLICKEYBLOB");
            }
            // Bits to bytes: 2048 gives n = 256, so the modulus fills b[20] to b[275]. A shorter
            // blob throws ArrayIndexOutOfBoundsException, which setPublicKey catches. A negative
            // length throws as well.
            int n = littleEndian(b, 12) / 8;
            byte[] modulus = new byte[n];
            // Reverses the little-endian modulus into the big-endian order BigInteger expects;
            // b[20 + n - 1] becomes the most significant byte.
            for (int i = 0; i < n; i++) modulus[i] = b[20 + n - 1 - i];
            // Masked to an unsigned 32-bit value so an exponent with the top bit set is not read
            // as negative.
            return new RSAPublicKeySpec(new BigInteger(1, modulus), BigInteger.valueOf(littleEndian(b, 16) & 0xFFFFFFFFL));
        }

        private static int littleEndian(byte[] b, int o) {
            // Reads bytes o to o+3, least significant first: 00 08 00 00 reads as 2048.
            return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
        }

        /** 输入内容(其后接随机数据)以所设公钥加密: RSA/ECB/PKCS1Padding 或 SM2(C1C3C2) */
        synchronized byte[] encrypt(String random) {
            // random goes after the typed text; null and empty behave the same.
            String plain = random == null || random.isEmpty() ? text.toString() : text + random;
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            try {
                if (sm2Key != null) {
                    // C1C3C2 output is the 65-byte uncompressed point, then the 32-byte SM3 hash,
                    // then the ciphertext: 97 bytes more than the input.
                    SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                    // A fresh SecureRandom each call, so the same input encrypts differently every
                    // time. The RSA path's PKCS#1 padding is random as well.
                    engine.init(true, new ParametersWithRandom(sm2Key, new SecureRandom()));
                    return engine.processBlock(data, 0, data.length);
                }
                // With no key of either kind, returns null rather than the plain text.
                if (rsaKey == null) {
                    lastError = "no public key";
                    return null;
                }
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
                // PKCS#1 v1.5 fits at most the modulus size minus 11 bytes: 245 bytes for a
                // 2048-bit key. Longer text plus random data throws, which returns null with
                // lastError set.
                return cipher.doFinal(data);
            } catch (Exception e) {
                lastError = "encryption failed: " + e;
                return null;
            }
        }

        synchronized String cipherText(String random) {
            byte[] cipher = encrypt(random);
            // NO_WRAP gives one line with no line breaks. A failed encryption passes through as
            // null.
            return cipher == null ? null : Base64.encodeToString(cipher, Base64.NO_WRAP);
        }
    }
}
