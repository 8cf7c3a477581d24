/*
 * Robolectric tests that open MonthlyCardActivity against a fresh local MonthlyCardServer in each
 * test, and compare the rendered page with the JSON that server serves. Between opens, the tests
 * edit server.info to change membership, benefit start dates or option descriptions, then open a
 * new page. Requests run on background threads, so each wait for the network goes through await.
 * await sleeps and idles the main looper until a condition holds, or until about two seconds have
 * passed.
 */
package com.lorretra.xysdk.page.fragment;

import static com.lorretra.xysdk.page.fragment.MonthlyCardStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.*;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.stub.MonthlyCardServer;
import com.lorretra.xysdk.ui.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MonthlyCardFragmentTest {

    MonthlyCardServer server;
    /**
     * Epoch seconds, the unit the server and beans use for endtime and startdate. It is captured
     * once per test, because JUnit creates a new instance for each test method.
     */
    long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        // serve also resets APP_ID and APP_KEY, undoing any test that set a wrong key.
        server = serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void setEndtime(long seconds) {
        // addProperty replaces any earlier endtime. The value is stored as a string because the
        // bean's endtime is a String and the server reads it with Long.parseLong.
        server.info.addProperty("endtime", String.valueOf(seconds));
    }

    static ViewGroup content(Dialog dialog) {
        // The view passed to setContentView sits inside android.R.id.content, so its first child
        // is the dialog's own layout, e.g. the LinearLayout of MonthlyCardTicketDialog.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    static View claimButton(RecyclerView coupons, int row) {
        // Assumes the coupon row layout puts the claim button as its second child.
        return ((ViewGroup) coupons.getChildAt(row)).getChildAt(1);
    }

    @Test
    public void pageShowsServerDataAndTagByDescription() throws Exception {
        MonthlyCardFragment page = open();
        assertEquals("开通月卡，享以下权益", text(page.title));
        assertEquals("权益一：每天领1张券", text(page.firstDescription));
        assertEquals("15", text(page.price));
        assertEquals("元/月", text(page.priceDescription));
        // Each coupon contributes its name and then its button label. 开通领取 is CouponAdapter's
        // label for an unclaimed ticket when vip is false.
        assertEquals("5元券 | 开通领取 | 8元券 | 开通领取", text(page.couponRecycler1));
        // Two apps, plus the 更多 row that GameAdapter adds when showMore is on.
        assertEquals("星海 | 王城 | 更多", text(page.gameRecycler));
        assertEquals("月卡规则", text(page.rule));
        assertEquals("立即开通", text(page.priceAction));
        assertTrue(page.tagLayout.isShown());
        assertFalse(page.eventTag.isShown());
        assertEquals("原价30元", text(page.oldPrice));

        // Adding the activity_discount marker to the first option's description is expected to
        // swap the tag layout for the event tag.
        server.info.getAsJsonArray("options").get(0).getAsJsonObject().addProperty("description", "特惠<activity_discount/>");
        page = open();
        assertFalse(page.tagLayout.isShown());
        assertTrue(page.eventTag.isShown());
    }

    @Test
    public void membershipFollowsEndtime() throws Exception {
        // An endtime already in the past is expected to count as not a member.
        setEndtime(now - 60);
        assertEquals("立即开通", text(open().priceAction));

        // Thirty days ahead: the user is a member and renewal is still offered.
        setEndtime(now + 30 * 86400);
        MonthlyCardFragment page = open();
        Spanned title = (Spanned) page.title.getText();
        assertEquals("您当前是月卡会员，享有以下月卡权益，有效期至"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date((now + 30 * 86400) * 1000)), title.toString());
        // A StyleSpan and a ForegroundColorSpan must both cover characters 4 to 8. The style span
        // must end exactly at 8, and the colour must be 0xFFFFB300 in ARGB.
        assertEquals(8, title.getSpanEnd(title.getSpans(4, 8, StyleSpan.class)[0]));
        assertEquals(0xFFFFB300, title.getSpans(4, 8, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(" 立即续费", text(page.priceAction));
        for (View control : new View[] {page.payButton, page.deltaIcon, page.oldPrice, page.eventTag, page.tagView}) {
            assertTrue(control.isEnabled());
        }

        // Ninety days ahead is expected to reach the renewal limit and disable all five controls.
        setEndtime(now + 90 * 86400);
        page = open();
        assertEquals(" 续费已达上限", text(page.priceAction));
        for (View control : new View[] {page.payButton, page.deltaIcon, page.oldPrice, page.eventTag, page.tagView}) {
            assertFalse(control.isEnabled());
        }
    }

    @Test
    public void countdownRunsUntilThreeDaysAfterStart() throws Exception {
        // A start 9h59m before now leaves 62h01m of the 72-hour wait. now is truncated to whole
        // seconds and time passes before rendering, so within the first minute the display reads
        // 62:00:xx.
        server.info.getAsJsonObject("secondBenefit").addProperty("startdate", now - 10 * 3600 + 60);
        MonthlyCardFragment page = open();
        assertTrue(text(page.countdown).startsWith("距离下次领取还有 62:00:"));
        // The second benefit's row is disabled while the wait runs, as CouponAdapter decides.
        assertFalse(claimButton(page.couponRecycler2, 0).isEnabled());
        // The fragment is removed and the text cleared, then await with a never-true condition
        // idles for its full two seconds. This checks that nothing writes to countdown after
        // removal.
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        page.countdown.setText("");
        await(() -> false);
        assertEquals("", text(page.countdown));

        // Three days and one minute ago: the wait is over, so the countdown is hidden and the row
        // is enabled.
        server.info.getAsJsonObject("secondBenefit").addProperty("startdate", now - 3 * 86400 - 60);
        page = open();
        assertFalse(page.countdown.isShown());
        assertTrue(claimButton(page.couponRecycler2, 0).isEnabled());
    }

    @Test
    public void wrongKeyOrNoServerLeavesPageAsLaidOut() throws Exception {
        // The server answers a wrong key with 403. open returns after its two-second wait with
        // monthlyCardInfo still null.
        MonthlyCardFragment.APP_KEY = "wrong";
        assertNull(open().monthlyCardInfo);

        // With the server stopped the connection fails and takes ServerApi's -1 path. Clicking
        // rule afterwards must not throw.
        server.stop();
        MonthlyCardFragment.APP_KEY = server.appKey;
        MonthlyCardFragment page = open();
        assertNull(page.monthlyCardInfo);
        page.rule.performClick();
    }

    @Test
    public void payLogsInThenPaysAndReloads() throws Exception {
        MonthlyCardFragment page = open();
        // The first click on a logged-out page is expected to log in only, with no toast.
        page.payButton.performClick();
        assertTrue(XYSDK.checkLoginStatus());
        assertEquals(0, ShadowToast.shownToastCount());

        // Changing the title on the server makes the reload that follows payment visible on the
        // page.
        server.info.getAsJsonObject("productName").addProperty("title", "月卡上新");
        MonthlyCardHomeBean before = page.monthlyCardInfo;
        page.payButton.performClick();
        // With XYSDK's default result of 204, the click is expected to show this toast and reload,
        // replacing monthlyCardInfo.
        assertEquals("订单未生成，取消支付", ShadowToast.getTextOfLatestToast());
        await(() -> page.monthlyCardInfo != before);
        assertEquals("月卡上新", text(page.title));

        // XYSDK.showPayView here calls back at once, so resetting to 204 before the assert does
        // not change the toast from this click.
        XYSDK.setPayResultForTest(202);
        page.payButton.performClick();
        XYSDK.setPayResultForTest(204);
        assertEquals("订单完成", ShadowToast.getTextOfLatestToast());

        MonthlyCardFragment.APP_KEY = "wrong";
        open().payButton.performClick();
        // A page that never loaded shows no toast on pay, so the count stays at the two toasts
        // shown earlier.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void memberClaimsTicketsThroughDialog() throws Exception {
        // A non-member's claim is expected to show a toast and open no dialog.
        claimButton(open().couponRecycler1, 0).performClick();
        assertEquals("开通月卡，每天领取优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        setEndtime(now + 30 * 86400);
        MonthlyCardFragment page = open();
        MonthlyCardHomeBean before = page.monthlyCardInfo;
        claimButton(page.couponRecycler1, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        content(dialog).getChildAt(1).performClick();
        await(() -> page.monthlyCardInfo != before);
        assertFalse(dialog.isShowing());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // After a successful claim the page reloads: the claimed ticket shows 已领取, and the other
        // shows 领取 because the user is now a member.
        assertEquals("5元券 | 已领取 | 8元券 | 领取", text(page.couponRecycler1));
        assertFalse(claimButton(page.couponRecycler1, 0).isEnabled());

        // Builds a dialog from the stale bean for the ticket already claimed, to check that a
        // server refusal keeps the dialog open.
        Dialog again = new MonthlyCardTicketDialog(page.getActivity(), before.getData().getFirstBenefit().getTickets().get(0), false, 0);
        again.show();
        content(again).getChildAt(1).performClick();
        // With an empty message the joined text is " | 领取", which is 5 characters, so a longer
        // text means the refusal message has arrived.
        await(() -> text(content(again)).length() > 5);
        assertEquals("该优惠券已领取 | 领取", text(content(again)));
        assertTrue(again.isShowing());

        MonthlyCardHomeBean claimed = page.monthlyCardInfo;
        // Row 1 of the second benefit; the dialog is expected to report that benefit's 2 tickets.
        claimButton(page.couponRecycler2, 1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2张中可任选1张领取 | 领取", text(content(dialog)));
        content(dialog).getChildAt(1).performClick();
        await(() -> page.monthlyCardInfo != claimed);
        assertTrue(page.countdown.isShown());
        // Claiming starts the second benefit's 3-day wait. The other ticket shows 冷却中, while the
        // claimed one shows 已领取, because claimed outranks waiting in CouponAdapter.
        assertEquals("30元券 | 冷却中 | 70元券 | 已领取", text(page.couponRecycler2));
    }

    @Test
    public void ruleTextAndMoreItemOpenTheirDialogs() throws Exception {
        MonthlyCardFragment page = open();
        page.rule.performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertEquals("https://example.com/rule.html", shadowOf((WebView) content(rule)).getLastLoadedUrl());

        // Waits for the apps list, then clicks position 2, which is the 更多 row after the two apps.
        await(() -> !page.apps.isEmpty());
        page.gameRecycler.getChildAt(2).performClick();
        Dialog games = ShadowDialog.getLatestDialog();
        // The dialog's list may not have laid out any rows when it first appears, hence the wait.
        await(() -> content(games).getChildCount() > 0);
        assertEquals("星海 | 王城 | 幻境 | 龙脉", text(content(games)));
    }
}
