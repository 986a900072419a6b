/*
 * A password-style text field that replaces the system keyboard with the keyboard object
 * CKeyBoardSet and hands input state to the library object CKbdJniLib, while the field itself only
 * shows mask characters. initialize must run first: it copies the attribute set, builds the
 * keyboard and library on the first call, and schedules screen measurement through the handler.
 * Gaining focus hides the system keyboard, backs up and empties the clipboard, and posts delayed
 * messages that show the keyboard and lift the root view. Losing focus, screen-off, becoming
 * invisible or onFinishInput undo this through hideCKeyBoardView. While the keyboard is open, a
 * background thread blinks the cursor by posting messages to the same handler.
 */
package cn.zalreria.iprotect.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;

import java.util.UUID;

/**
 * 自定义的一个EditText
 */
public class CEditTextView extends EditText{
    // 初始高、宽
    private View rootView;                                                  // 根视图
    /**
     * Cast to Activity in several places, so the view must be created with an Activity context or
     * those casts throw ClassCastException.
     */
    private Context cETContext;                                             // 自定义文本框Context
    /**
     * Zero means not measured yet; initStatusBarHeight uses it as its guard and stores the top of
     * the visible display frame here.
     */
    private int statusBarHeight = 0;                                        // 状态栏高度
    private int screenHeight = 0;                                           // 屏幕高度
    private int screenWidth = 0;                                            // 屏幕宽度
    /**
     * Distance from the bottom of this field to the bottom of the visible frame, set once by
     * initStatusBarHeight.
     */
    private int cEditTextHeight = 0;                                        // 该文本框下方到屏幕底部的高度
    /**
     * Set to half of the visible frame height, not to the keyboard's real size.
     */
    private int cKeyBoardHeight = 0;                                        // 自定义键盘高度
    /**
     * Stays zero when the field already sits above the assumed keyboard area; pushCEditTextView
     * and hideCKeyBoardView skip the layout change in that case.
     */
    private int cEditTextPush = 0;                                          // 该文本框需要推动的高度

    // 时延相关参数
    private int delayCEditText;                                             // 时延弹出文本框
    /**
     * With these defaults the keyboard message fires at 120 ms, before the push message at 180 ms.
     */
    private int delayCKeyBoard;                                             // 时延弹出键盘界面
    private int delaySystemInput;                                           // 时延弹出系统输入法

    // 消息参数
    private final int HANDLE_PUSH_CEDITTEXT = 1000;                         // 弹出文本框
    private final int HANDLE_SHOW_CKEYBOARD = 1001;                         // 显示键盘界面
    private final int HANDLE_INIT_STATUS_HEIGHT = 1002;                     // 初始化状态栏高度
    private final int HANDLE_SHOW_SYSTEM_INPUT = 1003;                      // 显示系统输入法
    /**
     * The cursor messages are posted from cursorThread, and the handler applies them on its own
     * thread.
     */
    private final int HANDLE_SHOW_CURSOR = 2000;                            // 显示光标
    private final int HANDLE_HIDE_CURSOR = 2001;                            // 隐藏光标

    // 相关标记
    private boolean hasInitialize = false;                                  // 是否被成功初始化过
    /**
     * Captured when focus is gained and written back, with the forward-navigation flag added, when
     * focus is lost.
     */
    private int softInputMode;                                              // 软键盘弹出模式参数
    private CKeyBoardSet cKeyBoardSet;                                      // 自定义键盘
    /**
     * Null until initialize; most public methods test it and return a fixed default instead of
     * delegating.
     */
    private CKbdJniLib cKbdJniLib = null;                                   // SDK接口引用
    private CKeyBoardFinishCallBack finishCallBack = null;                  // 自定义键盘支持的回调方法
    /**
     * Exception message used by getValue and getPinValue when initialize was never called.
     */
    private final String notInitialize = "uninitialized";                   // 还没初始化英文信息
    private CEditTextAttrSet cTextAttrSet;                                  // 自定义键盘属性集
    /**
     * Holds the clipboard content while this field has focus; null means there is nothing to
     * restore.
     */
    private ClipData clipData = null;                                       // 内置剪切板数据
    /**
     * At most one live blinking thread: showCKeyBoardView starts it only if none is alive, and
     * hideCKeyBoardView interrupts it.
     */
    private Thread cursorThread;                                            // 光标线程

