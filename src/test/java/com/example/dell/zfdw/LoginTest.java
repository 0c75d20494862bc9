package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;

import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    @Test
    public void logInSavesTheSession() {
        logIn();
        SharedPreferencesUtil session = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
        assertEquals("860000000000001", session.getValue("SignId", ""));
        assertEquals("101", session.getValue("SutId", ""));
    }
}
