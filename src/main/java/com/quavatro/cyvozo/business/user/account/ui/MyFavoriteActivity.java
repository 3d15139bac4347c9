package com.quavatro.cyvozo.business.user.account.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.fragment.HomeFavoriteFragment;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

/**
 * The rooms the user keeps as favorites (DMGT.gotoMyFavorite): the favorite list of the home page
 * on a screen of its own.
 */
public class MyFavoriteActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.my_favorite_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_favorite_container, new HomeFavoriteFragment())
                    .commit();
        }
    }
}
