package com.evmenia.vssq.net.bean;

/**
 * Body of the s_st upload: the statistics under "user_statistics".
 */
public class UploadStatisticsRequestBean {

    private UserStatistics user_statistics;

    public UploadStatisticsRequestBean(UserStatistics user_statistics) {
        this.user_statistics = user_statistics;
    }
}
