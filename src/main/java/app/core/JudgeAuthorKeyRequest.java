/*
 * Describes a call to the judge_k endpoint that sends a JudgeRequestBean and reads the reply as
 * JudgeAuthorKeyBean, with no headers added here.
 */
package app.core;

import com.evmenia.vssq.net.bean.JudgeAuthorKeyBean;
import com.evmenia.vssq.net.bean.JudgeRequestBean;

import module.netlib.BaseRequest;

public class JudgeAuthorKeyRequest extends BaseRequest<JudgeRequestBean,JudgeAuthorKeyBean> {

    public JudgeAuthorKeyRequest(JudgeRequestBean requestBean) {
        super(requestBean);
    }

    @Override
    protected String getEndpoint() {
        return "judge_k";
    }

    @Override
    protected Class<JudgeAuthorKeyBean> getResponseType() {
        return JudgeAuthorKeyBean.class;
    }
}
