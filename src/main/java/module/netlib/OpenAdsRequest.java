/*
 * POSTs a ShareChannel as JSON to the GetOpenads endpoint and parses a successful reply into a
 * ShareGroup, otherwise keeping BaseRequest's defaults.
 */
package module.netlib;

import app.core.ShareModels;

public class OpenAdsRequest extends BaseRequest<ShareModels.ShareChannel,ShareModels.ShareGroup> {
    public OpenAdsRequest(ShareModels.ShareChannel shareChannel) {
        super(shareChannel);
    }

    @Override
    public String getEndpoint() {
        return "GetOpenads";
    }

    @Override
    protected Class<ShareModels.ShareGroup> getResponseType() {
        return ShareModels.ShareGroup.class;
    }
}
