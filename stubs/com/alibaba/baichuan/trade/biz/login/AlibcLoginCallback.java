package com.alibaba.baichuan.trade.biz.login;

/** Stand-in for the Baichuan sign-in callback. */
public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
