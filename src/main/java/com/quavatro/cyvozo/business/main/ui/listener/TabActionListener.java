package com.quavatro.cyvozo.business.main.ui.listener;

import com.quavatro.cyvozo.business.main.ui.contract.MainView;

/** The main screen's tab actions, as MainPresenter drives them. */
public interface TabActionListener extends MainView {
}
