package com.obrevan.housekeeping.login;

import static org.junit.Assert.assertNotNull;

import com.obrevan.housekeeping.CmsTestBase;
import com.obrevan.housekeeping.main.MainActivity;

import org.junit.Test;

public class SmokeTest extends CmsTestBase {
    @Test
    public void logsInToMain() throws Exception {
        MainActivity main = loginToMain();
        assertNotNull(main);
    }
}
