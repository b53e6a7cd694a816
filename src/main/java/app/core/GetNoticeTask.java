/*
 * Describes the notice request for BaseRequest: a GET to endpoint n_notice under the set base URL
 * and API path, with the reply parsed into NoticeResponse.
 */
package app.core;

import module.netlib.BaseRequest;

public class GetNoticeTask extends BaseRequest<NoticeModels.NoticeRequest, NoticeModels.NoticeResponse> {
    public GetNoticeTask(NoticeModels.NoticeRequest requestBody) {
        super(requestBody);
        setBaseUrl("https://api.example");
        setApiPath("/assistant/api/v1.0/");
    }

    @Override
    public String getEndpoint() {
        return "n_notice";
    }

    @Override
    protected Class<NoticeModels.NoticeResponse> getResponseType() {
        return NoticeModels.NoticeResponse.class;
    }

    @Override
    protected boolean isPost() {
        return false;
    }
}
