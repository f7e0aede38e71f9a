package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the Baichuan trade SDK's cart page. */
public class AlibcMyCartsPage extends AlibcBasePage {
    public AlibcMyCartsPage() {
        super("https://h5.m.taobao.com/mlapp/cart.html");
    }
}
