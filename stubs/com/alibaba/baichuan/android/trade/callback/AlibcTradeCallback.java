package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

/** Stand-in for the Baichuan trade SDK's callback of an opened page. */
public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult alibcTradeResult);

    void onFailure(int code, String msg);
}
