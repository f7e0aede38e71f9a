package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the Baichuan trade SDK's item page. */
public class AlibcDetailPage extends AlibcBasePage {
    public AlibcDetailPage(String itemId) {
        super(withQuery("https://item.taobao.com/item.htm", "id", itemId));
    }
}
