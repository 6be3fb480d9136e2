package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bravatix.models.ApiError;
import com.bravatix.restapi2.BravaTixApiClient2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import retrofit2.HttpException;
import server.BackendStandIn;

/** The API client reaches the backend (its stand-in here) and a refused call becomes an ApiError. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientFactoryTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackend() throws IOException {
        int port = backend.start(0);
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
    }

    @Test
    public void refusedCallBecomesApiErrorWithTheServersMessage() {
        BravaTixApiClient2 client = ApiClientFactory.createApiClient(
                RuntimeEnvironment.getApplication(), "no-such-token", false, false);
        try {
            client.getUserInfo().blockingFirst();
            fail("an unknown token must be refused");
        } catch (HttpException e) {
            ApiError error = new ApiError(e);
            assertEquals("unauthorized", error.error_code);
            assertEquals("Not signed in", error.message);
        }
    }
}
