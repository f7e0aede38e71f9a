package com.alibaba.baichuan.android.trade.page;

/** Stand-in for the Baichuan trade SDK's orders page: orders of one status, or all of them. */
public class AlibcMyOrdersPage extends AlibcBasePage {
    public AlibcMyOrdersPage(int status, boolean allOrder) {
        super(withQuery(withQuery("https://h5.m.taobao.com/mlapp/olist.html", "status", status), "all", allOrder));
    }
}
