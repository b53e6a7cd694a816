/*
 * Describes the statistics upload that StatisticsUploader sends, with an
 * UploadStatisticsRequestBean body and an UploadStatisticsResponseBean reply.
 */
package app.core;

import com.evmenia.vssq.net.bean.UploadStatisticsRequestBean;
import com.evmenia.vssq.net.bean.UploadStatisticsResponseBean;

import module.netlib.BaseRequest;

public class UploadStatisticsRequest extends BaseRequest<UploadStatisticsRequestBean, UploadStatisticsResponseBean> {

    /**
     * The constructor is protected, so only classes in this package or subclasses can create the
     * request.
     */
    protected UploadStatisticsRequest(UploadStatisticsRequestBean requestBean) {
        super(requestBean);
    }

    @Override
    protected String buildUrl() {
        return "https://stats.example/api/v1.0/s_st";
    }

    @Override
    protected String getEndpoint() {
        return "s_st";
    }

    @Override
    protected Class<UploadStatisticsResponseBean> getResponseType() {
        return UploadStatisticsResponseBean.class;
    }

}
