package cn.zalreria.iprotect.plugin;

import java.io.DataOutputStream;

public class CKbdJniLib {
    /**
     * <p>@Title: CKbdJniLib</p>
     * <p>@Description: 装载iProtectHKB库</>
     */
    static{
        System.loadLibrary("iProtectHKB");
    }

    /**
     * 执行su并退出，返回值为0时视为设备已root*/
    private static synchronized boolean checkRoot(){
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally{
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

    public boolean isInitialized = false;
    public CKbdJniLib(String cKbdName){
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
        destroyNativeSession(kbd_handle);
    }
    /**
    * <p>@Title: getCiphertext</p>
    * <p>@Description: 输入的密文 </>
    * @param randomkey 随机数据
    * @return String 输入的密文 
    */
    public String getCiphertext(String randomkey){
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
        return getNativeMessages();
    }
    /**
     * <p>@Title: getVersion</p>
     * <p>@Description: 获取版本号</>
     * @return long 版本号
     */
    public long getVersion(){
        return getNativeVersion(kbd_handle);
    }
    /**
     * <p>@Title: publicKeyAppBlob</p>
     * <p>@Description: 设置BLOB格式RSA算法加密密钥 </>
     * @param value RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    public boolean publicKeyAppBlob(String value){
        return setNativePublicKeyAppBlob(kbd_handle, value);
    }
    /**
     * <p>@Title: publicKeyAppDER</p>
     * <p>@Description: 设置DER格式SM2算法加密密钥 </>
     * @return boolean	true or false
     */
    public boolean publicKeyAppDER(String value){
        return setNativePublicKeyAppDER(kbd_handle, value);
    }
    /**
     * <p>@Title: publicKeyAppModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @return boolean	true or false
     */
    public boolean publicKeyAppModulus(String value){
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
        return setNativePublicKeyECC(kbd_handle, xValue, yValue);
    }
    /**
     * <p>@Title: publicKeyModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @param value RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    public boolean publicKeyModulus(String value){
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
    public void setHashRandom(String challengeCode){
        setNativeHashRandom(kbd_handle, challengeCode);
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
        setNativeMaxLength(kbd_handle, maxLength);
    }
    /**
     * <p>@Title: setMinLength</p>
     * <p>@Description: 设置密码框密码最小长度 </>
     * @param minLength 密码最小长度
     * @return void
     */
    public void setMinLength(short minLength){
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
        return getNativeVerify(kbd_handle);
    }

    /**
     * <p>@Title: setSurfaceCreated</p>
     * <p>@Description: 创建键盘Surface窗口 </>
     * @return void
     */
    public void setSurfaceCreated(){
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
        return setNativeTouchPos(kbd_handle, action, xPos, yPos);
    }


    /**
     * <p>@Title: createNativeSession</p>
     * <p>@Description: 创建iProtectHKB库连接 </>
     * @param kdb_name 键盘ID
     * @return int 句柄
     */
    private native int createNativeSession(String kdb_name);
    /**
     * <p>@Title: destroyNativeSession</p>
     * <p>@Description: 关闭句柄 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void destroyNativeSession(int kbd_handle);
    /**
     * <p>@Title: clearNativePlaintext</p>
     * <p>@Description: 清除当前输入的信息 </>
     * @param kbd_handle 句柄
     * @return int 清除的密码元素个数 
     */
    private native int clearNativePlaintext(int kbd_handle);
    /**
     * <p>@Title: getNativeContent</p>
     * <p>@Description: 获取输入的密文 </>
     * @param kbd_handle 句柄
     * @param randomkey 随机数据
     * @return String 输入的密文 
     */
    private native String getNativeContent(int kbd_handle, String randomkey);
    /**
     * <p>@Title: getNativeDegree</p>
     * <p>@Description: 输入的密码等级 </>
     * @param kbd_handle 句柄
     * @return char	密码等级 
     */
    private native char getNativeDegree(int kbd_handle);
    /**
     * <p>@Title: getNativeKbdVibrator</p>
     * <p>@Description: 获得键盘按字键时是否振动 </>
     * @param kbd_handle 句柄
     * @return boolean	按字键时是否振动 
     */
    private native boolean getNativeKbdVibrator(int kbd_handle);

    /** <p>@Title: getNativeLastError</p>
     * <p>@Description: 最后一条错误信息</>
     * @param kbd_handle 句柄
     * @return String 最后一条错误信息
     */
    private native String getNativeLastError(int kbd_handle);

    /**
     * <p>@Title: getNativeEncryptedPinCode</p>
     * <p>@Description: 输入的密码序列 </>
     * @param kbd_handle 句柄
     * @return byte[]	 密码序列
     */
    private native byte[] getNativeEncryptedPinCode(int kbd_handle);
    /**
     * <p>@Title: getNativeContentLen</p>
     * <p>@Description: 输入的信息长度 </>
     * @param kbd_handle 句柄
     * @return short	 密码长度
     */
    private native short getNativeContentLen(int kbd_handle);
    /**
     * <p>@Title: getNativePinContent</p>
     * <p>@Description: PIN输入的密文 </>
     * @param kbd_handle 句柄
     * @param textkey 文本密钥
     * @return String	 PIN输入的密文
     */
    private native String getNativePinContent(int kbd_handle, String textkey);
    /**
     * <p>@Title: getNativeMessages</p>
     * <p>@Description: 键盘的自定义消息列表 </>
     * @return String[] 键盘的自定义消息列表
     */
    private native String[] getNativeMessages();
    /**
     * <p>@Title: getNativeVersion</p>
     * <p>@Description: 获取版本号</>
     * @param kbd_handle 句柄
     * @return long 版本号
     */
    private native long getNativeVersion(int kbd_handle);
    /**
     * <p>@Title: setNativePublicKeyAppBlob</p>
     * <p>@Description: 设置BLOB格式RSA算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKey RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private native boolean setNativePublicKeyAppBlob(int kbd_handle, String publicKey);
    /**
     * <p>@Title: setNativePublicKeyAppDER</p>
     * <p>@Description: 设置DER格式SM2算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKeyAppDER 设置的密钥
     * @return boolean	true or false
     */
    private native boolean setNativePublicKeyAppDER(int kbd_handle, String publicKeyAppDER);
    /**
     * <p>@Title: setNativePublicKeyAppModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @param kbd_handle 句柄
     * @param publicKeyAppModulus RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private native boolean setNativePublicKeyAppModulus(int kbd_handle, String publicKeyAppModulus);
    /**
     * <p>@Title: setNativePublicKeyBlob</p>
     * <p>@Description: 设置BLOB格式RSA算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKeyBlob RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private native boolean setNativePublicKeyBlob(int kbd_handle, String publicKeyBlob);
    /**
     * <p>@Title: setNativePublicKeyDER</p>
     * <p>@Description: 设置DER格式RSA算法加密密钥BASE64串 </>
     * @param kbd_handle 句柄
     * @param publicKeyDER RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private native boolean setNativePublicKeyDER(int kbd_handle, String publicKeyDER);
    /**
     * <p>@Title: setNativePublicKeyECC</p>
     * <p>@Description: 设置SM2算法加密密钥 </>
     * @param kbd_handle 句柄
     * @param publicKeyECCX SM2算法公钥X坐标
     * @param publicKeyECCY SM2算法公钥Y坐标
     * @return boolean	true or false
     */
    private native boolean setNativePublicKeyECC(int kbd_handle, String publicKeyECCX, String publicKeyECCY);
    /**
     * <p>@Title: setNativePublicKeyModulus</p>
     * <p>@Description: 设置RSA算法加密密钥BASE64串 </>
     * @param kbd_handle 句柄
     * @param publicKeyModulus RSA算法加密密钥BASE64串
     * @return boolean	true or false
     */
    private native boolean setNativePublicKeyModulus(int kbd_handle, String publicKeyModulus);
    /**
     * <p>@Title: setNativeAccepts</p>
     * <p>@Description: 设置输入规则 </>
     * @param kbd_handle 句柄
     * @param accepts 输入规则
     * @return void
     */
    private native void setNativeAccepts(int kbd_handle, String accepts);
    /**
     * <p>@Title: setNativeAlgorithmCode</p>
     * <p>@Description: 设置加密算法编号</>
     * @param kbd_handle 句柄
     * @param algorithmCode 加密算法编号
     * @return void
     */
    private native void setNativeAlgorithmCode(int kbd_handle, String algorithmCode);
    /**
     * <p>@Title: setNativeChallengeCode</p>
     * <p>@Description: 设置挑战码 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativeChallengeCode(int kbd_handle, byte[] challengeCode);
    /**
     * <p>@Title: setNativeContentType</p>
     * <p>@Description: 设置内容类型</>
     * @param kbd_handle 句柄
     * @param type 内容类型
     * @return void
     */
    private native void setNativeContentType(int kbd_handle, int type);
    /**
     * <p>@Title: setNativeDictionaryFilter</p>
     * <p>@Description: 设置内部词典过滤字符串 </>
     * @param kbd_handle 句柄
     * @param dictionaryFilter 内部词典过滤字符串
     * @return void
     */
    private native void setNativeDictionaryFilter(int kbd_handle, String dictionaryFilter);
    /**
     * <p>@Title: setNativeDrawFrame</p>
     * <p>@Description: 设置键盘绘制</>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativeDrawFrame(int kbd_handle);
    /**
     * <p>@Title: setNativeFinishMode</p>
     * <p>@Description: 设置键盘结束按键模式 </>
     * @param kbd_handle 句柄
     * @param finishMode 完成键模式
     * @return void
     */
    private native void setNativeFinishMode(int kbd_handle, short finishMode);
    /**
     * <p>@Title: setNativeHashRandom</p>
     * <p>@Description: 设置Hash随机字符串 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativeHashRandom(int kbd_handle, String hashRandom);
    /**
     * <p>@Title: setNativeKbdFactor</p>
     * <p>@Description: 设置随机因字符串 </>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativeKbdFactor(int kbd_handle, String calcFactor);
    /**
     * <p>@Title: setNativeKbdMode</p>
     * <p>@Description: 设置键盘模式 </>
     * @param kbd_handle 句柄
     * @param kbdMode 键盘模式
     * @return void
     */
    private native void setNativeKbdMode(int kbd_handle, short kbdMode);
    /**
     * <p>@Title: setNativeKbdVibrator</p>
     * <p>@Description: 设置键盘按字键时是否振动</>
     * @param kbd_handle 句柄
     * @param kbdVibrator 是否振动
     * @return void
     */
    private native void setNativeKbdVibrator(int kbd_handle, boolean kbdVibrator);
    /**
     * <p>@Title: setNativeMaxLength</p>
     * <p>@Description: 设置密码框密码最大长度 </>
     * @param kbd_handle 句柄
     * @param maxLength 密码最大长度
     * @return void
     */
    private native void setNativeMaxLength(int kbd_handle, short maxLength);
    /**
     * <p>@Title: setNativeMinLength</p>
     * <p>@Description: 设置密码框密码最小长度 </>
     * @param kbd_handle 句柄
     * @param minLength 密码最小长度
     * @return void
     */
    private native void setNativeMinLength(int kbd_handle, short minLength);
    /**
     * <p>@Title: setNativeKbdRandomType</p>
     * <p>@Description: 设置键盘乱序类型 </>
     * @param kbd_handle 句柄
     * @param randomType 乱序类型
     * @return void
     */
    private native void setNativeKbdRandomType(int kbd_handle, short randomType);
    /**
     * <p>@Title: setNativeMode</p>
     * <p>@Description: 设置模式 </>
     * @param kbd_handle 句柄
     * @param mode 模式
     * @return void
     */
    private native void setNativeMode(int kbd_handle, short mode);
    /**
     * <p>@Title: setNativePopMode</p>
     * <p>@Description: 设置键盘窗口弹出方式</>
     * @param kbd_handle 句柄
     * @param popupMode 键盘窗口弹出方式
     * @return void
     */
    private native void setNativePopMode( int kbd_handle, boolean popupMode );
    /**
     * <p>@Title: setNativeKbdType</p>
     * <p>@Description: 设置键盘类型 </>
     * @param kbd_handle 句柄
     * @param kbdType 键盘类型
     * @return void
     */
    private native void setNativeKbdType(int kbd_handle, short kbdType);
    /**
     * <p>@Title: setNativeKbdStyle</p>
     * <p>@Description: 设置键盘风格 </>
     * @param kbd_handle 句柄
     * @param kbdStyle 键盘风格
     * @return void
     */
    private native void setNativeKbdStyle(int kbd_handle, short kbdStyle);
    /**
     * <p>@Title: setNativeKbdRandom</p>
     * <p>@Description: 设置键盘按键是否乱序 </>
     * @param kbd_handle 句柄
     * @param softkbdStyle 键盘按键是否乱序
     * @return void
     */
    private native void setNativeKbdRandom(int kbd_handle, boolean softkbdStyle);
    /**
     * <p>@Title: setNativeSwitchMode</p>
     * <p>@Description: 设置热键状态</>
     * @param kbd_handle 句柄
     * @param switchMode 热键状态
     * @return void
     */
    private native void setNativeSwitchMode(int kbd_handle, short switchMode);
    /**
     * <p>@Title: setNativeSurfaceCreated</p>
     * <p>@Description: 设置窗口绘制层</>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativeSurfaceCreated(int kbd_handle);
    /**
     * <p>@Title: setNativeSurfaceChanged</p>
     * <p>@Description: 设置窗口绘制层</>
     * @param kbd_handle 句柄
     * @param format 绘图格式
     * @param width 宽
     * @param height 高
     * @return void
     * */
    private native void setNativeSurfaceChanged(int kbd_handle, int format, int width, int height);
    /**
     * <p>@Title: setNativeSurfaceClose</p>
     * <p>@Description: 释放绘制层</>
     * @param kbd_handle 句柄
     * @return void
     * */
    private native void setNativeSurfaceClose(int kbd_handle);
    /**
     * <p>@Title: setNativePopSurfaceCreated</p>
     * <p>@Description: 弹出键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativePopSurfaceCreated(int kbd_handle);
    /**
     * <p>@Title: setNativePopSurfaceChanged</p>
     * <p>@Description: 设置窗口绘制格式</>
     * @param kbd_handle 句柄
     * @param width 宽
     * @param height 高
     * @return void
     */
    private native void setNativePopSurfaceChanged(int kbd_handle, int width, int height);
    /**
     * <p>@Title: setNativePopDrawFrame</p>
     * <p>@Description: 设置弹出键盘绘制</>
     * @param kbd_handle 句柄
     * @param revisable 改变是否可见
     * @return void
     */
    private native void setNativePopDrawFrame(int kbd_handle, boolean revisable);
    /**
     * <p>@Title: setNativePopTopSurfaceCreated</p>
     * <p>@Description: 设置顶层位置为弹出键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativePopTopSurfaceCreated(int kbd_handle);
    /**
     * <p>@Title: setNativePopTopSurfaceChanged</p>
     * <p>@Description: 设置窗口绘制格式</>
     * @param kbd_handle 句柄
     * @param width 宽
     * @param height 高
     * @return void
     */
    private native void setNativePopTopSurfaceChanged(int kbd_handle, int width, int height);
    /**
     * <p>@Title: setNativePopTopDrawFrame</p>
     * <p>@Description: 设置弹出键盘绘制</>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativePopTopDrawFrame(int kbd_handle);
    /**
     * <p>@Title: setNativeInputSurfaceCreated</p>
     * <p>@Description: 弹出查看信息的键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativeInputSurfaceCreated(int kbd_handle);
    /**
     * <p>@Title: setNativeInputSurfaceChanged</p>
     * <p>@Description: 查看信息窗口的绘制格式</>
     * @param kbd_handle 句柄
     * @param width 宽
     * @param height 高
     * */
    private native void setNativeInputSurfaceChanged(int kbd_handle, int width, int height);
    /**
     * <p>@Title: setNativeInputDrawFrame</p>
     * <p>@Description: 弹出查看信息的键盘窗口</>
     * @param kbd_handle 句柄
     * @return void
     */
    private native void setNativeInputDrawFrame(int kbd_handle);
    /**
     * <p>@Title: setNativeTouchPos</p>
     * <p>@Description: 触摸事件</>
     * @param kbd_handle 句柄
     * @param action 触摸类型  MotionEvent.ACTION_DOWN	MotionEvent.ACTION_UP
     * @param xPos x轴位置
     * @param yPos y轴位置
     * @return int 键盘當前狀態
     */
    private native int setNativeTouchPos(int kbd_handle, int action, float xPos, float yPos);
    /**
     * <p>@Title: getNativeVerify</p>
     * <p>@Description: 确认登录键输入</>
     * @param kbd_handle 句柄
     * @return short 确认登录键输入
     */
    private native short getNativeVerify(int kbd_handle);
    /**
     * <p>@Title: getNativeMeasureValue</p>
     * <p>@Description: 密码强度测试</>
     * @return String 密码强度测试
     */
    private native String getNativeMeasureValue(int kbd_handle);
}
