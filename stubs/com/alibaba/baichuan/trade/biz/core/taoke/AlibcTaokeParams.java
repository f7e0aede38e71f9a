package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

/** Stand-in for the Baichuan trade SDK's affiliate (taoke) parameters. */
public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;
    public String adzoneid;
    public Map<String, String> extraParams;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
