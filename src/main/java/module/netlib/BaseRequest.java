/*
 * Provides the base for JSON-over-HTTP calls made with OkHttp. A subclass supplies the endpoint
 * and response class. The constructor serializes the request object once, and call sends it either
 * as a POST body or, when isPost returns false, as query parameters, then parses a successful
 * body. URLs join a process-wide base URL and API path, which must be set before any call, with
 * the endpoint.
 */
package module.netlib;

import app.core.JsonMapper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * RE is the request type turned into JSON; RS is the type a successful response body is parsed
 * into.
 */
public abstract class BaseRequest<RE, RS> {
    /**
     * Static and shared by every subclass; if left unset, String.format writes the text null into
     * the URL.
     */
    private static String baseUrl;
    private static String apiPath;
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static final OkHttpClient client;
    private String requestJson;
    private int responseCode;
    static{
        clientBuilder.connectTimeout(12, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30,TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        client = clientBuilder.build();
    }

    public static void setBaseUrl(String URL){
        baseUrl = URL;
    }

    public static void setApiPath(String path){
        apiPath = path;
    }

    /**
     * The JSON is captured here, so changes made to the request object after construction are not
     * sent.
     */
    protected BaseRequest(RE request){
        serializeRequest(request);
    }

    protected boolean isHttps(){
        return true;
    }

    private File cacheDir;
    protected boolean isCacheEnabled(){
        return false;
    }

    protected File getCacheDir(){
        return cacheDir;
    }

    protected void setCacheDir(File cacheDir){
        this.cacheDir = cacheDir;
    }

    public int getCacheSize(){
        // 10 * 1024 * 1024 = 10,485,760 bytes, used only when caching is enabled and a cache
        // directory is set.
        return 10*1024*1024;//10M
    }

    protected String buildUrl(){
        return isHttps() ? String.format("%s%s%s", getBaseUrl(), getApiPath(), getEndpoint()):String.format("%s%s%s",getBaseUrl().replace("https","http"), getApiPath(), getEndpoint());
    }

    protected String getBaseUrl(){
        return baseUrl;
    }

    protected String getApiPath(){
        return apiPath;
    }

    /**
     * Per instance; adding the same key twice keeps only the last value.
     */
    private Map<String,String> headers = new HashMap<>(1);
    public void addHeader(String key,String value){
        headers.put(key, value);
    }

    protected abstract String getEndpoint();
    protected abstract Class<RS> getResponseType();

    protected boolean isPost(){
        return true;
    }

    protected OkHttpClient buildClient(){
        OkHttpClient.Builder builder = client.newBuilder();
        if(isCacheEnabled() && getCacheDir()!=null) {
            builder.cache(new Cache(getCacheDir(), getCacheSize()));
        }
        return builder.build();
    }

    private void serializeRequest(RE request){
        requestJson = new JsonMapper<RE>().toJson(request);

    }

    public RequestBody buildRequestBody(){
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    getRequestJson()
        );
    }

    protected String getRequestJson(){
        return requestJson;
    }

    // turns the request JSON into query parameters for GET requests
    @SuppressWarnings("unchecked")
    private String buildGetUrl() throws JSONException {
        String body = getRequestJson();
        JsonMapper<Map<String,String>> mapper = new JsonMapper<>();
        Map<String,String> keyValues = mapper.fromJson(body,Map.class);
        String base = buildUrl();
        // A base URL that already has a query gets the new pairs joined with & instead of a second
        // ?.
        String part = base.contains("?") ? "&" : "?";
        Set<String> keys = keyValues.keySet();
        String params = "";
        int i=0;
        // Pairs follow the map's iteration order, so JSON {"q":"a b","n":"1"} can give
        // base?q=a+b&n=1, because URLEncoder writes spaces as +.
        for(String key:keys){
            // Names and values are URL-encoded, so "&", "=", spaces and other text arrive as sent.
            String pair = encode(key) + "=" + encode(keyValues.get(key));
            if(i==0) {
                params += pair;
            }else{
                params += "&"+pair;
            }
            i++;
        }
        return base+part+params;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends a GET to fileUrl as given, without buildUrl or the added headers. On success the
     * caller owns the open response and must close it.
     */
    public Response executeRequest(String fileUrl) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (isCacheEnabled()) {
            requestBuilder.cacheControl(new CacheControl.Builder().build());
        }
        Request request = requestBuilder.url(fileUrl).build();
        Response response = buildClient().newCall(request).execute();
        // Returns null for a non-2xx status, closed; callers treat null as failure.
        if (!response.isSuccessful()) {
            response.close();
            return null;
        } else {
            return response;
        }
    }

    /**
     * Returns the parsed body on a 2xx status and null otherwise, and records the status code
     * either way; network failures from execute propagate as IOException.
     */
    public RS call() throws IOException, JSONException {
        Request.Builder requestBuilder = new Request.Builder();
        if(headers.size()>0){
            for(String key : headers.keySet()){
                requestBuilder.addHeader(key,headers.get(key));
            }
        }
        Request request;
        Response response;
        JsonMapper<RS> mapper;
        RS result;
        if(!isPost()){
            request = requestBuilder.url(buildGetUrl()).build();
            response =  buildClient().newCall(request).execute();
            responseCode = response.code();
            if(response.isSuccessful()){
                mapper = new JsonMapper<>();
                result = mapper.fromJson(response.body().string(),getResponseType());
                try{
                    response.close();
                    return result;
                }catch(Throwable e){
                    return result;
                }
            }else{
                if(response!=null){
                    response.close();
                }
            }
        }else {
            request = requestBuilder.url(buildUrl()).post(buildRequestBody()).build();
            response = buildClient().newCall(request).execute();
            responseCode = response.code();
            if (response.isSuccessful()) {
                mapper = new JsonMapper<>();
                result = mapper.fromJson(response.body().string(), getResponseType());
                try {
                    response.close();
                    return result;
                } catch (Throwable e) {
                    return result;
                }
            } else {
                response.close();
            }
        }
        return null;
    }

    /**
     * Holds the status of the last call; it is 0 before any call and stays unchanged if execute
     * throws.
     */
    public int getResponseCode(){
        return responseCode;
    }
}
