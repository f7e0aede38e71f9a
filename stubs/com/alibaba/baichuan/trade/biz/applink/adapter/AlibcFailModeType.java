package com.alibaba.baichuan.trade.biz.applink.adapter;

/** Stand-in for the Baichuan trade SDK's choice of what to do when the Taobao app can't open. */
public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
