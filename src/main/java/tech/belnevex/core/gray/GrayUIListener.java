package tech.belnevex.core.gray;

import com.alibaba.fastjson.JSONObject;

public interface GrayUIListener {
    void showDialog(JSONObject grayJSON, GrayBtnClickCallBack callBack);

    interface GrayBtnClickCallBack {
        void onOkClick(boolean isForce);

        void onCancelClick(boolean isForce);
    }
}
