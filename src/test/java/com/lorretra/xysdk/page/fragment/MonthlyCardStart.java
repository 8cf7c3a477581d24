/*
 * Helpers shared by the monthly card tests. serve starts the local server on a free port and
 * points ServerApi and MonthlyCardFragment's static app id and key at it. open builds the activity
 * and waits for the card info to arrive. await polls a condition while advancing the main looper,
 * and text flattens a view tree into one string.
 */
package com.lorretra.xysdk.page.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.net.ServerApi;
import com.lorretra.xysdk.page.MonthlyCardActivity;
import com.lorretra.xysdk.stub.MonthlyCardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

// The start, mvn test -Dtest=MonthlyCardStart, prints the page; the tests share its helpers.
@RunWith(RobolectricTestRunner.class)
public class MonthlyCardStart {

    static MonthlyCardServer serve() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back through getPort.
        MonthlyCardServer server = new MonthlyCardServer(0);
        ServerApi.BASE_URL = "http://localhost:" + server.getPort();
        MonthlyCardFragment.APP_ID = server.appId;
        MonthlyCardFragment.APP_KEY = server.appKey;
        return server;
    }

    static MonthlyCardFragment open() throws Exception {
        final MonthlyCardFragment fragment = (MonthlyCardFragment) Robolectric.buildActivity(MonthlyCardActivity.class)
                .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
        // Returns anyway if the info never arrives within await's limit; the failure tests rely on
        // this.
        await(() -> fragment.monthlyCardInfo != null);
        return fragment;
    }

    static void await(Callable<Boolean> done) throws Exception {
        // At most 100 rounds, each a 20 ms real sleep plus 20 ms of looper time, about two seconds
        // in all. This lets background threads finish and the UI work they post run.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One more idle after the condition holds lets work posted alongside it, such as a list
        // rebind, run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static String text(View view) {
        // Depth-first: a view's own text comes first, then each child's text, joined by " | ". For
        // example, a coupon row gives "5元券 | 开通领取".
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += (i > 0 ? " | " : "") + text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    @Test
    public void start() throws Exception {
        serve();
        ViewGroup page = (ViewGroup) ((ViewGroup) open().getView()).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View view = page.getChildAt(i);
            System.out.println(view.getVisibility() == View.VISIBLE ? text(view) : "(hidden)");
        }
    }
}
