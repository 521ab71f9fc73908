/*
 * Rules that the connection and the logging rest on: the reconnect pause sequence and the device id.
 */
package com.brivavex.qrcode;

import com.brivavex.qrcode.commander.DeviceProperties;
import com.brivavex.qrcode.util.FibonacciTimeout;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivavex.qrcode.AppTestSupport.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Runs under Robolectric, so DeviceProperties can be given an application context.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void reset() throws Exception {
        AppTestSupport.resetSingletons();
    }

    @Test
    public void fibonacciPausesGrowUpToTheMaximum() {
        // The cap is 10: the values run 1, 1, 2, 3, 5, 8, and the next, 13, is cut to 10, which
        // then repeats.
        FibonacciTimeout timeout = new FibonacciTimeout(10);
        int[] values = new int[9];
        for (int i = 0; i < values.length; i++) {
            values[i] = timeout.nextFibonacci();
        }
        assertArrayEquals(new int[]{1, 1, 2, 3, 5, 8, 10, 10, 10}, values);
    }

    @Test
    public void deviceIdIsAUuidKeptAcrossInstances() {
        String deviceId = DeviceProperties.getInstance(context()).getDeviceId();
        // UUID.fromString throws if the id is not in UUID form, which fails the test.
        assertNotNull(UUID.fromString(deviceId));
        // A second instance, made with the constructor rather than getInstance, returns the same
        // id, so the id outlives a single object.
        assertEquals(deviceId, new DeviceProperties(context()).getDeviceId());
    }
}
