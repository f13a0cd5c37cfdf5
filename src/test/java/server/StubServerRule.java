package server;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.rules.ExternalResource;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;

/**
 * Starts the server stand-in (stubs/server) on a free 127.0.0.1 port for each test and points the app at it.
 * logIn signs the app in as one of the stand-in's made-up users, with the e-mail code the stand-in sends.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("railway.server.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    protected void after() {
        server.stop();
    }

    public void logIn(String account) {
        ECPAccountService.registerAccount(account);
        JsonNode reply = ECPAccountService.verifyAccount(account, server.getVerificationCode(account));
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setAuthCode(reply.get("AuthCode").asText());
        userInfo.setUserNo(reply.get("UserNo").asInt());
    }
}
