package cn.zalreria.iprotect.service;

import cn.zalreria.iprotect.plugin.CKeyBoardUpdateInterface;

/**
 * 键盘输入更新回调(即CKeyBoardUpdateInterface)
 */
public interface CKeyBoardUpdateCallBack extends CKeyBoardUpdateInterface {
}
