package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the Baichuan trade SDK's page that adds an item to the cart. */
public class AlibcAddCartPage extends AlibcBasePage {
    public AlibcAddCartPage(String itemId) {
        super(withQuery("https://h5.m.taobao.com/cart/add.html", "itemId", itemId));
    }
}
