package com.ixvonia.simbox.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.manager.CardInfoManager;
import com.ixvonia.simbox.dbflow.models.CardInfoModel;
import com.ixvonia.simbox.dbflow.models.DeviceModel;
import com.ixvonia.simbox.events.OnCardStatusRefresh;
import com.ixvonia.simbox.events.OnDeviceRefresh;
import com.ixvonia.simbox.events.OnPageSelected;
import com.ixvonia.simbox.events.OnSimRefresh;
import com.ixvonia.simbox.mvp.BaseMvpActivity;
import com.ixvonia.simbox.mvp.BasePresenter;
import com.ixvonia.simbox.mvp.BaseView;
import com.ixvonia.simbox.state.EditorState;
import com.ixvonia.simbox.state.SearchState;
import com.ixvonia.simbox.state.StateManager;
import com.ixvonia.simbox.util.DeviceManager;
import com.ixvonia.simbox.util.EventBusUtil;
import com.ixvonia.simbox.util.SharedPreferencesUtils;
import com.ixvonia.simbox.view.custom.SlideViewPager;
import com.ixvonia.simbox.view.custom.ToolBar;
import com.ixvonia.simbox.view.fragment.MainHomePagerFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of HomeActivity: the SIM cards of the user's devices, one toolbar tab each, the card status
 * shown (0 = usable cards, 1 = unavailable cards), the pager status the home tabs react to, the
 * selected SIM and the unread lists behind the badges. Java, because its callers use these members
 * both as properties and as getters.
 */
public abstract class MainHomePagerActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseMvpActivity<V, P> {

    /** Lets the dialing tab move the focus to its number field. */
    public interface FocusableListener {
        void requestFocusable();
    }

    private static final String KEY_CARD_STATUS = "HOME_CARD_STATUS";

    private final List<CardInfoModel> sims = new ArrayList<>();
    private CardInfoModel sim = new CardInfoModel();
    private int curPagerPosition = 0;
    private int lastPosition = 0;
    private int cardStatus = 0;
    private String currentImsi = "";
    private String currentImei = "";
    private MainHomePagerFragment.PagerStatue pagerStatue = MainHomePagerFragment.PagerStatue.STATUE_NO_DEVICE;
    private final List<String> unReadMms = new ArrayList<>();
    private final List<Map<String, String>> unReadDial = new ArrayList<>();
    private FocusableListener focusableListener;

