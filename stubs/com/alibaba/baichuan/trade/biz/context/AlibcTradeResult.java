package com.alibaba.baichuan.trade.biz.context;

/** Stand-in for the Baichuan trade SDK's result of a trade made on an opened page. */
public class AlibcTradeResult {
}
