package com.alibaba.baichuan.trade.biz.login;

/**
 * Stand-in for the Baichuan sign-in service, which can't be had here. Nobody is signed in until a
 * test's own call of {@link #signInForTest} gives it a session; sign-out clears the session.
 */
public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (session == null) {
            callback.onFailure(-1, "not signed in");
        } else {
            callback.onSuccess(0, session.openId, session.nick);
        }
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0, null, null);
    }

    public Session getSession() {
        return session;
    }

    /** For tests only: signs in as the given user, or signs out when openId is null. */
    public void signInForTest(String openId, String nick) {
        session = openId == null ? null : new Session(openId, nick);
    }

    public static class Session {
        public final String openId;
        public final String nick;

        Session(String openId, String nick) {
            this.openId = openId;
            this.nick = nick;
        }
    }
}
