package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evmenia.vssq.net.bean.AppVersionUpdateRequestBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoResponseBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The JSON rules every request and reply of BaseRequest rests on. */
public class JsonMapperTest {

    @Test
    public void requestKeysAreFieldNamesWithSuperclassAndNoNulls() throws Exception {
        String json = new JsonMapper<AppVersionUpdateRequestBean>()
                .toJson(new AppVersionUpdateRequestBean("id-1", "1.0.0", "23", "VSZS"));
        JSONObject o = new JSONObject(json);
        assertEquals("id-1", o.getString("imei"));
        assertEquals("1.0.0", o.getString("app_version"));
        assertEquals("23", o.getString("version_code"));
        assertEquals("8", o.getString("app_type"));
        assertFalse("null godin_id is left out", o.has("godin_id"));
    }

    @Test
    public void readsRepliesWithNonStaticInnerClasses() throws Exception {
        GetBanneradsInfoResponseBean reply = new JsonMapper<GetBanneradsInfoResponseBean>().fromJson(
                "{\"head\":{\"statuscode\":\"000000\"},\"body\":[{\"ad_id\":7,\"name\":\"a\"}]}",
                GetBanneradsInfoResponseBean.class);
        assertEquals("000000", reply.getHead().getStatuscode());
        assertEquals(7, reply.getBody().get(0).getAd_id());
        assertEquals("a", reply.getBody().get(0).getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapValuesAreStringsEvenForNumbers() throws Exception {
        Map<String, String> map = new JsonMapper<Map<String, String>>()
                .fromJson("{\"max_id\":12,\"flag\":true,\"imei\":\"x\"}", Map.class);
        assertEquals("12", map.get("max_id"));
        assertEquals("true", map.get("flag"));
        assertEquals("x", map.get("imei"));
    }

    @Test(expected = JSONException.class)
    public void parseErrorsAreJsonExceptions() throws Exception {
        new JsonMapper<GetBanneradsInfoResponseBean>().fromJson("{\"head\":[1,", GetBanneradsInfoResponseBean.class);
    }
}
