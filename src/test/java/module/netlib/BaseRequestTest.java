/*
 * Checks BaseRequest on its own client. A GET must send a value containing a space, an ampersand,
 * an equals sign and a non-ASCII character as one intact query parameter. Refused replies, a 404
 * from call and a failed executeRequest download, must still return their connection to the pool.
 */
package module.netlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Map;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    /** A request on the app's client with a connection pool of its own; it keeps the URL it sent. */
    private static class Probe extends BaseRequest<Map<String, String>, Object> {
        /**
         * Each probe gets its own pool, so idleConnectionCount counts only this request's
         * connections and not those of other tests.
         */
        final ConnectionPool pool = new ConnectionPool();
        HttpUrl sent;
        private final boolean post;
        private final String endpoint;

        Probe(boolean post, String endpoint, String type) {
            super(Collections.singletonMap("type", type));
            this.post = post;
            this.endpoint = endpoint;
        }

        @Override
        protected boolean isPost() {
            return post;
        }

        @Override
        protected String getEndpoint() {
            return endpoint;
        }

        @Override
        protected Class<Object> getResponseType() {
            return Object.class;
        }

        @Override
        protected OkHttpClient buildClient() {
            // The interceptor is added on top of the app's client settings; it records the request
            // URL as it passes and forwards the request unchanged.
            return super.buildClient().newBuilder().connectionPool(pool).addInterceptor(chain -> {
                sent = chain.request().url();
                return chain.proceed(chain.request());
            }).build();
        }
    }

    @Test
    public void getSendsFieldValuesAsTheyAre() throws Exception {
        Probe get = new Probe(false, "GetCommGroup", "a b&c=d 群");
        get.call();
        assertEquals(200, get.getResponseCode());
        assertEquals("a b&c=d 群", get.sent.queryParameter("type"));
        // A query size of 1 shows that the & and = in the value were encoded rather than splitting
        // the value into extra parameters.
        assertEquals(1, get.sent.querySize());
    }

    @Test
    public void refusedRepliesGiveTheirConnectionBack() throws Exception {
        Probe post = new Probe(true, "NoSuchEndpoint", "1");
        assertNull(post.call());
        assertEquals(404, post.getResponseCode());
        // One idle connection means the 404 response was closed; a response left open would keep
        // the connection in use and the count at 0.
        assertEquals(1, post.pool.idleConnectionCount());

        Probe download = new Probe(false, "", "1");
        // The same pool check is applied to a download of a file that does not exist, which must
        // give null.
        assertNull(download.executeRequest("https://api.example/no/such/file.apk"));
        assertEquals(1, download.pool.idleConnectionCount());
    }
}
