/*
 * Wraps one keyboard session, reached through CKbdJniLib, for a named secure input field.
 * initCSoftKeyBoard must run first: it stores the attribute set and sets the initial flag, and
 * most getters and setters return 0, null, -1 or false until then. openCKbd starts CKbdActivity
 * with a Bundle built from the attributes and listens for local broadcasts on CET_RECEIVED plus
 * "_" plus the handle. closeCKbd sends a close command on CKBD_RECEIVED plus the same suffix. The
 * receiver passes each state string it gets to the registered CKeyBoardStateInterface.
 */
package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CKeyBoard {
    private CEditTextAttrSet attrSet;
    private String CKBD_RECEIVED = "CKBD.ACTION_EDIT.HANDLE";
    private String CET_RECEIVED = "CET.ACTION_EDIT.HANDLE";
    private CKbdJniLib ckbd = null;
    private boolean popMode = true;
    private Context context;
    private CEditTextReceiver infoReceiver = null;
    private boolean initial = false;
    private String cKbdName = null;
    private CKeyBoardStateInterface ckbdStateInterface = null;
    private String ckbdStateFuncName = null;

    /**
     * Session.open returns the existing handle when the name is already open, so two CKeyBoard
     * objects built with the same name share one session, its text and its keys.
     */
    public CKeyBoard(Context context, String name){
        this.context = context;
        cKbdName = name;
        ckbd = new CKbdJniLib( name );
    }

    /**
     * The null check makes this safe to call more than once, as destroy, closeCKbd and a CloseInfo
     * broadcast all may.
     */
    private void onCloseActivity() {
        if(infoReceiver == null )
            return;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(infoReceiver);
        infoReceiver = null;
    }

    /**
     * The guard stops a second registration. The action suffix is the session handle, which
     * matches getReceiverAction and the receiver's own receiverHandle.
     */
    private void onStartActivity() {
        if(infoReceiver != null)
            return;
        String action = CET_RECEIVED + "_" + ckbd.kbd_handle;
        infoReceiver = new CEditTextReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        LocalBroadcastManager.getInstance(context).registerReceiver(infoReceiver, intentFilter);
    }

    public void clear() {
        if( initial == false ){
            return;
        }
        // The count of removed characters that clearPlaintext returns is dropped here.
        ckbd.clearPlaintext();
    }

    public void closeCKbd(){
        if( initial == false ){
            return;
        }
        // The close command goes out on the CKBD action, while replies arrive on the CET action,
        // so this object does not receive its own command. It then stops listening.
        Intent intent = new Intent();
        String action = CKBD_RECEIVED + "_" + ckbd.kbd_handle;
        intent.setAction(action);
        intent.putExtra("CKbdHandle", ckbd.kbd_handle );
        intent.putExtra("CKbdCommand","close");
        LocalBroadcastManager.getInstance(context).sendBroadcast( intent );
        onCloseActivity();
    }

    /**
     * Needs attrSet, which stays null until initCSoftKeyBoard, so calling this earlier, or calling
     * openCkbdForPay earlier, throws NullPointerException. The mask char is sent as a
     * one-character string, and popMode comes from this object rather than from attrSet.
     */
    public Bundle createKbdAttrSet(){
        Bundle bundle = new Bundle();
        bundle.putString( "cEditTextName", attrSet.name );
        bundle.putBoolean("kbdVibrator",attrSet.kbdVibrator);
        bundle.putString("maskStr",attrSet.maskChar+"");
        bundle.putInt("textColor",attrSet.textColor);
        bundle.putShort("softkbdView",attrSet.softkbdView);
        bundle.putShort("softkbdType",attrSet.softkbdType);
        bundle.putBoolean("popMode",popMode);
        bundle.putBoolean("isZoomOut",attrSet.isZoomOut);
        bundle.putFloat("zoomOutScaleX",attrSet.zoomOutScaleX);
        bundle.putFloat("zoomOutScaleY",attrSet.zoomOutScaleY);
        return bundle;
    }

    public void destroy()
    {
        // Session.close removes the handle from both session maps, so later calls through this
        // object find no session and fall back to 0, null or -1.
        onCloseActivity();
        ckbd.destroy();
    }

    public char getComplexDegree(){
        if( initial == false ){
            return 0;
        }
        return ckbd.getComplexDegree();
    }
    public byte [] getEncryptedPinCode(){
        if( initial == false ){
            return null;
        }
        return ckbd.getEncryptedPinCode();
    }
    public short getLength(){
        if( initial == false ){
            return 0;
        }
        return ckbd.getPlaitextLen();
    }
    public char getMaskChar(){
        return attrSet.maskChar;
    }

    public String getMeasureValue(){
        // This has no init guard. The value has the form degree,length,classes: for "abc123",
        // lower case and digits give two classes, so it is "M,6,2".
        return ckbd.getMeasureValue();
    }

    public String getPinValue( String pinKey){
        if( initial == false ){
            return null;
        }
        // The key text is appended to the typed text before encryption with the stored public key,
        // and the result is Base64. It is null if no key is set or encryption fails.
        return ckbd.getPinCiphertext( pinKey );
    }

    public String getReceiverAction(){
        return CET_RECEIVED + "_" + ckbd.kbd_handle;
    }

    public String getValue( String baseKey ){
        if( initial == false ){
            return null;
        }
        return ckbd.getCiphertext( baseKey );
    }

    /**获取版本号*/
    public long getVersion(){
        if( initial == false ){
            return 0;
        }
        return ckbd.getVersion();
    }

    /**
     * The caller's attrSet is kept by reference and its name is overwritten with this keyboard's
     * name.
     */
    public boolean initCSoftKeyBoard(CEditTextAttrSet attrSet) {
        if (attrSet == null) {
            return false;
        }
        this.attrSet = attrSet;
        this.attrSet.name = cKbdName;

        // Each of the type, style, random and random-type calls rebuilds the key layout from the
        // session's stored fields. The layout is therefore settled by the last of them, and
        // shuffling uses the random type set last.
        ckbd.setKbdType( attrSet.softkbdType );
        ckbd.setKbdStyle( attrSet.softkbdStype );
        ckbd.setAccepts( attrSet.accepts );

        ckbd.setMaxLength( attrSet.maxLength );
        ckbd.setMinLength( attrSet.minLength );
        ckbd.setKbdRandom( attrSet.kbdRandom );
        ckbd.setKbdRandomType( attrSet.kbdRandomType );
        ckbd.setContentType( attrSet.contentType );
        ckbd.setKbdMode( attrSet.softkbdMode );
        ckbd.setSwitchMode( attrSet.switchMode );

        // This is set only after every option has been pushed, so the guarded methods stay inert
        // if attrSet was null.
        initial = true;
        return true;
    }

    public String lastError(){
        if( initial == false ){
            return null;
        }
        return ckbd.lastError();
    }

    public void openCKbd(){
        if (initial == false){
            return;
        }
        // The activity starts before the receiver is registered. Registration happens on this
        // thread after startActivity returns.
        Intent intent = new Intent(context, CKbdActivity.class);
        intent.putExtras(createKbdAttrSet());
        context.startActivity(intent);

        onStartActivity();
    }

    /**
     * 快速支付输入*/
    public void openCkbdForPay( Activity activity, int requestCode){
        // There is no init guard and no receiver here. The outcome comes back to the given
        // activity through its activity result with requestCode.
        Intent intent = new Intent();
        intent.setClass( activity , CKbdForPayActivity.class);//启动一个Activity
        intent.putExtras( createKbdAttrSet() );
        activity.startActivityForResult(intent,requestCode);//返回结果
    }

    public boolean publicKeyAppBlob(String publicKey){
        if( initial == false ){
            return false;
        }
        return ckbd.publicKeyAppBlob(publicKey);
    }

    public boolean publicKeyAppDER(String publicKeyAppDER){
        if( initial == false ){
            return false;
        }
        return ckbd.publicKeyAppDER(publicKeyAppDER);
    }

    public boolean publicKeyAppModulus(String publicKeyAppModulus){
        if( initial == false ){
            return false;
        }
        return ckbd.publicKeyAppModulus(publicKeyAppModulus);
    }

    public boolean publicKeyBlob(String publicKeyBlob) {
        if( initial == false ){
            return false;
        }
        return ckbd.publicKeyBlob(publicKeyBlob);
    }

    public boolean publicKeyDER(String publicKeyDER) {
        if( initial == false ){
            return false;
        }
        return ckbd.publicKeyDER(publicKeyDER);
    }

    public boolean publicKeyECC(String publicKeyECCX, String publicKeyECCY) {
        // This has no init guard. The session already exists from the constructor, so an SM2 key
        // given as hexadecimal X and Y coordinates can be set before init.
        return ckbd.publicKeyECC(publicKeyECCX, publicKeyECCY);
    }

    public boolean publicKeyModulus(String publicKeyModulus) {
        if( initial == false ){
            return false;
        }
        return ckbd.publicKeyModulus(publicKeyModulus);
    }

    public void setAccepts(String accepts) {
        if( initial == false ){
            return;
        }
        ckbd.setAccepts( accepts );
    }

    public void setAlgorithmCode(String algorithmCode){
        ckbd.setAlgorithmCode(algorithmCode);
    }

    public void setCalcFactor(String calcFactor) {
        if( initial == false ){
            return;
        }
        ckbd.setCalcFactor( calcFactor );
    }

    public void setChallengeCode(byte[] challengeCode) {
        if( initial == false ){
            return;
        }
        ckbd.setChallengeCode( challengeCode );
    }

    public void setContentType( int type ) {
        if( initial == false ){
            return;
        }
        ckbd.setContentType( type );
    }

    public void setDictionaryFilter(String dictionaryFilter){
        ckbd.setDictionaryFilter(dictionaryFilter);
    }

    public void setFinishMode( short finishMode ){
        ckbd.setFinishMode(finishMode);
    }

    public void setHashRandom(String hashRandom) {
        ckbd.setHashRandom( hashRandom );
    }

    public void setMaskChar( char maskChar ){
        attrSet.maskChar = maskChar;
    }

    public void setMaxLength(short maxLength) {
        if( initial == false ){
            return;
        }
        ckbd.setMaxLength( maxLength );
    }

    public void setMinLength(short minLength) {
        if( initial == false ){
            return;
        }
        ckbd.setMinLength(minLength);
    }

    public void setMode( short mode ) {
        if( initial == false ){
            return;
        }
        ckbd.setMode(mode);
    }

    public void setPopMode(boolean popupMode){
        // The value is kept here for the Bundle and also stored in the session.
        popMode = popupMode;
        ckbd.setPopMode(popupMode);
    }

    public void setSoftkbdMode( short softkbdMode ) {
        if( initial == false ){
            return;
        }
        ckbd.setKbdMode( softkbdMode );
    }

    public void setSoftkbdRandom(boolean softkbdRandom) {
        ckbd.setKbdRandom( softkbdRandom );
    }

    public void setSoftkbdStyle(short softkbdStyle) {
        if( initial == false ){
            return;
        }
        ckbd.setKbdStyle( softkbdStyle );
    }

    public void setSoftkbdType(short softkbdType) {
        if( initial == false ){
            return;
        }
        ckbd.setKbdType( softkbdType );
    }

    public void setSoftkbdView(short softkbdView) {
        if( initial == false ){
            return;
        }
        attrSet.softkbdView = softkbdView;
    }

    public void setStateInterface( CKeyBoardStateInterface cKeyBoardStateInterface) {
        ckbdStateInterface = cKeyBoardStateInterface;
    }

    public void setSwitchMode(short switchMode) {
        ckbd.setSwitchMode(switchMode);
    }

    public void setVibrator( boolean vibrator ){
        attrSet.kbdVibrator = vibrator;
    }

    public void setWebViewStateFuncName(String webViewRevicerFuncName) {
        ckbdStateFuncName = webViewRevicerFuncName;
    }

    public void setZoomOut( float zoomOutWidth, float zoomOutHeight ){
        attrSet.isZoomOut = true;
        attrSet.zoomOutScaleX = zoomOutWidth;
        attrSet.zoomOutScaleY = zoomOutHeight;
    }

    public short verify() {
        if( initial == false ){
            return -1;
        }
        return ckbd.verify();
    }

    private class CEditTextReceiver extends BroadcastReceiver {
        int kbdHandle;
        String cKbdInfo;
        /**
         * These fields are fixed when the receiver is built, so receiverHandle keeps the handle
         * current at registration.
         */
        String updateInfo = CKeyBoardStateInterface.STATE_UPDATE;
        String closeInfo = CKeyBoardStateInterface.STATE_CLOSE;
        String openInfo = CKeyBoardStateInterface.STATE_OPEN;
        String receiverHandle = CET_RECEIVED + "_" + ckbd.kbd_handle;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The handle extra defaults to -1, which never matches, because session handles start
            // at 1.
            if (intent.getAction().equals(receiverHandle)) {
                kbdHandle = intent.getIntExtra("CKbdHandle", -1);
                if( kbdHandle != ckbd.getNativeHandle() ){
                    return;
                }
                cKbdInfo = intent.getStringExtra("CKbdInfo");
                if( cKbdInfo == null ){
                    return;
                }
                int result = cKbdInfo.toLowerCase().compareTo(updateInfo.toLowerCase());

                // The comparisons ignore case. After CloseInfo the receiver is unregistered, but
                // the interface below is still told about this message.
                result = cKbdInfo.toLowerCase().compareTo(closeInfo.toLowerCase());
                if( result == 0 ) {
                    onCloseActivity();
                }
                result = cKbdInfo.toLowerCase().compareTo(openInfo.toLowerCase());
                if( result == 0 ) {
                    onStartActivity();
                }
                // The channel name is whatever setWebViewStateFuncName stored, possibly null. The
                // length is the session's current text length, widened from short.
                if( ckbdStateInterface != null ){
                    ckbdStateInterface.receive(ckbdStateFuncName, cKbdName, cKbdInfo, ckbd.getPlaitextLen() );
                }
            }
        }
    }
}
