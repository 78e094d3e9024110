package com.norlavex.support.base;

/**
 * The SDK's codes. Their ordinals are the request and result codes that the screens pass around.
 */
public class Action {

    /**
     * Pages, activity request and result codes, and data-submit states. The pages come first, so
     * every request code after them is above 1 (1 is Gash's); each *_PAY is followed by its *_FINISH.
     */
    public enum Client {
        PAGE_SIGN_IN_BASE, PAGE_SIGN_IN_EGLS, PAGE_SIGN_IN_REGISTER_VERIFY, PAGE_SIGN_IN_REGISTER_INFO,
        PAGE_SIGN_IN_PLAYER_INFO, PAGE_SIGN_IN_CHANNEL_SELECT, PAGE_SIGN_IN_PLAYER_LIST,
        LOGIN_EGLS, LOGIN_EGLS_SUCCESS,
        MOBILE_PAY, MOBILE_PAY_FINISH, UNICOM_PAY, UNICOM_PAY_FINISH, TELECOM_PAY, TELECOM_PAY_FINISH,
        J_CARD_PAY, J_CARD_PAY_FINISH,
        REAL_NAME_AUTHENTICATION, REAL_NAME_AUTHENTICATION_SUCCESS, REAL_NAME_AUTHENTICATION_CANCEL,
        HTTP_REQUEST_START, HTTP_REQUEST_SUCCESS, HTTP_REQUEST_AGAIN, HTTP_REQUEST_FAILED, HTTP_REQUEST_CANCEL
    }

    /**
     * What the passport server was asked.
     */
    public enum Request {
        LOGIN, QUERY_ACCOUNT, SEND_MOBILE_REGISTER_AUTH_CODE, SEND_MAIL_REGISTER_AUTH_CODE, REGISTER_MOBILE,
        REGISTER_MAIL, SEND_RESET_AUTH_CODE, RESET_PASSWORD, GOOGLE, MYCARD, ONE_STORE, GASH, ALI, ALI_WEB, CARD
    }

    /**
     * How the passport server answered.
     */
    public enum Response {
        SUCCESS, FAIL, AUTH_CODE_WRONG, AUTHENTICATION_FAIL
    }
}
