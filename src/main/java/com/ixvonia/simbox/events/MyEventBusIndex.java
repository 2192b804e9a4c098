/*
 * Maps each subscriber class to a fixed list of its event-handling methods, so that EventBus can
 * look up handlers by class instead of scanning each class by reflection when an instance
 * registers. The static block fills one shared map through putIndex when the class is initialized,
 * and getSubscriberInfo only reads it afterwards. Each entry pairs a class with method names,
 * event types and a delivery thread. The entries only take effect once an instance of this index
 * is handed to an EventBus builder, and any class missing from the map gets null back.
 */
package com.ixvonia.simbox.events;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Precomputed EventBus subscriber methods, keyed by subscriber class. */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object of a subscriber, not by any superclass or interface, so a
     * subclass of a listed class gets no entry of its own. It is written only inside the static
     * initializer; Java finishes class initialization before any thread can call
     * getSubscriberInfo, so every lookup sees all entries.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because all writes happen during class initialization. Later
        // calls only read, and no code path here adds or removes entries after that.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SimpleSubscriberInfo takes the subscriber class, the library's
        // shouldCheckSuperclass flag (true in every entry here), and an array of
        // SubscriberMethodInfo. At registration EventBus resolves each method by calling
        // getDeclaredMethod with the given name and event type. The method must therefore be
        // declared on this exact class, with exactly that one parameter type. Renaming it or
        // changing its parameter without changing this line makes registration throw an
        // EventBusException.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.InterceptionMessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveInterceptionEmpty", com.ixvonia.simbox.events.OnInterceptionMessageEmptyEvent.class, ThreadMode.MAIN),
        }));

        // The three-argument SubscriberMethodInfo constructor leaves priority at 0 and sticky off.
        // So this handler gets no earlier delivery than others and no replay of an event posted
        // before registration. FireGlobalEvent appears under many classes in this map, and one
        // post of it reaches every registered instance of each of them.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SelectContactAddTagPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        // When a class lists more than one method, EventBus resolves them all when an instance
        // registers. One stale name or type in the array makes the whole registration fail, not
        // just that handler. Here both OnSimRefresh and OnDeviceConnected must resolve before
        // SettingCallForwardPresenter can register.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SettingCallForwardPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeviceConnected", com.ixvonia.simbox.events.OnDeviceConnected.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN, used by every entry in this map, runs the handler on the Android main
        // thread. A post made on the main thread calls it directly and waits for it. A post from
        // any other thread queues the call to the main thread instead.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.UserServicePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventUserServicesUpdated", com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated.class, ThreadMode.MAIN),
        }));

        // A single-method entry still needs its own SimpleSubscriberInfo. Lookups are by exact
        // class, so RecordingManagerActivity cannot borrow another class's entry.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.RecordingManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnDeleteRecordEvent", com.ixvonia.simbox.events.OnDeleteRecordEvent.class, ThreadMode.MAIN),
        }));

        // The first event type is a class nested in MainHomePagerFragment itself, not the
        // OnPagerStatue class in the events package. EventBus dispatches on the posted object's
        // class, so posting an OnPagerStatue does not reach onPagerStatue here, even though the
        // method names match elsewhere.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.MainHomePagerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPagerStatue", com.ixvonia.simbox.view.fragment.MainHomePagerFragment.PagerStatue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPageSelected", com.ixvonia.simbox.events.OnPageSelected.class, ThreadMode.MAIN),
        }));

        // RegisterPresenter, DataTrafficSharePresenter and many other presenters below have the
        // same single onFireGlobalEvent entry. Each still needs its own line, because an entry is
        // found only by its own subscriber class.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.RegisterPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.DataTrafficSharePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        // HomePresenter lists eleven handlers, from onFireGlobalEvent to onClickMessage. Each of
        // these eleven method names must exist on HomePresenter with exactly the listed parameter
        // type. Adding a new @Subscribe method to that class without adding a line here means the
        // index does not list it, because EventBus uses this array instead of scanning that class.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.HomePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAppUpdate", com.ixvonia.simbox.business.update.event.EventAppUpdate.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectTabbar", com.ixvonia.simbox.events.OnSelectTabbar.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowpermissionDialog", com.ixvonia.simbox.events.OnShowpermissionDialog.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnReadMsg", com.ixvonia.simbox.events.OnUnReadMsg.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnReadCall", com.ixvonia.simbox.events.OnUnReadCall.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSubscriptionExpired", com.ixvonia.simbox.business.subscription.event.EventSubscriptionExpired.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventCallFailSubscription", com.ixvonia.simbox.business.subscription.event.EventCallFailSubscription.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventBindDevice", com.ixvonia.simbox.business.subscription.event.EventBindDevice.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCardRuleEvent", com.ixvonia.simbox.business.box.bean.CardRuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClickMessage", com.ixvonia.simbox.events.OnClickMessage.class, ThreadMode.MAIN),
        }));

        // DialingHistoryMainPresenter pairs the shared FireGlobalEvent with its own
        // DialingHistoryEvent. Each arrives on the main thread as a separate call.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.DialingHistoryMainPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialingHistoryEvent", com.ixvonia.simbox.events.DialingHistoryEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.BlacklistManagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAddBlacklistEvent", com.ixvonia.simbox.events.OnAddBlacklistEvent.class, ThreadMode.MAIN),
        }));

        // MainHomePagerActivity takes the OnDeviceRefresh and OnSimRefresh pair, which also
        // appears under several presenters below. One OnSimRefresh post therefore fans out to
        // every registered instance of all those classes.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.MainHomePagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.SplashActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateDbEvent", com.ixvonia.simbox.events.OnUpdateDbEvent.class, ThreadMode.MAIN),
        }));

        // ExceptionViewManager and CardStateManager (further down) both react to
        // OnSipStateChangeEvent and OnNetworkChangeEvent. Both get one main-thread call per post
        // when both are registered.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.custom.ExceptionViewManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSipStateChangeEvent", com.ixvonia.simbox.events.OnSipStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnNetworkChangeEvent", com.ixvonia.simbox.events.OnNetworkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("doAccountCheck", com.ixvonia.simbox.events.DoAccountCheck.class, ThreadMode.MAIN),
        }));

        // Subscribers are not limited to presenters and views: this class lives in a qrcode
        // package. Any class may appear, as long as its instances register and the named method is
        // declared on it.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SystemMessagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveSysMessage", com.ixvonia.simbox.events.OnReceiveSysMessage.class, ThreadMode.MAIN),
        }));

        // Same single-handler pattern as the other presenters. Removing this line would only drop
        // LoginPresenter from the index; EventBus would then look for its handlers by reflection
        // when it registers.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.LoginPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        // FirmwareUpdatePresenter takes two result events. Being MAIN, a result posted from a
        // background thread is delivered later on the main thread, not at the time of the post.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.FirmwareUpdatePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemMsgResult", com.ixvonia.simbox.events.OnSystemMsgResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeviceUpdateResult", com.ixvonia.simbox.events.OnDeviceUpdateResult.class, ThreadMode.MAIN),
        }));

        // The event type here is a database entity class, not a class from the events package. Any
        // object of CallForwardEntity posted on the bus is delivered to onCallForwardEntity,
        // whatever code posts it.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.CallForwardPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCallForwardEntity", com.ixvonia.simbox.business.callforward.db.CallForwardEntity.class, ThreadMode.MAIN),
        }));

        // The event class name onDownloadStateChanage starts with a lowercase letter and is used
        // exactly as written. MessageChatPresenter at the end of the map subscribes to the same
        // type under the same method name.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.MessageCallSecretaryPresenter2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveCallSecretaryMessage", com.ixvonia.simbox.events.OnReceiveCallSecretaryMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadStateChanage", com.ixvonia.simbox.events.onDownloadStateChanage.class, ThreadMode.MAIN),
        }));

        // DeviceDetailsPresenter lists five handlers drawn from three packages. Every one of these
        // event classes must stay loadable, since building this static map refers to each .class
        // literal.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.DeviceDetailsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeviceConnected", com.ixvonia.simbox.events.OnDeviceConnected.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventUserServicesUpdated", com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetUpDataNetWorkEvent", com.ixvonia.simbox.business.simcardnetwork.event.SetUpDataNetWorkEvent.class, ThreadMode.MAIN),
        }));

        // PersonalPresenterV2 has its own entry next to PersonalPresenter further down. The map is
        // keyed by exact class, so each needs a separate entry even where their handler lists
        // overlap.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.PersonalPresenterV2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventUserServicesUpdated", com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReadKefuEvent", com.ixvonia.simbox.events.OnReadKefuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveSysMessage", com.ixvonia.simbox.events.OnReceiveSysMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveKefuMessage", com.ixvonia.simbox.events.onReceiveKefuMessage.class, ThreadMode.MAIN),
        }));

        // Same OnDeviceRefresh and OnSimRefresh pair as MainHomePagerActivity and
        // SetUpDataNetWorkPresenter. Keeping the pairs in step matters only where each class
        // actually declares both methods.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SelectDataNetworkSimCardPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        // BadgerService is a services-package subscriber, yet its handlers are still MAIN.
        // Unread-count and call events posted from other threads reach it only once the main
        // thread is free.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.services.BadgerService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUnReadMsg", com.ixvonia.simbox.events.OnUnReadMsg.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnReadCall", com.ixvonia.simbox.events.OnUnReadCall.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCardStatusRefresh", com.ixvonia.simbox.events.OnCardStatusRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReadCall", com.ixvonia.simbox.events.OnReadCall.class, ThreadMode.MAIN),
        }));

        // The method name matches InterceptionMessageFragment's entry, but the event type differs
        // (dial rather than message). Since resolution uses name plus parameter type, each entry
        // points at a different method signature.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.InterceptionDialFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveInterceptionEmpty", com.ixvonia.simbox.events.OnInterceptionDialEmptyEvent.class, ThreadMode.MAIN),
        }));

        // SimCardSettingActivity has a single onSimRefresh handler. It gets every OnSimRefresh
        // post while an instance is registered.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.SimCardSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        // The OnSimRefresh handler here is named onSimRefreshEvent rather than onSimRefresh. Only
        // the name declared on this class matters, so the same event type may map to differently
        // named methods in different classes.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.DialingHistoryMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSimRefreshEvent", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPagerStatue", com.ixvonia.simbox.events.OnPagerStatue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPagerStatueChange", com.ixvonia.simbox.events.OnPagerStatueChange.class, ThreadMode.MAIN),
        }));

        // InterceptionMessagePresenter and InterceptionMessageFragmentPresenter below both
        // subscribe to OnReceiveInterceptionMessage. Each registered instance of either class gets
        // its own call per post.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.InterceptionMessagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveNewInterceptionMessage", com.ixvonia.simbox.events.OnReceiveInterceptionMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("receiveOnSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        // ExceptionView takes two distinct event classes, OnExceptionViewEventWithAction and
        // OnExceptionViewEvent. A post of one does not call the other's handler, unless one event
        // class inherits from the other.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.custom.ExceptionView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExceptionViewEventWithAction", com.ixvonia.simbox.events.OnExceptionViewEventWithAction.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExceptionViewEvent", com.ixvonia.simbox.events.OnExceptionViewEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.InterceptionDialPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveNewInterceptionMessage", com.ixvonia.simbox.events.OnReceiveInterceptionDial.class, ThreadMode.MAIN),
        }));

        // MainPagerFragment shares OnCardStatusRefresh with BadgerService. The same event type may
        // appear under any number of classes.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.MainPagerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnPagerPositionRefresh", com.ixvonia.simbox.events.OnPagerPositionRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCardStatusRefresh", com.ixvonia.simbox.events.OnCardStatusRefresh.class, ThreadMode.MAIN),
        }));

        // MessageHistoryMainFragment subscribes to both MainHomePagerFragment.PagerStatue and the
        // events-package OnPagerStatue. Each is dispatched separately, by the class of the posted
        // object.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.MessageHistoryMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMainHomePagerFragmentPagerStatue", com.ixvonia.simbox.view.fragment.MainHomePagerFragment.PagerStatue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefreshEvent", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPagerStatue", com.ixvonia.simbox.events.OnPagerStatue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPagerStatueChange", com.ixvonia.simbox.events.OnPagerStatueChange.class, ThreadMode.MAIN),
        }));

        // DataChange.DataChangeSwitch is a nested type from the contact fragment package. Other
        // classes bind it to a method called onDataChangeSwitch instead of
        // onDataChangeDataChangeSwitch, and each entry must match its own class.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.SimContactFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataChangeDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onContactBatchDeletionEvent", com.ixvonia.simbox.events.ContactBatchDeletionEvent.class, ThreadMode.MAIN),
        }));

        // MessageHistoryMainPresenter shares OnReceiveMessage with MessageChatPresenter. A
        // received-message post reaches both whenever both are registered.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.MessageHistoryMainPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveMessage", com.ixvonia.simbox.events.OnReceiveMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageHistoryEvent", com.ixvonia.simbox.events.MessageHistoryEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.VoiceMessageSettingPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        // AllTagsPresenter carries only the shared onFireGlobalEvent handler.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.AllTagsPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        // SetUpDataNetWorkPresenter repeats the device-and-SIM refresh pair. Both methods must be
        // declared directly on this class, not inherited, for getDeclaredMethod to find them.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SetUpDataNetWorkPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.InterceptionMessageFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveNewInterceptionMessage", com.ixvonia.simbox.events.OnReceiveInterceptionMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.PasswordPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        // DialHistoryActivity combines the shared FireGlobalEvent with the contact
        // DataChangeSwitch event. Each is resolved by its own name and parameter type.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.DialHistoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
        }));

        // The application class itself is a subscriber. Its handlers run only after it registers
        // with the bus, and since they are MAIN they run on the main thread.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.SimboxApp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLinphoneServiceReady", com.ixvonia.simbox.events.LinphoneServiceReady.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserAgreePolicy", com.ixvonia.simbox.events.UserAgreePolicyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.MessageHistoryPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageHistorySearch", com.ixvonia.simbox.events.OnMessageHistorySearch.class, ThreadMode.MAIN),
        }));

        // PersonalPresenter's four handlers are a subset of PersonalPresenterV2's seven. Editing
        // one entry does not change the other.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.PersonalPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventUserServicesUpdated", com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        // PhoneNumberCheckPresenter again has the single FireGlobalEvent handler.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.PhoneNumberCheckPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.TagContactPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataChangeDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
        }));

        // SimContactPresenter adds OnContactSearch to the device-and-SIM refresh pair. Each of its
        // three method names must match the class exactly.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SimContactPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnContactSearch", com.ixvonia.simbox.events.OnContactSearch.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.AddContactByPhoneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
        }));

        // CardStateManager takes the same SIP and network events as ExceptionViewManager, plus
        // OnSimRefresh. Each is delivered to its own handler on the main thread.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.business.cardstate.CardStateManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSipStateChangeEvent", com.ixvonia.simbox.events.OnSipStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnNetworkChangeEvent", com.ixvonia.simbox.events.OnNetworkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        // DialogPresenter handles OnDeviceConnected under the name onOnDeviceConnected.
        // SettingCallForwardPresenter and others bind the same type to onDeviceConnected.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.DialogPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeviceUpdate", com.ixvonia.simbox.events.OnDeviceUpdate.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnDeviceConnected", com.ixvonia.simbox.events.OnDeviceConnected.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SubscriptionActivePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventUserServicesUpdated", com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated.class, ThreadMode.MAIN),
        }));

        // MiFiDeviceSettingPresenter takes three device- and SIM-related events. The entry must be
        // kept in step with the handlers that class declares.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.MiFiDeviceSettingPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeviceRefresh", com.ixvonia.simbox.events.OnDeviceRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefresh", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeviceConnected", com.ixvonia.simbox.events.OnDeviceConnected.class, ThreadMode.MAIN),
        }));

        // OneSimContactFragment lists seven handlers, including both OnPagerStatue and
        // OnPagerStatueChange. With MAIN each runs in turn on the main thread, never in parallel
        // with the others.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.fragment.OneSimContactFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataChangeDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageChange", com.ixvonia.simbox.view.fragment.contact.PageChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPagerStatue", com.ixvonia.simbox.events.OnPagerStatue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPagerStatueChange", com.ixvonia.simbox.events.OnPagerStatueChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onContactBatchDeletionEvent", com.ixvonia.simbox.events.ContactBatchDeletionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSimRefreshEvent", com.ixvonia.simbox.events.OnSimRefresh.class, ThreadMode.MAIN),
        }));

        // InterceptionDialFragmentPresenter mirrors InterceptionDialPresenter's entry. The two
        // keys are different classes, so each needs its own line.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.InterceptionDialFragmentPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveNewInterceptionMessage", com.ixvonia.simbox.events.OnReceiveInterceptionDial.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SimboxServicePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventUserServicesUpdated", com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated.class, ThreadMode.MAIN),
        }));

        // Event types need not be event classes: DialMMICodeInfo is a pojo and
        // CallStateConnectionQuality is in an enums package. Posting such an object, or a constant
        // of that type, invokes the matching handler.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.CallPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialMMICodeInfo", com.ixvonia.simbox.pojo.DialMMICodeInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenFloatButton", com.ixvonia.simbox.events.OnOpenFloatButton.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCallStateConnectionQuality", com.ixvonia.simbox.enums.CallStateConnectionQuality.class, ThreadMode.MAIN),
        }));

        // TempContactPresenter uses the same two handlers as TagContactPresenter.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.TempContactPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataChangeDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
        }));

        // DialMMICodeInfo is also handled by CallPresenter above. One post of it calls
        // onDialMMICodeInfo on every registered instance of both presenters.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.DialingHistoryPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialingHistorySearch", com.ixvonia.simbox.events.OnDialingHistorySearch.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialMMICodeInfo", com.ixvonia.simbox.pojo.DialMMICodeInfo.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.SettingPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        // LinphoneManager reacts only to FireGlobalEvent.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.linphone.LinphoneManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.BeginAddDeivcePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.VerCodePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.ContactDetail2Activity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.view.activity.SelectContactActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataChangeSwitch", com.ixvonia.simbox.view.fragment.contact.DataChange.DataChangeSwitch.class, ThreadMode.MAIN),
        }));

        // MessageChatPresenter is the last entry. Once the static block ends, the map is complete
        // and is only read from then on.
        putIndex(new SimpleSubscriberInfo(com.ixvonia.simbox.presenter.MessageChatPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateMsgState", com.ixvonia.simbox.events.OnUpdateMsgState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFireGlobalEvent", com.ixvonia.simbox.events.FireGlobalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveMessage", com.ixvonia.simbox.events.OnReceiveMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadStateChanage", com.ixvonia.simbox.events.onDownloadStateChanage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceChecked", com.ixvonia.simbox.events.OnVoiceChecked.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageCheckedChange", com.ixvonia.simbox.events.OnMessageCheckedChange.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Uses the subscriber class stored inside the info object as the key, so the key always
     * matches the class the entry describes.
     */
    private static void putIndex(SubscriberInfo info) {
        // HashMap.put replaces any earlier value, so if the same subscriber class were added
        // twice, only the later entry would remain.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this when an object registers, passing that object's class, and may call it
     * again for superclasses. A null result tells EventBus to find that class's handlers by
     * reflection instead.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup is by exact class. For example, SettingCallForwardPresenter.class yields an
        // entry with onOnSimRefresh and onDeviceConnected, while an unlisted class or a subclass
        // of a listed one yields null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the same value as the lookup: the found entry, or null when the
        // class has no entry.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