    @Override
    public void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cardStatus = savedInstanceState.getInt("cardStatus", 0);
        } else {
            cardStatus = SharedPreferencesUtils.getInt(this, KEY_CARD_STATUS, 0);
        }
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        StateManager.INSTANCE.onDestroy();
        super.onDestroy();
    }

    /** Rebuilds the toolbar tabs from {@link #getSims()}. */
    public abstract void addTitle();

    /** Asks for the unread counts again; HomeActivity adds its presenter's queries. */
    public void queryUnReadCount() {
    }

    /**
     * Reads the cached devices and cards: no device, no online device, no card of the shown status,
     * or the cards as one tab each. The result goes to the tab fragments as a PagerStatue and to the
     * toolbar state.
     */
    public void refreshData() {
        List<DeviceModel> devices = DeviceManager.INSTANCE.getCacheDevices();
        if (devices.isEmpty()) {
            sims.clear();
            changePagerStatue(MainHomePagerFragment.PagerStatue.STATUE_NO_DEVICE);
            return;
        }
        List<CardInfoModel> cards = CardInfoManager.INSTANCE.getLineCards(cardStatus == 0);
        if (cards.isEmpty()) {
            sims.clear();
            if (cardStatus == 1) {
                // Nothing unavailable left to show: back to the usable cards.
                changeCardStatus(0);
                return;
            }
            if (!DeviceManager.INSTANCE.existOnLineDevices()) {
                changePagerStatue(MainHomePagerFragment.PagerStatue.STATUE_NO_DEVICE_ONLINE);
            } else if (CardInfoManager.INSTANCE.getCacheCards().isEmpty()) {
                changePagerStatue(MainHomePagerFragment.PagerStatue.STATUE_NO_SIMS);
            } else {
                changePagerStatue(MainHomePagerFragment.PagerStatue.STATUE_HAD_SIMS_NO_USED);
            }
            return;
        }
        sims.clear();
        sims.addAll(cards);
        // Keep the selected card when it is still there, otherwise the first one.
        int position = 0;
        for (int i = 0; i < sims.size(); i++) {
            if (currentImsi != null && currentImsi.equals(sims.get(i).getImsi())) {
                position = i;
                break;
            }
        }
        changePagerStatue(MainHomePagerFragment.PagerStatue.STATUE_HAD_SIMS);
        changePagerStatue(cardStatus == 0 ? MainHomePagerFragment.PagerStatue.STATUE_CARDS_ONLINE
                : MainHomePagerFragment.PagerStatue.STATUE_CARDS_OUTLINE);
        addTitle();
        onPageSelected(position, sims.get(position));
    }

    private void changePagerStatue(MainHomePagerFragment.PagerStatue statue) {
        pagerStatue = statue;
        switch (statue) {
            case STATUE_HAD_SIMS:
                break;
            case STATUE_CARDS_ONLINE:
            case STATUE_CARDS_OUTLINE:
                if (!(StateManager.INSTANCE.getCurrentSate() instanceof EditorState)
                        && !(StateManager.INSTANCE.getCurrentSate() instanceof SearchState)) {
                    StateManager.INSTANCE.switchState(cardStatus == 0 ? StateManager.State.STATE_NORMAL
                            : StateManager.State.STATE_OUTLINE);
                }
                break;
            default:
                StateManager.INSTANCE.switchState(StateManager.State.STATE_NO_CARDS);
                break;
        }
        EventBusUtil.post(statue);
    }

    /**
     * A SIM tab was chosen: it becomes the current card and every home tab shows its page for it.
     */
    public void onPageSelected(int position, CardInfoModel sim) {
        this.curPagerPosition = position;
        this.sim = sim;
        this.currentImsi = sim.getImsi();
        this.currentImei = sim.getImei();
        ToolBar toolBar = findViewById(R.id.mToolBar);
        if (toolBar != null && toolBar.getTabStrip() != null) {
            TabLayout.Tab tab = toolBar.getTabStrip().getTabAt(position);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }
        EventBusUtil.post(new OnPageSelected(position, sim));
        queryUnReadCount();
        showTitleBadge();
    }

    /** Switches between the usable (0) and the unavailable (1) cards. */
    public void changeCardStatus(int status) {
        if (status == 1 && CardInfoManager.INSTANCE.getLineCards(false).isEmpty()) {
            com.ixvonia.simbox.util.ToastUtils.showShort(R.string.divider_card_outline_none);
            return;
        }
        updateCardStatus(status);
    }

    public void updateCardStatus(int status) {
        cardStatus = status;
        SharedPreferencesUtils.putInt(this, KEY_CARD_STATUS, status);
        refreshData();
        EventBusUtil.post(new OnCardStatusRefresh(status));
    }

    /**
     * Each SIM tab shows the number of unread items of its card for the page shown: missed calls
     * on the dialing page, messages elsewhere.
     */
    public void showTitleBadge() {
        ToolBar toolBar = findViewById(R.id.mToolBar);
        if (toolBar == null || toolBar.getTabStrip() == null) {
            return;
        }
        TabLayout tabs = toolBar.getTabStrip();
        for (int i = 0; i < tabs.getTabCount() && i < sims.size(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            View custom = tab == null ? null : tab.getCustomView();
            TextView badge = custom == null ? null : custom.findViewById(R.id.tvSimBadge);
            if (badge == null) {
                continue;
            }
            String imsi = sims.get(i).getImsi();
            int count = 0;
            if (lastPosition == 0) {
                for (Map<String, String> row : unReadDial) {
                    if (imsi != null && imsi.equals(row.get("imsi"))) count++;
                }
            } else {
                for (String one : unReadMms) {
                    if (imsi != null && imsi.equals(one)) count++;
                }
            }
            badge.setVisibility(count > 0 && i != curPagerPosition ? View.VISIBLE : View.GONE);
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /** Shows a hint on the dialing/contacts/messages pages when some cards are unavailable. */
    public void existOutLineCards() {
        TextView notify = findViewById(R.id.tvOutLineCardNotify);
        if (notify == null) {
            return;
        }
        boolean exist = cardStatus == 0 && !CardInfoManager.INSTANCE.getLineCards(false).isEmpty()
                && !DeviceManager.INSTANCE.getCacheDevices().isEmpty();
        notify.setVisibility(exist ? View.VISIBLE : View.GONE);
        notify.setOnClickListener(v -> changeCardStatus(1));
    }

    public void hideOutLineCardNotify() {
        TextView notify = findViewById(R.id.tvOutLineCardNotify);
        if (notify != null) {
            notify.setVisibility(View.GONE);
        }
    }

    /** A card that has no name yet is named once, the first time a home page shows it. */
    public void showEditCardNameDialog() {
        if (cardStatus != 0 || sim == null || sim.getImsi() == null) {
            return;
        }
        String name = sim.getCardName();
        String key = "CARD_NAME_ASKED_" + sim.getImsi();
        if ((name == null || name.isEmpty()) && !SharedPreferencesUtils.getBoolean(this, key, false)) {
            SharedPreferencesUtils.putBoolean(this, key, true);
            SlideViewPager pager = findViewById(R.id.mainViewPager);
            if (pager != null && pager.getAdapter() instanceof androidx.fragment.app.FragmentPagerAdapter) {
                Object page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(lastPosition);
                if (page instanceof MainHomePagerFragment) {
                    ((MainHomePagerFragment<?, ?>) page).showEditNewCardInfoDialog();
                }
            }
        }
    }

    public boolean isScanScroll() {
        SlideViewPager pager = findViewById(R.id.mainViewPager);
        return pager != null && pager.isScanScroll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceRefresh(OnDeviceRefresh event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimRefresh(OnSimRefresh event) {
        refreshData();
    }

    public List<CardInfoModel> getSims() {
        return sims;
    }

    public CardInfoModel getSim() {
        return sim;
    }

    public int getCurPagerPosition() {
        return curPagerPosition;
    }

    public void setCurPagerPosition(int curPagerPosition) {
        this.curPagerPosition = curPagerPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public String getCurrentImsi() {
        return currentImsi;
    }

    public String getCurrentImei() {
        return currentImei;
    }

    public MainHomePagerFragment.PagerStatue getPagerStatue() {
        return pagerStatue;
    }

    public List<String> getUnReadMms() {
        return unReadMms;
    }

    public List<Map<String, String>> getUnReadDial() {
        return unReadDial;
    }

    public FocusableListener getFocusableListener() {
        return focusableListener;
    }

    public void setFocusableListener(FocusableListener focusableListener) {
        this.focusableListener = focusableListener;
    }
}
