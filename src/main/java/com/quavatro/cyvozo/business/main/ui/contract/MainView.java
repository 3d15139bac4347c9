package com.quavatro.cyvozo.business.main.ui.contract;

/** What MainPresenter asks of the main screen: the actions of its back and session handling. */
public interface MainView {

    /** The first back press (of two needed to leave): tells the user how to exit. */
    void onFindTabAction();

    /** The session has expired: the user is signed out and sent to sign in. */
    void onMessageTabAction();

    /** Any back press. */
    void onHomeTabAction();
}