    /**
     * 构造函数
     * @param context   自定义文本框对应的Context
     */
    public CEditTextView(Context context) {
        super(context);
        // All three constructors end here, so the delays, the screen-off receiver and the menu
        // interceptor are set however the view is created.
        onConstruction(context);
    }

    /**
     * 构造函数
     * @param context    自定义文本框对应的Context
     * @param attrs      自定义文本框资源文件索引
     */
    public CEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onConstruction(context);
    }

    /**
     * 构造函数
     * @param context    自定义文本框对应的Context
     * @param attrs      自定义文本框资源文件索引
     * @param defStyle   自定义文本框默认风格
     */
    public CEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onConstruction(context);
    }

    /**
     * 用于EditText中的菜单事件拦截
     */
    private class ActionModeCallBackInterceptor implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false from onCreateActionMode cancels the action mode, so the selection
            // toolbar never appears.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    /**
     * 控制长按后弹出的菜单栏
     * @return  删除后菜单栏消失
     */
    boolean canCopy() {
        // 不显示复制
        return false;
    }
    boolean canCut() {
        // 不显示剪切
        return false;
    }
    boolean canPaste() {
        // 不显示粘贴
        return false;
    }
    boolean canSelectAllText() {
        // 不显示全选
        return false;
    }
    boolean canSelectText() {
        // 不允许选择文字
        return false;
    }
    boolean textCanBeSelected() {
        // 不显示如下复制、粘贴、全选框
        return false;
    }
    /**
     * Returning false without calling super leaves every context-menu action, such as copy or
     * paste, unperformed.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        return false;
    }
    @Override
    public boolean isSuggestionsEnabled() {
        // Turns off suggestion popups for the typed text.
        return false;
    }

    /**
     * 递归分发OnTouch事件,并设置EditText,使其可以点击外部隐藏键盘(并跳转到系统键盘)
     * @param viewGroup 视图组
     */
    private void dispatchOnTouch(ViewGroup viewGroup) {
        // Depth-first walk that gives every descendant, but not viewGroup itself, the same touch
        // listener, replacing any listener those views had.
        if (null == viewGroup) {
            return;
        }
        int viewCount = viewGroup.getChildCount();
        for (int index = 0; index < viewCount; ++index) {
            View childView = viewGroup.getChildAt(index);
            childView.setOnTouchListener(touchListener);
            if (childView instanceof ViewGroup) {
                dispatchOnTouch((ViewGroup) childView);
            }
        }
    }

    /**
     * 初始化状态栏高度
     */
    private void initStatusBarHeight() {
        // Runs once in the usual case; if the visible frame's top is 0 the guard stays open and
        // the values are recomputed on each call.
        if (0 == statusBarHeight) {
            // The first child of the content frame is the layout that pushCEditTextView moves.
            rootView = ((ViewGroup) (((Activity) cETContext).findViewById(android.R.id.content))).getChildAt(0);
            Rect rect = new Rect();
            ((Activity) cETContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
            screenHeight = rect.bottom;
            screenWidth = rect.right;
            cKeyBoardHeight = screenHeight / 2;
            // The same Rect is reused for this field's on-screen bounds, so rect.bottom is now the
            // field's bottom edge.
            getGlobalVisibleRect(rect);
            cEditTextHeight = screenHeight - rect.bottom;
            // Example: visible bottom 2000 gives keyboard height 1000; a field bottom at 1400
            // gives cEditTextHeight 600, so cEditTextPush is 400.
            if (cEditTextHeight < cKeyBoardHeight) {
                cEditTextPush = cKeyBoardHeight - cEditTextHeight;
            }
        }
    }

    /**
     * 构造时调用
     * @param context 自定义文本框对应的Context
     */
    private void onConstruction(Context context){
        cETContext = context;
        this.delayCEditText = 180;          // 默认180毫秒
        this.delayCKeyBoard = 120;          // 默认120毫秒
        this.delaySystemInput = 360;        // 默认360毫秒
        // Registered for the life of the view; onDestroy must be called to unregister it.
        registerScreenStateReceiver();
        setCustomSelectionActionModeCallback(new ActionModeCallBackInterceptor());
        // Together with the action mode interceptor, long presses open no selection or copy menu.
        setLongClickable(false);
    }

    /**
     * 使文本框移动到键盘上方位置
     */
    private synchronized void pushCEditTextView() {
        // Shifts the root up by cEditTextPush while keeping its height, e.g. push 400 lays it out
        // from -400 to screenHeight-400; if measurement has not run yet the push is zero and
        // nothing moves.
        if (0 != cEditTextPush) {
            rootView.layout(0, -cEditTextPush, screenWidth, screenHeight - cEditTextPush);
        }
        Log.e("CEditTextView", "pushCEditTextView");
    }

    /**
     * 注册屏幕状态接收器
     */
    private void registerScreenStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF); // 添加息屏过滤器
        cETContext.registerReceiver(screenStateReceiver,  filter);   // 注册BroadcastReceiver
    }

    /**
     * 显示键盘视图
     */
    private synchronized void showCKeyBoardView() {
        // Needs initialize to have built cKeyBoardSet; onFocusChanged only posts this message once
        // cKbdJniLib exists.
        cKeyBoardSet.show();
        // Attaches touchListener to the whole window tree on each show, so taps outside the field
        // reach the listener.
        if (cTextAttrSet.outsideClose) {
            // 设置外部点击自定义键盘时，可以隐藏自定义键盘跳转到系统输入法
            dispatchOnTouch((ViewGroup) ((Activity) cETContext).getWindow().getDecorView());
        }
        // Checking isAlive lets a new thread replace one that was interrupted, without ever
        // running two.
        if (null == cursorThread || !cursorThread.isAlive()) {
            // 启动显示光标闪烁线程
            cursorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each cycle is 500 ms hidden and 500 ms shown; setCursorVisible runs
                        // through the handler rather than on this thread.
                        while (true) {
                             // 隐藏光标
                            Thread.sleep(500);
                            handler.sendEmptyMessage(HANDLE_HIDE_CURSOR);
                            // 显示光标
                            Thread.sleep(500);
                            handler.sendEmptyMessage(HANDLE_SHOW_CURSOR);
                        }
                    } catch (InterruptedException exception) {
                        // 线程结束
                        handler.sendEmptyMessage(HANDLE_SHOW_CURSOR);
                        // An interrupt from hideCKeyBoardView lands in a sleep; one final
                        // show-cursor message keeps the thread from ending in its hidden phase.
                        return;
                    }
                }
            });
            cursorThread.start();
        }
    }

    /**
     * 接收系统息屏广播
     */
    private final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Only the focused instance reacts, so with several fields on one screen only the
                // one in use closes its keyboard.
                if (!hasFocus()) {
                    return;
                }
                hideCKeyBoardView();    // 取消键盘
            }
        }
    };

    /**
     * 初始化安全控件,不设置完成回调
     * @param attrSet  属性集
     */
    public void initialize(CEditTextAttrSet attrSet) {
        initialize(attrSet, null);
    }

    /**
     * 初始化安全控件
     * @param attrSet  属性集
     * @param finishCallBack  完成回调
     */
    public void initialize(CEditTextAttrSet attrSet, CKeyBoardFinishCallBack finishCallBack) {
        // When the default name is given, the caller's attrSet gets a random UUID name before the
        // copy, so each field ends up with its own name.
        if (attrSet.name.equals("CC-iProtect plugin")) {
            // 使得多个安全控件,具有个性
            attrSet.name = UUID.randomUUID().toString();
        }

        // Later setters change this new object held in cTextAttrSet, not the attrSet the caller
        // passed in.
        cTextAttrSet = new CEditTextAttrSet(attrSet);
        setSingleLine();
        setTextColor(cTextAttrSet.textColor);
        // This switchMode and softkbdType pairing is rewritten before the attributes reach the
        // keyboard.
        if (cTextAttrSet.switchMode == 1 && cTextAttrSet.softkbdType == 1) {
            cTextAttrSet.softkbdType = 2;
        }

        // The keyboard and library are built only on the first call; later calls replace
        // cTextAttrSet and finishCallBack here but do not pass them to cKeyBoardSet.
        if (!hasInitialize) {
            // 初始化指定安全控件名称、对应环境Context、属性、回调
            cKeyBoardSet = new CKeyBoardSet(cETContext);
            cKbdJniLib = cKeyBoardSet.onInitialize(this, cTextAttrSet, finishCallBack);
        }

        this.finishCallBack = finishCallBack;
        // Set even if onInitialize returned null, in which case getValue and getPinValue return
        // null instead of throwing.
        hasInitialize = true;

        // 延时初始化状态栏高度
        handler.sendEmptyMessageDelayed(HANDLE_INIT_STATUS_HEIGHT, 240);
    }

    /**
     * 点击后获取焦点或者失去焦点
     * @param focused
     * @param direction
     * @param previouslyFocusedRect
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // 未初始化时不获取焦点
            if (null == cKbdJniLib || null == cTextAttrSet) {
                // Refuses focus until initialize has produced both the library and the attribute
                // set.
                clearFocus();
                return;
            }

            // 关闭系统键盘
            int inputType = getInputType();
            // Cycling through TYPE_NULL and back to the saved type leaves the input type
            // unchanged.
            setInputType(InputType.TYPE_NULL);
            setInputType(inputType);
            setCursorVisible(true);     // 重新设置下光标,以防错乱

            // 缓存软键盘弹出模式参数
            softInputMode = ((Activity) cETContext).getWindow().getAttributes().softInputMode;
            // 关闭系统键盘
            ((InputMethodManager) cETContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);

            // 进行键盘、文本框的弹出
            if (null != cKbdJniLib && null != cTextAttrSet) {
                // Wipes the stored plaintext and redraws the field with zero mask characters
                // before the keyboard opens.
                if (cTextAttrSet.clearWhenOpenKbd) {
                    cKbdJniLib.clearPlaintext();
                    updateContent(0);
                }
                // 延时弹出安全控件
                handler.sendEmptyMessageDelayed(HANDLE_PUSH_CEDITTEXT, delayCEditText);
                // Both messages are delayed; hideCKeyBoardView removes them if focus leaves before
                // they fire.
                handler.sendEmptyMessageDelayed(HANDLE_SHOW_CKEYBOARD, delayCKeyBoard);
            }

            // 备份并清空内置剪切板数据
            ClipboardManager clipboardManager = (ClipboardManager) cETContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard is empty, getPrimaryClip gives null and nothing is restored later;
            // the empty clip stays.
            clipData = clipboardManager.getPrimaryClip();
            // While focused, the clipboard holds an empty plain-text clip, so no other content can
            // be pasted from it.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        } else {
            // 关闭系统键盘
            ((InputMethodManager) cETContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The cursor is hidden before hideCKeyBoardView stops the blinking thread.
            setCursorVisible(false);
            hideCKeyBoardView();        // 关闭自定义键盘
            // 恢复软键盘弹出模式
            ((Activity) cETContext).getWindow().setSoftInputMode(softInputMode | WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
            // Restoring only a non-null backup and then clearing it means a second focus loss
            // cannot write back stale content.
            if (null != clipData) {
                // 恢复备份的内置剪切板数据
                ((ClipboardManager) cETContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clipData);
                clipData = null;
            }
        }
    }

    /**
     * 处理文本框推动、键盘显示、光标闪烁等消息的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_PUSH_CEDITTEXT:
                    pushCEditTextView();
                    break;

                case HANDLE_SHOW_CKEYBOARD:
                    showCKeyBoardView();
                    break;

                case HANDLE_INIT_STATUS_HEIGHT:
                    initStatusBarHeight();
                    break;

                case HANDLE_SHOW_SYSTEM_INPUT:
                    // 跳转到系统输入法
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;

                case HANDLE_SHOW_CURSOR:
                    // 显示光标
                    setCursorVisible(true);
                    break;

                case HANDLE_HIDE_CURSOR:
                    // 隐藏光标
                    setCursorVisible(false);
                    break;
                // Unknown message codes are ignored.
                default:
            }
        }
    };

    /**
     * 隐藏自定义键盘
     */
    public void hideCKeyBoardView() {
        // Dropping pending push and show messages stops a keyboard scheduled by a recent focus
        // gain from appearing after it was hidden.
        handler.removeMessages(HANDLE_PUSH_CEDITTEXT);
        handler.removeMessages(HANDLE_SHOW_CKEYBOARD);
        if (null != cursorThread && cursorThread.isAlive()) {
            // 终止线程
            cursorThread.interrupt();
        }
        // Mirrors pushCEditTextView: the root returns to the full visible frame only if it was
        // moved.
        if (0 != cEditTextPush) {
            // 重新布局
            rootView.layout(0, 0, screenWidth, screenHeight);
        }
        // The null check lets this run before initialize, for example from the screen-off receiver
        // or onDestroy.
        if (null != cKeyBoardSet) {
            cKeyBoardSet.dismiss();
        }
    }

    /**
     * 解除接收器
     */
    private void unregisterScreenStateReceiver() {
        // Only onDestroy calls this; unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered, so it must run once.
        cETContext.unregisterReceiver(screenStateReceiver);
    }

    /**
     * 拦截用户点击EditText以外的事件
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the finger-up event is handled; every other action passes through untouched.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            if (cKeyBoardSet.isShowing()) {
                // 拦击事件分发,如果是自定义安全控件不拦截,其他EditText用户可隐藏自定义安全键盘,跳转到系统输入法
                if (view == CEditTextView.this) {
                    return false;
                }
                hideCKeyBoardView();
                // After hiding, taps on another CEditTextView or on any non-EditText view stop
                // here; only a plain EditText goes on to get the system keyboard.
                if (view instanceof CEditTextView || !(view instanceof EditText)) {
                    // 是自定义键盘弹出的就不跳转到系统输入法了,或者不是输入框,则返回
                    return false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 延时跳转到系统输入法
                    handler.sendEmptyMessageDelayed(HANDLE_SHOW_SYSTEM_INPUT, delaySystemInput);
                }
            } else {
                // This field keeps focus after its keyboard was hidden, so onFocusChanged does not
                // fire again; the tap is consumed and the keyboard reopened here.
                if (view == CEditTextView.this) {
                    // 触发点在激活的自定义安全控件内,不能产生穿透，否则自定义安全键盘不打开
                    handler.sendEmptyMessageDelayed(HANDLE_PUSH_CEDITTEXT, delayCEditText);
                    handler.sendEmptyMessageDelayed(HANDLE_SHOW_CKEYBOARD, delayCKeyBoard);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * EditText不可见时，修改软件盘弹出标记并隐藏自定义键盘
     * @param changedView    可见性改变的视图
     * @param visibility     新的可见性
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Matches INVISIBLE exactly, so GONE does not trigger it; only a focused field resets the
        // soft input mode and hides the keyboard.
        if (View.INVISIBLE == visibility && hasFocus()) {
            ((Activity) cETContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            hideCKeyBoardView();        // 关闭自定义键盘
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 自定义文本框名称
     **/
    public String getCEditTextName(){
        // Returns the library's kbd_name, which is null before initialize.
        if (null != cKbdJniLib) {
            return this.cKbdJniLib.kbd_name;
        }
        return null;
    }

    /**
     * 清空所有明文、密文
     */
    public void clear() {
        // Clears both the library's plaintext and the mask characters shown, with the cursor at
        // position 0; does nothing before initialize.
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.clearPlaintext();
        setText("");
        setSelection(0);    // 光标回到最前面
    }

    /**
     * 获取输入文字口令复杂度
     *
     * @return  复杂度,未初始化时返回'W'
     */
    public char getComplexDegree() {
        // 'W' is returned before initialize, the same as the default weak rating.
        if (null == cKbdJniLib) {
            return 'W'; // 弱,默认弱
        }
        return cKbdJniLib.getComplexDegree();
    }

    /**
     * 获取加密后的PIN码文字口令
     *
     * @return  加密后的PIN码文字口令
     */
    public byte[] getEncryptedPinCode() {
        if (null == cKbdJniLib) {
            return null;
        }
        return cKbdJniLib.getEncryptedPinCode();
    }

    /**
     * 获取输入明文文字个数
     *
     * @return  明文字符个数
     *
     */
    public short getLength() {
        // Returns 0 before initialize; otherwise the library's plaintext length.
        if (null == cKbdJniLib) {
            return 0;
        }
        return cKbdJniLib.getPlaitextLen();
    }

    /**
     * 获取输入的度量值
     *
     * @return  度量值字符串
     *
     */
    public String getMeasureValue() {
        if (null == cKbdJniLib) {
            return null;
        }
        return cKbdJniLib.getMeasureValue();
    }

    /**
     * 获取输入PIN码文字口令的密文
     *
     * @param random  随机数
     * @return  PIN码密文,未初始化SDK时返回null
     * @throws Exception 未初始化或加密失败时抛出
     */
    public String getPinValue(String random) throws Exception {
        // Three outcomes: an exception if initialize never ran, null if it ran without a library,
        // and an exception holding lastError text if the library returns null.
        if (!hasInitialize) {
            throw new Exception(notInitialize);
        }
        if (null == cKbdJniLib) {
            return null;
        }
        String pinCiphertext = cKbdJniLib.getPinCiphertext(random);
        if (null == pinCiphertext) {
            // String concatenation turns a null lastError into the message "null".
            throw new Exception("" + lastError());
        }
        return pinCiphertext;
    }

    /**
     * 获取输入明文文字口令的密文
     *
     * @param random  随机数
     * @return  密文,未初始化SDK时返回null
     * @throws Exception 未初始化或加密失败时抛出
     */
    public String getValue(String random) throws Exception {
        if (!hasInitialize) {
            throw new Exception(notInitialize);
        }
        if (null == cKbdJniLib) {
            return null;
        }
        // Same three outcomes as getPinValue, using the library's plaintext ciphertext call
        // instead.
        String ciphertext = cKbdJniLib.getCiphertext(random);
        if (null == ciphertext) {
            throw new Exception("" + lastError());
        }
        return ciphertext;
    }
    /**
     * 获取所调用的SDK版本号
     *
     * @return  SDK版本号
     *
     */
    public long getVersion() {
        // 0 before initialize.
        if (null == cKbdJniLib) {
            return 0;
        }
        return cKbdJniLib.getVersion();
    }

    /**
     * 结束输入,隐藏自定义键盘
     */
    public void onFinishInput() {
        hideCKeyBoardView();        // 关闭自定义键盘
    }

    /**
     * 解绑屏幕状态广播
     */
    public void onDestroy(){
        // Hides the keyboard and stops the cursor thread before the receiver is unregistered; call
        // it once.
        hideCKeyBoardView();                // 关闭自定义键盘并终止光标线程
        unregisterScreenStateReceiver();    // 取消屏幕状态接收器注册
    }

    /**
     * 设置公钥（密文模式）
     *
     * @param publicKey  公钥密文值
     * @return 失败返回FALSE,成功返回TRUE
     *
     */
    public boolean publicKeyAppBlob(String publicKey) {
        // The null test short-circuits, so before initialize this returns false and the key is not
        // kept for later; each public-key setter follows this pattern.
        return (null != cKbdJniLib && cKbdJniLib.publicKeyAppBlob(publicKey));
    }


    /**
     * 设置公钥
     *
     * @param publicKey  公钥
     * @return 失败返回FALSE,成功返回TRUE
     *
     */
    public boolean publicKeyAppDER (String publicKey) {
        return (null != cKbdJniLib && cKbdJniLib.publicKeyAppDER(publicKey));
    }

    /**
     * 设置公钥
     *
     * @param publicKey  公钥
     * @return 失败返回FALSE,成功返回TRUE
     *
     */
    public boolean publicKeyAppModulus (String publicKey) {
        return (null != cKbdJniLib && cKbdJniLib.publicKeyAppModulus(publicKey));
    }

    /**
     * 设置公钥（密文模式）
     *
     * @param publicKey  公钥
     * @return 失败返回FALSE,成功返回TRUE
     *
     */
    public boolean publicKeyBlob(String publicKey) {
        return (null != cKbdJniLib && cKbdJniLib.publicKeyBlob(publicKey));
    }

    /**
     * 设置公钥
     *
     * @param publicKey  公钥
     * @return 失败返回FALSE,成功返回TRUE
     *
     */
    public boolean publicKeyDER(String publicKey) {
        return (null != cKbdJniLib && cKbdJniLib.publicKeyDER(publicKey));
    }

    /**
     * 设置ECC公钥
     *
     * @param xCoordinate X轴方向的公钥
     * @param yCoordinate Y轴方向的公钥
     * @return 失败返回FALSE,成功返回TRUE
     *
     */
    public boolean publicKeyECC (String xCoordinate, String yCoordinate) {
        // The two coordinates go to the library together in one call.
        return (null != cKbdJniLib && cKbdJniLib.publicKeyECC(xCoordinate, yCoordinate));
    }

    /**
     * 设置公钥
     *
     * @param publicKey  公钥
     * @return 失败返回FALSE,成功返回TRUE
     *
     */
    public boolean publicKeyModulus (String publicKey) {
        return (null != cKbdJniLib && cKbdJniLib.publicKeyModulus(publicKey));
    }

    /**
     * 设置允许的输入字符
     *
     * @param accepts   允许的字符
     *
     */
    public void setAccepts (String accepts){
        // cTextAttrSet is written before the null check and is null until initialize, so this
        // setter, like the other attribute setters, needs initialize first.
        cTextAttrSet.accepts = accepts;
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.setAccepts(accepts);
    }

    /**
     * 设置用于对称密钥的算法
     *
     * @param calc_algo 算法代码
     *
     */
    public void setAlgorithmCode (String calc_algo){
        // Before initialize the value is dropped; unlike setAccepts, nothing is stored in
        // cTextAttrSet.
        if (null == cKbdJniLib){
            return;
        }
        cKbdJniLib.setAlgorithmCode(calc_algo);
    }
    /**
     * 设置计算因子
     *
     * @param xor_val 计算因子
     *
     */
    public void setCalcFactor (String xor_val){
        if (null == cKbdJniLib){
            return;
        }
        cKbdJniLib.setCalcFactor(xor_val);
    }

    /**
     * 设置服务端的挑战码
     *
     * @param challenge 服务端的挑战码
     *
     */
    public void setChallengeCode(byte[] challenge){
        if (null == cKbdJniLib){
            return;
        }
        // The challenge array is passed straight to the library with no length check.
        cKbdJniLib.setChallengeCode(challenge);
    }

    /**
     * 设置键盘内容类型
     *
     * @param contenttype  内容类型
     *
     */
    public void setContentType(short contenttype) {
        cTextAttrSet.contentType = contenttype;
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.setContentType(contenttype);
    }

    /**
     * 设置字典过滤
     *
     * @param dictOrder   过滤字典
     *
     */
    public void setDictionaryFilter (String dictOrder){
        if (null == cKbdJniLib){
            return;
        }
        cKbdJniLib.setDictionaryFilter(dictOrder);
    }

    /**
     * 设置键盘完成点击模式
     *
     * @param finishMode 完成模式
     *
     */
    public void setFinishMode(short finishMode){
        cTextAttrSet.finishMode = finishMode;
        if (null == cKbdJniLib){
            return;
        }
        cKbdJniLib.setFinishMode(finishMode);
    }

    /**
     * 设置计算哈希值用的随机数
     *
     * @param rand  随机字符串
     *
     */
    public void setHashRandom (String rand){
        if (null == cKbdJniLib){
            return;
        }
        cKbdJniLib.setHashRandom(rand);
    }

    /**
     * 设置键盘支持的最大符号数
     *
     * @param lenMax   键盘控件允许的最大输入长度
     *
     */
    public void setMaxLength(short lenMax) {
        // The limit is kept in cTextAttrSet and, when the library exists, also forwarded to it.
        cTextAttrSet.maxLength = lenMax;
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.setMaxLength(lenMax);
    }

    /**
     * 设置键盘完成回调函数需要的最小符号数
     *
     * @param lenMin   键盘控件完成回调函数允许的最小符号数
     *
     */
    public void setMinLength(short lenMin) {
        cTextAttrSet.minLength = lenMin;
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.setMinLength(lenMin);
    }

    /**
     * 设置键盘输入模式
     *
     * @param inmode  输入模式
     *
     */
    public void setMode(short inmode) {
        // Before initialize the mode is dropped, as it is not stored in cTextAttrSet.
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.setMode(inmode);
    }

    /**
     * 设置键盘模式
     *
     * @param kbdmode   键盘模式
     *
     */
    public void setSoftkbdMode(short kbdmode) {
        cTextAttrSet.softkbdMode = kbdmode;
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.setKbdMode(kbdmode);
    }

    /**
     * 自定义键盘样式
     *
     * @param kbdStyle   键盘的样式
     *
     */
    public void setSoftkbdStype(short kbdStyle) {
        cTextAttrSet.softkbdStype = kbdStyle;
        if (null == cKbdJniLib) {
            return;
        }
        cKbdJniLib.setKbdStyle(kbdStyle);
    }

    /**
     * 设置键盘类型
     *
     * @param kbdType  键盘的类型
     *
     */
    public void setSoftkbdType (short kbdType){
        cTextAttrSet.softkbdType = kbdType;
        if (null == cKbdJniLib){
            return;
        }
        cKbdJniLib.setKbdType(kbdType);
    }

    /**
     * 设置缩小键盘比例
     *
     * @param scaleX  X轴方向键盘缩小比例
     * @param scaleY  Y轴方向键盘缩小比例
     *
     */
    public void setZoomOut (float scaleX, float scaleY){
        // Only stored in cTextAttrSet; nothing is forwarded to cKbdJniLib here.
        cTextAttrSet.isZoomOut = true;
        cTextAttrSet.zoomOutScaleX = scaleX;
        cTextAttrSet.zoomOutScaleY = scaleY;
    }

    /**
     * 更新用户输入
     *
     * @param length    文本框显示的掩码字符个数
     *
     * */
    public void updateContent(int length) {
        // Builds length mask characters, e.g. 3 with maskChar '*' gives "***"; zero or a negative
        // length gives an empty field.
        String contentText = "";
        for (int i = 0; i < length; ++i) {
            contentText = contentText + cTextAttrSet.maskChar;
        }
        setText(contentText);
        // length() now equals the number of mask characters, so the cursor lands after the last
        // one.
        setSelection(length());     // 光标跑到最后面
    }

    /**
     * 手动判断键盘输入内容是否满足规则
     *
     * @return  校验结果,未初始化时返回-1
     *
     */
    public short verify() {
        // -1 before initialize; otherwise the library's verify result.
        if (null == cKbdJniLib) {
            return -1;
        }
        return cKbdJniLib.verify();
    }

    /**
     * 获取最后的错误信息
     *
     * @return  错误信息
     *
     */
    public String lastError() {
        // Null before initialize, which getValue and getPinValue turn into the text "null".
        if (null == cKbdJniLib) {
            return null;
        }
        return this.cKbdJniLib.lastError();
    }
}
