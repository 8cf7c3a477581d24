/*
 * Shows a monthly card page: it loads the card's details from the server and fills in the title,
 * benefit descriptions, price, coupon lists and games, and it lets the user buy or renew the card
 * through the SDK pay view. initView binds the views and adapters once. initData then fetches the
 * card data, and it also fetches the game list for the support dialog if the local list is still
 * empty. The fetched MonthlyCardHomeBean is kept in monthlyCardInfo and is read later by the pay
 * flow, the rule click and onGet, so the pay and rule clicks do nothing until a fetch has
 * succeeded. A handled payment result and the closing of the ticket dialog both call initData
 * again to refresh the page.
 */
package com.lorretra.xysdk.page.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.net.ServerApi;
import com.lorretra.xysdk.page.adapter.CouponAdapter;
import com.lorretra.xysdk.page.adapter.GameAdapter;
import com.lorretra.xysdk.page.adapter.SpacingDecoration;
import com.lorretra.xysdk.util.FormatUtils;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.MonthlyCardTicketDialog;
import com.lorretra.xysdk.ui.view.XyMonthlyCardRuleDialog;
import com.lorretra.xysdk.ui.view.XyMonthlyCardSupportDialog;
import com.lorretra.xysdk.view.XyMonthlyCardEventTag;
import com.lorretra.xysdk.view.common.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthlyCardFragment extends BaseFragment implements CouponAdapter.CouponListener,
                                                                 GameAdapter.GameListener {

    /**
     * Sent with both server requests in initData, and APP_ID is also written into each PaymentInfo
     * as the custom app id. Being public static and non-final, they can be assigned from outside
     * before the fragment loads data.
     */
    public static String APP_ID = "YOUR_APP_ID";
    public static String APP_KEY = "YOUR_APP_KEY";

    TextView title;
    TextView firstDescription;
    TextView secondDescription;
    TextView thirdDescription;
    TextView rule;
    TextView countdown;
    TextView priceAction;
    TextView price;
    TextView oldPrice;
    TextView priceDescription;
    RecyclerView couponRecycler1;
    RecyclerView couponRecycler2;
    RecyclerView gameRecycler;
    CouponAdapter firstBenefitAdapter;
    CouponAdapter secondBenefitAdapter;
    GameAdapter gameAdapter;
    XyMonthlyCardEventTag eventTag;
    View payButton;
    View tagView;
    View tagLayout;
    View deltaIcon;

    /**
     * Last successful card response, null until the first fetch succeeds. It is shared by doPay,
     * the rule click and onGet.
     */
    MonthlyCardHomeBean monthlyCardInfo = null;
    /**
     * Set only in initData when the end time is nonzero. It gates onGet, so non-members get a
     * toast instead of the ticket dialog.
     */
    boolean isMember = false;
    /**
     * At most one countdown runs, because startCountdown cancels the previous timer and
     * onDestroyView cancels the current one.
     */
    CountDownTimer timer;
    /**
     * Games for the support dialog opened by showMore. It is filled once, because initData only
     * requests games while this list is empty.
     */
    List<AppBean.AppInfo> apps = new ArrayList<>();

    @Override
    protected String logTag() {
        return MonthlyCardFragment.class.getSimpleName();
    }

    @Override
    protected void getParameter(Bundle bundle) {

    }

    @Override
    protected void initView(View view) {

        // Each widget is found by resource name through ResourceUtils, so these names must match
        // the layout named in layoutId.
        priceAction = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_price_action"));
        tagLayout = view.findViewById(ResourceUtils.getWidgetId(getContext(), "ll_tag"));
        eventTag = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_event_tag"));
        oldPrice = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_old_price"));
        countdown = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_countdown"));
        rule = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_rule"));
        firstDescription = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_description_1"));
        secondDescription = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_description_2"));
        thirdDescription = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_description_3"));
        price = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_price"));
        priceDescription = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_price_description"));
        payButton = view.findViewById(ResourceUtils.getWidgetId(getContext(), "btn_pay"));
        title = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_title"));
        couponRecycler1 = view.findViewById(ResourceUtils.getWidgetId(getContext(), "rcv_counpon1"));
        couponRecycler2 = view.findViewById(ResourceUtils.getWidgetId(getContext(), "rcv_counpon2"));
        gameRecycler = view.findViewById(ResourceUtils.getWidgetId(getContext(), "rcv_game"));
        tagView = view.findViewById(ResourceUtils.getWidgetId(getContext(), "tag_view"));
        deltaIcon = view.findViewById(ResourceUtils.getWidgetId(getContext(), "iv_delta"));

        // Both coupon lists are vertical and use the same spacing decoration; they differ only in
        // the boolean passed to the adapter.
        firstBenefitAdapter = new CouponAdapter(getActivity(), "", false);
        couponRecycler1.setAdapter(firstBenefitAdapter);
        couponRecycler1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        couponRecycler1.addItemDecoration(new SpacingDecoration(getContext(),
                getResources().getDimensionPixelOffset(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16")),
                1));
        secondBenefitAdapter = new CouponAdapter(getActivity(), "", true);
        couponRecycler2.setAdapter(secondBenefitAdapter);
        couponRecycler2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        couponRecycler2.addItemDecoration(new SpacingDecoration(getContext(),
                getResources().getDimensionPixelOffset(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16")),
                1));
        gameAdapter = new GameAdapter(getActivity(), "", true);
        gameRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gameRecycler.setAdapter(gameAdapter);
        // This fragment is the listener for all three adapters and receives their callbacks in the
        // methods below.
        gameAdapter.setListener(this);
        firstBenefitAdapter.setListener(this);
        secondBenefitAdapter.setListener(this);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPay();
            }
        });
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The agreement link comes from the loaded card data, so the click is ignored
                // until initData has succeeded.
                if (monthlyCardInfo == null) return;
                new XyMonthlyCardRuleDialog(getActivity(), monthlyCardInfo.getData().getAgreement().getLink()).show();
            }
        });
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_sdk_monthly_card");
    }

    @Override
    protected void loadData() {

    }

    /**
     * Requires a logged-in user: otherwise it opens the login view and stops, and the purchase is
     * not resumed after login. With card data loaded, it builds the order from the first option
     * and opens the SDK pay view.
     */
    private void doPay() {
        boolean isLogin = XYSDK.checkLoginStatus();
        if (!isLogin) {
            //调用登陆界面
            XYSDK.showLoginView(getActivity());
            return;
        }

        if(monthlyCardInfo == null) return;
        PaymentInfo info = genPaymentInfo();
        XYSDK.showPayView(getActivity(), info, new PayCallbackListener() {
            @Override
            public void onPayFinished(int code) {
                // Codes 202 to 205 each show a toast and then reload the page with initData. Any
                // other code returns without a toast or a reload.
                switch (code) {
                    case 202:
                        Toast.makeText(getActivity(),"订单完成",Toast.LENGTH_SHORT).show();
                        break;
                    case 203:
                        Toast.makeText(getActivity(),"订单未完成",Toast.LENGTH_SHORT).show();
                        break;
                    case 204:
                        Toast.makeText(getActivity(),"订单未生成，取消支付",Toast.LENGTH_SHORT).show();
                        break;
                    case 205:
                        Toast.makeText(getActivity(),"订单出错",Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        return;
                }
                initData();
            }
        });
    }

    private PaymentInfo genPaymentInfo() {
        PaymentInfo info = new PaymentInfo();
        // Uses only the first entry of the options list, and the price string must parse as an
        // integer or parseInt throws. The role, server and trade fields are sent empty.
        info.setProductName(monthlyCardInfo.getData().getOptions().get(0).getName());
        info.setAmount(Integer.parseInt(monthlyCardInfo.getData().getOptions().get(0).getPrice()));
        info.setProductBody(monthlyCardInfo.getData().getOptions().get(0).getDuration());
        info.setCustomInfo("");
        info.setBalance(0);
        info.setRoleId("");
        info.setRoleLevel("");
        info.setRoleName("");
        info.setServerId("");
        info.setServerName("");
        info.setVipLevel("");
        info.setTradeno("");

        info.setCustomAppId(APP_ID);
        return info;
    }

    private String getAmount() {
        // Treats the price as hundredths of the displayed unit: "1500" gives 1500/100.0 = 15.0.
        // Zero or a negative price gives 0.0 before formatting.
        double amount = Integer.parseInt(monthlyCardInfo.getData().getOptions().get(0).getPrice())>0 ?
                (Integer.parseInt(monthlyCardInfo.getData().getOptions().get(0).getPrice())/100.0) : 0.0;
        return FormatUtils.getUnsignedAmount(amount);
    }

    @Override
    protected void initData() {
        // Runs on the first load and again after each handled payment result and after each ticket
        // dialog closes.
        ServerApi.getMonthlyCardInfo(APP_ID, APP_KEY, new ResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                // The response is dropped if the fragment is no longer attached to an activity,
                // and views are only updated on the UI thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception in this block stops the remaining updates and is only
                        // printed, which leaves the later views as they were. Examples are a
                        // missing nested object, or a price or end time that does not parse.
                        try {

                            MonthlyCardHomeBean bean= (MonthlyCardHomeBean) result;
                            // Stored before any view is set, so the pay and rule clicks can use
                            // the data even if a later step throws.
                            monthlyCardInfo = bean;
                            // The two-argument Html.fromHtml exists only from API 24. Below 24,
                            // these three views are not set here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                title.setText(Html.fromHtml(bean.getData().getNotice().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                                firstDescription.setText(Html.fromHtml(bean.getData().getFirstBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                                secondDescription.setText(Html.fromHtml(bean.getData().getSecondBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                            }
                            thirdDescription.setText(Html.fromHtml(bean.getData().getSupport().getTitle()));
                            // Overwrites the notice title set just above on newer devices. It may
                            // itself be replaced by the member text further down.
                            title.setText(Html.fromHtml(bean.getData().getProductName().getTitle()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (!TextUtils.isEmpty(bean.getData().getOptions().get(0).getDescription())) {

                                    // A description containing that marker is shown in the event
                                    // tag and the tag layout is hidden; otherwise the reverse
                                    // happens. Both views get the same text either way.
                                    if (bean.getData().getOptions().get(0).getDescription().contains("<activity_discount/>")) {
                                        tagLayout.setVisibility(View.GONE);
                                        eventTag.setVisibility(View.VISIBLE);
                                    } else {
                                        tagLayout.setVisibility(View.VISIBLE);
                                        eventTag.setVisibility(View.GONE);
                                    }
                                    eventTag.setText(Html.fromHtml(bean.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                                    oldPrice.setText(Html.fromHtml(bean.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                                }
                            }
                            String realPrice = getAmount();
                            // Drops a whole-number fraction, so a formatted "15.00" becomes "15".
                            realPrice = realPrice.replace(".00","");
                            price.setText(realPrice);
                            priceDescription.setText( "元/"+bean.getData().getOptions().get(0).getUnit());
                            // The adapters and the countdown are refreshed from the same response
                            // that set the texts above.
                            firstBenefitAdapter.addAll(bean.getData().getFirstBenefit().getTickets(), true);
                            secondBenefitAdapter.addAll(bean.getData().getSecondBenefit().getTickets(), true);
                            gameAdapter.addAll(bean.getData().getApps(), true);
                            secondBenefitAdapter.setStartDate(bean.getData().getSecondBenefit().getStartdate());
                            // A start date of 0 hides the countdown. Otherwise the value, in
                            // seconds, is converted to milliseconds for startCountdown.
                            if (bean.getData().getSecondBenefit().getStartdate() != 0) {
                                countdown.setVisibility(View.VISIBLE);
                                long startdate = bean.getData().getSecondBenefit().getStartdate();
                                startCountdown(startdate * 1000);
                            } else {
                                countdown.setVisibility(View.GONE);
                            }
                            rule.setText(bean.getData().getAgreement().getTitle());
                            // An end time of "0" skips the membership block, so isMember and the
                            // adapters' vip flags keep whatever they held before.
                            if(!bean.getData().getEndtime().equals("0")){
                                // The end time is in seconds and is multiplied to milliseconds for
                                // comparison with the current clock.
                                long endtime = Long.parseLong(bean.getData().getEndtime()) * 1000;
                                if (System.currentTimeMillis() < endtime) {
                                    String titleStr = "您当前是月卡会员，享有以下月卡权益，有效期至" + FormatUtils.convertTimestampToDateString(endtime);
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(titleStr);
                                    int index = titleStr.indexOf("月卡会员");
                                    int end = index + "月卡会员".length();
                                    if (index >= 0) {
                                        // Colour and bold cover only the matched phrase. The index
                                        // check skips the styling if that phrase is absent.
                                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorID(getContext(),"xy_monthly_card_title_yellow"))), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ssb.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    title.setText(ssb);
                                    priceAction.setText(" 立即续费");
                                    isMember = true;
                                    secondBenefitAdapter.setVip(true);
                                    firstBenefitAdapter.setVip(true);
                                    // Renewal stays enabled only while the end date is at most 60
                                    // days away. For example, an end 30 days out enables the
                                    // button, and an end 90 days out disables it together with the
                                    // related price views.
                                    payButton.setEnabled(!isTimestampMoreThanSixtyDaysAhead(endtime));

                                    deltaIcon.setEnabled(!isTimestampMoreThanSixtyDaysAhead(endtime));
                                    oldPrice.setEnabled(!isTimestampMoreThanSixtyDaysAhead(endtime));
                                    eventTag.setEnabled(!isTimestampMoreThanSixtyDaysAhead(endtime));
                                    tagView.setEnabled(!isTimestampMoreThanSixtyDaysAhead(endtime));
                                    // Within the 60-day limit this returns and keeps the renew
                                    // text. Beyond the limit, the label changes to the
                                    // limit-reached text.
                                    if(!isTimestampMoreThanSixtyDaysAhead(endtime)) return;
                                    priceAction.setText(" 续费已达上限");
                                } else {
                                    // An expired end time resets membership, so the coupon
                                    // adapters and onGet treat the user as a non-member.
                                    isMember = false;
                                    secondBenefitAdapter.setVip(false);
                                    firstBenefitAdapter.setVip(false);
                                    priceAction.setText("立即开通");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        // Once the game list has loaded, later initData calls no longer request it.
        if(apps.isEmpty()){
            ServerApi.getMonthlyGameInfo(APP_ID, APP_KEY, new ResultCallback() {
                @Override
                public void onSuccess(final Object result) {
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppBean bean = (AppBean) result;
                                // Appended on the UI thread, the same thread that reads the list
                                // in showMore.
                                apps.addAll(bean.getData());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }


    }

    // 倒计时到开始时间之后 3 天
    private void startCountdown(long startTimestamp) {
        // Cancels any running timer first, so repeated loads do not leave two timers writing to
        // the same view.
        if (timer != null) timer.cancel();
        // Counts down to three days after the start time: countdownMillis = start + 72h - now.
        // With a start one hour from now, this is 73 hours, shown first as 73:00:00.
        long threeDaysAgo = System.currentTimeMillis() - (3 * 24 * 60 * 60 * 1000);
        long countdownMillis = startTimestamp - threeDaysAgo;

        // A start more than three days in the past leaves nothing to count, so the view is hidden.
        if (countdownMillis <= 0) {
            countdown.setVisibility(View.GONE);
            return;
        }

        timer = new CountDownTimer(countdownMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Hours are not wrapped at 24, so a span of several days shows as a large hour
                // count.
                long hours = millisUntilFinished / 1000 / 3600;
                long minutes = (millisUntilFinished / 1000 % 3600) / 60;
                long seconds = millisUntilFinished / 1000 % 60;
                String countdownText = String.format("距离下次领取还有 %02d:%02d:%02d", hours, minutes, seconds);
                countdown.setText(countdownText);
            }

            // Reaching zero only hides the view. The card data is not reloaded.
            public void onFinish() {
                countdown.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from writing to the views after the view hierarchy is gone.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onUse(MonthlyCardHomeBean.Ticket ticket) {

    }

    @Override
    public void updateData() {

    }


    @Override
    public void showMore() {
        // Shows the games collected from getMonthlyGameInfo. The list is empty if that request has
        // not yet completed.
        new XyMonthlyCardSupportDialog(getActivity(), apps).show();
    }

    /**
     * Returns true only when the timestamp, in milliseconds, is strictly later than the current
     * time plus 60 calendar days. A timestamp exactly at that instant returns false.
     */
    public static boolean isTimestampMoreThanSixtyDaysAhead(long timestamp) {
        // 获取当前日期
        Date currentDate = new Date();

        // 获取 60 天之后的日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_YEAR, 60);
        Date sixtyDaysLater = calendar.getTime();

        // 获取给定时间戳对应的日期
        Date givenTimestamp = new Date(timestamp);

        // 比较给定时间戳是否在 60 天之后
        return givenTimestamp.after(sixtyDaysLater);


    }

    @Override
    public void onGet(MonthlyCardHomeBean.Ticket ticket, boolean isSecondBenefit) {

        // isMember becomes true only after a successful load with a future end time, so
        // monthlyCardInfo is already set when the dialog is built below.
        if (!isMember) {
            ToastUtils.XYToast(getActivity(), "开通月卡，每天领取优惠券");
            return;
        }
        // The ticket count of the second benefit is passed only for second-benefit tickets;
        // first-benefit tickets get 0.
        MonthlyCardTicketDialog monthlyCardTicketDialog = new MonthlyCardTicketDialog(getActivity(), ticket, isSecondBenefit, isSecondBenefit?monthlyCardInfo.getData().getSecondBenefit().getTickets().size():0);
        monthlyCardTicketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Refetches the card data after the dialog closes, whether or not a ticket was
                // claimed in it.
                initData();
            }
        });
        monthlyCardTicketDialog.show();
    }
}
