/*
 * Declares the VIP status request for BaseRequest: endpoint GetUserVipStatus, reply parsed into
 * VipStatusResponse, with URL, path and HTTP method left to BaseRequest.
 */
package app.core;

import module.netlib.BaseRequest;

public class VipStatusApi {
    public static class GetUserVipStatusTask extends BaseRequest<VipStatusModels.VipStatusRequest,VipStatusModels.VipStatusResponse>{
        public GetUserVipStatusTask(VipStatusModels.VipStatusRequest noticeRequest){
            super(noticeRequest);
        }
        @Override
        public String getEndpoint() {
            return "GetUserVipStatus";
        }

        @Override
        protected Class<VipStatusModels.VipStatusResponse> getResponseType() {
            return VipStatusModels.VipStatusResponse.class;
        }
    }
}
