package ads.identifier.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The advertising-id client over the stand-in service: prints the id and the limit-ad-tracking
 * flag before and after setting it, and checks each answer.
 * Run: mvn -q test -Dtest=AdvertisingIdProxyTest
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {

    @Test
    public void example() throws Exception {
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(new AdvertisingIdServiceBinder());
        String id = proxy.getAdvertisingId();
        System.out.println("Advertising id: " + id);
        System.out.println("Limit ad tracking: " + proxy.isAdTrackingLimited());
        assertEquals(36, id.length());
        assertEquals(id, proxy.getAdvertisingId());

        assertTrue(proxy.setAdTrackingLimited(true));
        System.out.println("After setAdTrackingLimited(true): " + proxy.isAdTrackingLimited());
        assertTrue(proxy.isAdTrackingLimited());

        assertFalse(proxy.setAdTrackingLimited(false));
        System.out.println("After setAdTrackingLimited(false): " + proxy.isAdTrackingLimited());
        assertFalse(proxy.isAdTrackingLimited());
    }
}
