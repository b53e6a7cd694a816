/*
 * Downloads a file from a full URL to a local path, using BaseRequest only for its shared client
 * and GET helper; the empty request, empty endpoint and null response type are never used on this
 * path.
 */
package module.netlib;

import core.ResponseSaver;

import java.io.IOException;

import okhttp3.Response;

public class FileDownloader extends BaseRequest<String, String> {
    public FileDownloader() {
        super("");
    }

    @Override
    protected String getEndpoint() {
        return "";
    }

    @Override
    protected Class getResponseType() {
        return null;
    }

    public boolean download(String fileUrl,String absoluteFilePath) throws IOException {
        Response response = super.executeRequest(fileUrl);
        if(response != null){
            return new ResponseSaver().download(response.body(),absoluteFilePath);
        }
        return false;
    }

    public boolean downloadWithListener(String fileUrl,String absoluteFilePath,DownloadListener listener) throws IOException {
        Response response = super.executeRequest(fileUrl);
        if(response != null){
            return new ResponseSaver().downloadWithCallback(response.body(),absoluteFilePath,listener);
        }else{
            // A non-2xx status reaches the listener as an error and the method returns false; a
            // thrown IOException skips the listener.
            listener.onError(new Exception("no response"));
        }
        return false;
    }
}
