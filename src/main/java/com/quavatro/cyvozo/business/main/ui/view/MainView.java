package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.view.IMChatListView;
import com.quavatro.cyvozo.business.main.home.ui.fragment.HomePageFragment;
import com.quavatro.cyvozo.business.user.account.ui.view.MineView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.discovery.ui.AccompaniesFragment;

/**
 * The main screen's tab host: a content area over a bar of four tabs (home, discovery, messages,
 * mine). A tab's page is built the first time the tab is chosen and kept; a page is a fragment
 * (added to the content area) or a page view (built by ViewFactory). {@link #currentPage} is the
 * index of the tab on screen, which pages read to know whether they are showing. A tab with no
 * page class is not shown.
 */
public class MainView extends CyvoZoBaseView implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_DISCOVERY = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;

    /** The index of the tab now shown. */
    public static int currentPage = TAB_HOME;

    // The home tab is HomePageFragment: one page per room tag (recommend, favorites, the others).
    private static final Class<?>[] PAGE_CLASSES = {
            HomePageFragment.class, AccompaniesFragment.class, IMChatListView.class, MineView.class};

    private static final int[] TAB_IDS = {
            R.id.main_tab_home, R.id.main_tab_discovery, R.id.main_tab_message, R.id.main_tab_mine};

    private final Object[] pages = new Object[PAGE_CLASSES.length];
    private int shownPage = -1;
    private boolean built;

    public MainView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // ViewFactory builds the view through this hook and the activity calls it again: the
        // tabs are built once.
        if (built) {
            return;
        }
        built = true;
        setContentView(R.layout.view_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            View tab = findViewById(TAB_IDS[i]);
            tab.setOnClickListener(this);
            tab.setVisibility(PAGE_CLASSES[i] != null ? View.VISIBLE : View.GONE);
        }
        selectTab(PAGE_CLASSES[currentPage] != null ? currentPage : TAB_HOME);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
                return;
            }
        }
    }

    /** Shows the page of the tab at index, hiding the one shown before. */
    public void selectTab(int index) {
        if (index < 0 || index >= PAGE_CLASSES.length || PAGE_CLASSES[index] == null) {
            return;
        }
        if (index == shownPage) {
            Object page = pages[index];
            if (page instanceof CyvoZoBaseView) {
                ((CyvoZoBaseView) page).onRefresh();
            }
            return;
        }
        FragmentManager fragments = getContext() instanceof FragmentActivity
                ? ((FragmentActivity) getContext()).getSupportFragmentManager() : null;
        FragmentTransaction transaction = fragments != null ? fragments.beginTransaction() : null;
        if (shownPage >= 0) {
            hidePage(pages[shownPage], transaction);
        } else if (fragments != null) {
            for (int i = 0; i < PAGE_CLASSES.length; i++) {
                Fragment restored = PAGE_CLASSES[i] != null
                        ? fragments.findFragmentByTag(PAGE_CLASSES[i].getName()) : null;
                if (restored != null) {
                    pages[i] = restored;
                    hidePage(restored, transaction);
                }
            }
        }
        Object page = pages[index];
        if (page == null) {
            page = createPage(PAGE_CLASSES[index], transaction);
            pages[index] = page;
        }
        showPage(page, transaction);
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        shownPage = index;
        currentPage = index;
        if (page instanceof CyvoZoBaseView) {
            ((CyvoZoBaseView) page).onRefresh(); // a page view loads its data when it is shown
        }
    }

    private Object createPage(Class<?> pageClass, FragmentTransaction transaction) {
        if (Fragment.class.isAssignableFrom(pageClass)) {
            if (transaction == null) {
                return null;
            }
            try {
                Fragment fragment = (Fragment) pageClass.newInstance();
                transaction.add(R.id.main_content, fragment, pageClass.getName());
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + pageClass.getName(), e);
            }
        }
        CyvoZoBaseView view = ViewFactory.create(getContext(), pageClass, null);
        ((android.view.ViewGroup) findViewById(R.id.main_content)).addView(view);
        return view;
    }

    private void showPage(Object page, FragmentTransaction transaction) {
        if (page instanceof Fragment) {
            if (transaction != null) {
                transaction.show((Fragment) page);
            }
        } else if (page instanceof CyvoZoBaseView) {
            CyvoZoBaseView view = (CyvoZoBaseView) page;
            view.setVisibility(View.VISIBLE);
            view.onSelected();
            view.onResume();
        }
    }

    private void hidePage(Object page, FragmentTransaction transaction) {
        if (page instanceof Fragment) {
            if (transaction != null) {
                transaction.hide((Fragment) page);
            }
        } else if (page instanceof CyvoZoBaseView) {
            CyvoZoBaseView view = (CyvoZoBaseView) page;
            view.onPause();
            view.onHide();
            view.setVisibility(View.GONE);
        }
    }

    /** The page view shown now, or null when the shown tab is a fragment. */
    private CyvoZoBaseView shownView() {
        Object page = shownPage >= 0 ? pages[shownPage] : null;
        return page instanceof CyvoZoBaseView ? (CyvoZoBaseView) page : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        CyvoZoBaseView view = shownView();
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CyvoZoBaseView view = shownView();
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Object page : pages) {
            if (page instanceof CyvoZoBaseView) {
                ((CyvoZoBaseView) page).onDestroy();
            }
        }
    }
}
