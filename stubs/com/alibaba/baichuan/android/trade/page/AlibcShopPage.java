package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the Baichuan trade SDK's shop page. */
public class AlibcShopPage extends AlibcBasePage {
    public AlibcShopPage(String shopId) {
        super(withQuery("https://shop.m.taobao.com/shop/shop_index.htm", "shop_id", shopId));
    }
}
