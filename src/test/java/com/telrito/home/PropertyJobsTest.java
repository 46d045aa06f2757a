/*
 * Drives the community app's service screens end to end under Robolectric and checks both what the
 * screens show and the JSON records held by the shared backend state that `state()` returns. Each
 * test logs in through `home()` and taps through real activities. After each tap, `nextStarted()`
 * takes the intent the app fired, `next()` builds and sets up that activity, and `waitFor` polls
 * until asynchronous loads land. `idle()` advances the main looper between steps. The `Microphone`
 * shadow makes a stopped recording leave a file, so voice uploads have content. Static flags that
 * screens and tests set are reset after every test by `clearFlags`.
 */
package com.telrito.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.*;
import com.telrito.home.mvp.main.activity.homepage.MainFragment;
import com.telrito.home.mvp.main.activity.html.RongOuActivity;
import com.telrito.home.mvp.main.activity.html.TextActivity;
import com.telrito.home.mvp.main.activity.html.WebActivity;
import com.telrito.home.mvp.main.activity.payment.PaymentActivity;
import com.telrito.home.mvp.main.activity.start.UselessActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Community services through the app's own screens, then the rules they rest on. */
@Config(shadows = PropertyJobsTest.Microphone.class)
public class PropertyJobsTest extends AppTest {

    /** The device's microphone: a recording leaves a file behind, as a real recorder does. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own stop bookkeeping runs first; the file is then written at the path
            // the app passed to the recorder, where the upload code will look for it.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // A short header of readable bytes followed by three payload bytes, enough for the
                // recording file to exist and be non-empty when the app uploads it.
                out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
            } catch (IOException e) {
                // `stop()` may not declare `IOException`, so a write failure is rethrown unchecked
                // and fails the test instead of leaving a missing file to surface later.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Set by each `home()` call. `fromGridAgain` reuses it to open a second screen from the same
     * home tab without logging in again.
     */
    private MainActivity main;

    /**
     * Runs after every test. These static fields are written by the screens under test, and
     * `mPayBoolean` is also written by a test, so without this reset a value from one test would
     * shape the next one's screens.
     */
    @After
    public void clearFlags() {
        // Undoes the `setProperty` in the complaints test, so other tests keep Robolectric's
        // default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        PropertyActivity.mPayBoolean = false;
        PropertyActivity.RoomID = 0;
        RepairActivity.mRefresh = false;
        ComplaintActivity.mRefresh = false;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeShowsBannersIconsNoticesActivitiesAndDoorKeys() {
        // Waits for each part of the home tab on its own, because every part is filled by a
        // separate asynchronous load and any of them may arrive last.
        MainActivity m = home();
        ViewPager banners = m.findViewById(R.id.fragment_main_viewpager);
        // The served data holds two banners, so the pager's adapter counts 2 once the banner load
        // has finished.
        waitFor("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        ViewGroup goods = m.findViewById(R.id.fragment_main_list);
        waitFor("the activities", () -> goods.getChildCount() == 4);
        assertTrue(texts(goods).contains("东北有机大米 5kg"));
        assertTrue(texts(goods).contains("已售：120"));
        waitFor("the notice ticker", () -> "停水通知".equals(text(m, R.id.fragment_main_scrollbanner)));
        assertTrue(texts(m.findViewById(R.id.fragment_main_gridView)).contains("物业缴费"));
        // The door keys land in a static list on `MainFragment` rather than in a view, so the test
        // polls that list directly.
        waitFor("the door keys", () -> MainFragment.mBlueToothList.size() == 1);
        assertEquals("AA:BB:CC:DD:EE:FF", MainFragment.mBlueToothList.get(0).getCurKey());

        // Tapping the first banner page opens the web screen, with the banner's link passed in the
        // `web_type` extra.
        banners.getChildAt(0).performClick();
        Intent web = nextIntent(WebActivity.class);
        assertEquals("http://news.example:8080/community/1.html", web.getStringExtra("web_type"));
        // The community events entry is checked only for the screen it starts; its contents are
        // tested in `eventsBrowseDetailsAndEnroll`.
        m.findViewById(R.id.fragment_main_communityevents).performClick();
        nextIntent(CommunityEventsActivity.class);
    }

    @Test
    public void serviceTabOpensItsScreensAndWebLinks() {
        MainActivity m = home();
        // Each section header toggles its sub-items. The `idle()` after each one lets the
        // expansion settle before an item inside it is tapped.
        m.findViewById(R.id.service_view).performClick();
        idle();
        m.findViewById(R.id.service_notice).performClick();
        nextIntent(NoticeActivity.class);
        m.findViewById(R.id.service_housekeeping_view).performClick();
        idle();
        m.findViewById(R.id.service_cook).performClick();
        // The cooking item goes to a placeholder screen that receives the item's label in the
        // `TAG` extra.
        assertEquals("做饭", nextIntent(UselessActivity.class).getStringExtra("TAG"));
        m.findViewById(R.id.service_tesco_mall_view).performClick();
        idle();
        m.findViewById(R.id.service_rongou).performClick();
        nextIntent(RongOuActivity.class);
        m.findViewById(R.id.service_maintenance_view).performClick();
        idle();
        m.findViewById(R.id.service_torepair).performClick();
        nextIntent(ToRepairActivity.class);
        // The convenient-life header is asserted visible before it is tapped, because that section
        // is only shown for some accounts.
        assertEquals(View.VISIBLE, m.findViewById(R.id.service_convenient_life_view).getVisibility());
        m.findViewById(R.id.service_convenient_life_view).performClick();
        idle();
        m.findViewById(R.id.service_convenientlife).performClick();
        // This item hands a fixed portal page to the shared web screen rather than opening a
        // screen of its own.
        assertEquals("http://portal.example/v1/login.html", nextIntent(WebActivity.class).getStringExtra("web_type"));
    }

    @Test
    public void noticesListAndDetails() {
        // The lock is the same one `last()` takes, so this batch of inserts never interleaves with
        // a read of the notices.
        synchronized (state()) {                                 // nine older notices: two pages in all
            for (int i = 1; i <= 9; i++) {
                // Each extra notice is a deep copy of notice 101, so it carries every field the
                // list needs. Only the id, title and creation time are overwritten.
                JsonObject n = state().find("notices", "articleId", 101).deepCopy();
                // The new ids run from 201 to 209, so they never collide with a served notice.
                n.addProperty("articleId", 200 + i);
                n.addProperty("title", "旧通知" + i);
                n.addProperty("createDt", "2024-01-0" + i + " 09:00:00");
                state().list("notices").add(n);
            }
        }
        home().findViewById(R.id.fragment_main_notice).performClick();
        NoticeActivity notices = next(NoticeActivity.class).get();
        ListView t = list(notices, R.id.tnotice_listView);
        // With the nine extra notices the test expects twelve in all. The first page shows ten, so
        // `rows` reaches 10 before any paging.
        waitFor("the notices", () -> rows(t) == 10);
        assertTrue(texts(t).contains("停水通知"));
        // The second page holds the remaining two notices. It is appended below the first, which
        // is why both the newest and the oldest titles are then present.
        pullUp((PullToRefreshListView) notices.findViewById(R.id.tnotice_listView));
        waitFor("page 2 below page 1", () -> rows(t) == 12);
        assertTrue(texts(t).contains("停水通知"));
        assertTrue(texts(t).contains("旧通知1"));
        // The second list on the same screen holds announcements, which load on their own and are
        // checked separately.
        ListView g = list(notices, R.id.gnotice_listView);
        waitFor("the announcements", () -> rows(g) == 2);
        assertTrue(texts(g).contains("物业费收费标准公示"));

        // Position 1 is the first data row, because the pull-to-refresh list puts its header at
        // position 0.
        t.performItemClick(null, 1, 1);
        NoticeDetailsActivity d = next(NoticeDetailsActivity.class).get();
        waitFor("the notice", () -> "停水通知".equals(text(d, R.id.notice_details_title)));
        assertEquals("阅读量：36", text(d, R.id.notice_details_amount));
        assertEquals("--幸福家园", text(d, R.id.notice_details_name));
        // Opening a notice's details records the reader's account id in that notice's `readBy`
        // array on the backend.
        assertTrue(state().find("notices", "articleId", 101).getAsJsonArray("readBy").toString().contains("1001"));
    }

    @Test
    public void eventsBrowseDetailsAndEnroll() {
        home().findViewById(R.id.fragment_main_communityevents).performClick();
        ActivityController<CommunityEventsActivity> events = next(CommunityEventsActivity.class);
        ListView l = list(events.get(), R.id.communityevents_listView);
        waitFor("the events", () -> rows(l) == 2);
        // Position 1 is the first event, skipping the pull header at position 0.
        l.performItemClick(null, 1, 1);
        ActivityController<CommunityEventsDetailsActivity> details = next(CommunityEventsDetailsActivity.class);
        CommunityEventsDetailsActivity d = details.get();
        waitFor("the event", () -> "端午包粽子活动".equals(text(d, R.id.communityevents_details_title)));
        // The enrolment count and the button label reflect the state before enrolment; the
        // enrolled label is checked after the screen reloads.
        assertEquals("报名人数：0", text(d, R.id.communityevents_details_amount));
        assertEquals("报名", text(d, R.id.communityevents_details_submit_text));

        d.findViewById(R.id.communityevents_details_submit).performClick();
        CommunityEventsEnrollActivity e = next(CommunityEventsEnrollActivity.class).get();
        type(e, R.id.enroll_name, "张三");
        type(e, R.id.enroll_phone, "13800000001");
        e.findViewById(R.id.enroll_submit).performClick();
        // A successful submit finishes the enrol screen, so `isFinishing()` marks the point when
        // the server has answered.
        waitFor("the enrolment", e::isFinishing);
        assertEquals(1, state().find("events", "articleId", 301).getAsJsonArray("joins").size());

        // Cycling the controller through pause, stop, restart and resume runs the screen's restart
        // and resume callbacks. The enrolled state only appears on the screen through that reload.
        details.pause().stop().restart().resume();
        waitFor("the enrolled state", () -> "已报名".equals(text(d, R.id.communityevents_details_submit_text)));
        // Once enrolled, the submit view is disabled and the contact phone given in the form is
        // shown.
        assertFalse(d.findViewById(R.id.communityevents_details_submit).isEnabled());
        assertEquals("13800000001", text(d, R.id.communityevents_user_phone));
    }

    @Test
    public void circleBrowseByCategoryLikeAndDeleteOwnPost() {
        CircleActivity circle = circle();
        ListView posts = list(circle, R.id.circle_content_list);
        waitFor("the posts", () -> rows(posts) == 2);
        // `tbCateId` is a static field holding the selected category. Once the categories have
        // loaded, it points at the first one, "1".
        assertEquals("1", CircleActivity.tbCateId);
        assertEquals(3, ((ViewGroup) circle.findViewById(R.id.circle_tab)).getChildCount());

        // `child` returns the laid-out row, so a click on its like view reaches the adapter's real
        // listener.
        View first = child(posts, 0);                            // 王五's post, liked by me
        assertEquals("1", text(first, R.id.item_circle_praise_text));
        first.findViewById(R.id.item_circle_praise_view).performClick();
        // The like count changes on screen at once (1 to 0) on the tap. The backend record's
        // `thumbs` empties later, so only that part is awaited.
        assertEquals("0", text(first, R.id.item_circle_praise_text));
        waitFor("the like to be taken back", () -> state().find("tribunes", "tbId", "8003").getAsJsonArray("thumbs").size() == 0);

        View mine = child(posts, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.item_circle_sandian_view).getVisibility());
        // The three-dot menu is shown only on the user's own post. Its popup item with id
        // `popwin_layout_share` is the one that deletes the post.
        mine.findViewById(R.id.item_circle_sandian_view).performClick();
        popupClick(R.id.popwin_layout_share);
        waitFor("the list without my post", () -> rows(posts) == 1 && !texts(posts).contains("谁家有梯子可以借用一下？"));
        assertNull(state().find("tribunes", "tbId", "8001"));

        // The tabs are tagged by index, so tag 2 is the third category. Each category shows its
        // own page and list, so the new list is found by its text rather than by id.
        circle.findViewById(R.id.circle_tab).findViewWithTag(2).performClick();
        waitFor("the third category", () -> "3".equals(CircleActivity.tbCateId) && listWith(circle, "今晚广场舞老地方见 f012") != null);
        ListView third = listWith(circle, "今晚广场舞老地方见 f012");
        // `getView` at the header count builds the first data row of that list even if it has not
        // been laid out. Here it is a voice post showing its length in seconds.
        View voice = third.getAdapter().getView(third.getHeaderViewsCount(), null, third);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.item_circle_play_view).getVisibility());
        assertEquals("8\"", text(voice, R.id.item_circle_play_text));
    }

    @Test
    public void postDetailsCommentByTextEmojiAndVoiceLikeAndDelete() {
        // Granting the permissions up front keeps the app from raising system prompts. Any prompt
        // it does raise is skipped by `screenStarted`.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ListView posts = list(circle(), R.id.circle_content_list);
        waitFor("the posts", () -> rows(posts) == 2);
        // Position 2 is the second post, counted after the pull header at 0. It is the post whose
        // details hold two comments.
        posts.performItemClick(null, 2, 2);
        CircleDetailsActivity d = next(CircleDetailsActivity.class).get();
        ViewGroup comments = d.findViewById(R.id.circle_details_rl);
        waitFor("the post and its comments", () -> "张三".equals(text(d, R.id.circle_details_name)) && comments.getChildCount() == 2);

        d.findViewById(R.id.circle_details_brow).performClick();
        AdapterView<?> faces = d.findViewById(R.id.circle_details_girdiview);
        // Tapping face 3 inserts its code into the edit box, where the text is then appended after
        // it. The stored comment "f003好的" shows the face code comes first.
        faces.performItemClick(faces.getAdapter().getView(3, null, faces), 3, 3);
        ((EditText) d.findViewById(R.id.circle_details_editText)).append("好的");
        d.findViewById(R.id.circle_details_sus).performClick();
        waitFor("the text comment", () -> comments.getChildCount() == 3);
        assertEquals("f003好的", last("tribuneComments").get("tbCmtContent").getAsString());

        d.findViewById(R.id.circle_details_yy).performClick();
        // The button is held for 3500 ms of looper time, and the stored comment reports 3 seconds.
        record(d.findViewById(R.id.circle_details_record), 3500);
        d.findViewById(R.id.circle_details_sus).performClick();
        waitFor("the voice comment", () -> comments.getChildCount() == 4);
        JsonObject voice = last("tribuneComments");
        assertEquals(1, voice.get("tbCmtType").getAsInt());
        assertEquals(3, voice.get("tbCmtAudioSeconds").getAsInt());
        // `upload` resolves the stored file name against the files the backend received, so a
        // non-null result means the audio bytes from `Microphone.stop` were sent.
        assertNotNull(state().upload(voice.get("tbCmtAudio").getAsString()));

        d.findViewById(R.id.circle_details_praise).performClick();
        // The post's likes go from one to two.
        waitFor("the like", () -> state().find("tribunes", "tbId", "8001").getAsJsonArray("thumbs").size() == 2);

        // Comments are shown newest first. After the two new ones, index 2 is comment 9002, the
        // user's own, and index 3 is the oldest.
        View mine = comments.getChildAt(2);                      // newest first: voice, text, 9002 (mine), 9001
        // The oldest comment belongs to someone else, so it has no menu. Only the user's own
        // comments can be deleted.
        assertEquals(View.GONE, comments.getChildAt(3).findViewById(R.id.item_circle_comment_sandian_view).getVisibility());
        mine.findViewById(R.id.item_circle_comment_sandian_view).performClick();
        popupClick(R.id.popwin_layout_share);
        waitFor("the comment to go", () -> comments.getChildCount() == 3);
        assertNull(state().find("tribuneComments", "tbCmtId", "9002"));

        // The three-dot menu in the post header deletes the whole post. The details screen
        // finishes once the backend has removed it.
        d.findViewById(R.id.circle_details_sandian_view).performClick();
        popupClick(R.id.popwin_layout_share);
        waitFor("the post to go", d::isFinishing);
        assertNull(state().find("tribunes", "tbId", "8001"));
    }

    @Test
    public void publishAPostWithPhotosAndVoice() throws IOException {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        CircleActivity circle = circle();
        waitFor("the categories", () -> "1".equals(CircleActivity.tbCateId));
        circle.findViewById(R.id.top_title_right).performClick();
        ToCircleActivity t = next(ToCircleActivity.class).get();
        t.findViewById(R.id.top_title_right).performClick();
        // An empty post is refused on the spot with a toast, before any request is made.
        assertEquals("至少要有一个内容", toast());

        type(t, R.id.to_circle_edit, "小区的樱花开了");
        t.findViewById(R.id.to_circle_image_view).performClick();
        // `pickPhoto` answers the gallery intent that the image button just started. It must come
        // right after that click, because it takes the next started-for-result intent.
        pickPhoto(t);
        AdapterView<?> grid = t.findViewById(R.id.to_circle_nine_grid);
        // The grid adapter counts the chosen photo plus one trailing add tile, so one photo gives
        // 2.
        assertEquals(2, grid.getAdapter().getCount());           // the photo and the add tile
        t.findViewById(R.id.to_circle_yy_view).performClick();
        // A 2500 ms hold is stored as 2 seconds.
        record(t.findViewById(R.id.to_circle_record), 2500);
        t.findViewById(R.id.top_title_right).performClick();
        waitFor("the post", t::isFinishing);

        JsonObject post = last("tribunes");
        assertEquals("小区的樱花开了", post.get("tbContent").getAsString());
        // The new post is filed under the category the circle screen had selected, which the wait
        // before publishing set to "1".
        assertEquals("1", post.get("tbCateId").getAsString());
        assertEquals(1, post.getAsJsonArray("tbImages").size());
        assertNotNull(state().upload(post.getAsJsonArray("tbImages").get(0).getAsString()));
        assertEquals(2, post.get("tbAudioSeconds").getAsInt());
    }

    @Test
    public void payPropertyBills() {
        ActivityController<PropertyActivity> p = property();
        PropertyActivity a = p.get();
        assertEquals("幸福家园", text(a, R.id.property_area_name));
        assertEquals("房间:1幢1单元101室", text(a, R.id.proerty_area_number));
        // The screen formats the total with two decimals. `PaymentActivity.totalPrice` holds the
        // same amount as "295.5", the form the number takes when turned into a string.
        assertEquals("295.50", text(a, R.id.record_total));
        a.findViewById(R.id.record_pay).performClick();
        nextIntent(PaymentActivity.class);
        assertEquals("295.5", PaymentActivity.totalPrice);
        assertEquals("房间:1幢1单元101室", PaymentActivity.RoomNumber);
        // The newest pay order belongs to this payment. Its `payId` must match the static
        // `PaymentActivity.payId`, and its payment record covers the four unpaid bills with status
        // 2.
        JsonObject order = last("payOrders");
        assertEquals(PaymentActivity.payId, order.get("payId").getAsString());
        JsonObject payment = state().find("payments", "pmId", order.get("pmId").getAsString());
        assertEquals(2, payment.get("status").getAsInt());
        assertEquals(4, payment.getAsJsonArray("bills").size());

        // back from the payment screen: the bills have left the unpaid list
        p.pause().stop().restart().resume();
        waitFor("the empty unpaid list", () -> a.findViewById(R.id.record_pre).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pendingAndPaidRecordsPayOrDeleteAPendingOne() {
        PropertyActivity a = property().get();
        // This tab switches to the records view. `notyet_listView` holds the paid records there,
        // and `stay_listView` holds the pending ones.
        a.findViewById(R.id.proerty_record).performClick();
        idle();
        ListView paid = list(a, R.id.notyet_listView);
        waitFor("the paid records", () -> rows(paid) == 1);
        assertTrue(texts(paid).contains("2024-03-10 10:00:00"));
        // past the last page a further pull-up ends at once and leaves the list usable
        PullToRefreshListView paidPtr = a.findViewById(R.id.notyet_listView);
        // The first pull-up asks for a second page that comes back empty. The second pull-up, past
        // the last page, must stop refreshing at once, as the waits check.
        pullUp(paidPtr);
        waitFor("the empty second page", () -> !paidPtr.isRefreshing());
        pullUp(paidPtr);
        waitFor("the pull to end", () -> !paidPtr.isRefreshing());
        a.findViewById(R.id.proerty_stay).performClick();
        idle();
        ListView pending = list(a, R.id.stay_listView);
        waitFor("the pending records", () -> rows(pending) == 1);
        // The pending record shows its amount in the list's own money format.
        assertTrue(texts(pending).contains("¥ 120.0"));

        // Position 1 is the only pending record, after the pull header.
        pending.performItemClick(null, 1, 1);
        ActivityController<PaymentHistoryActivity> h = next(PaymentHistoryActivity.class);
        PaymentHistoryActivity r = h.get();
        waitFor("the record", () -> "120.0".equals(text(r, R.id.history_room_total)));
        assertEquals("幸福家园1幢1单元101室", text(r, R.id.history_room));
        // `history_rl` holds the pay and delete actions, which are shown only while the record is
        // still pending.
        assertEquals(View.VISIBLE, r.findViewById(R.id.history_rl).getVisibility());
        r.findViewById(R.id.history_to_pay).performClick();
        nextIntent(PaymentActivity.class);
        // Paying from the history screen places a new order on payment 9502 rather than creating a
        // new payment.
        assertEquals("9502", last("payOrders").get("pmId").getAsString());
        assertEquals("120.0", PaymentActivity.totalPrice);

        // Returning from the payment screen runs the history screen's restart and resume before
        // the delete is tapped, as happens on a device.
        h.pause().stop().restart().resume();
        r.findViewById(R.id.history_to_delete).performClick();
        waitFor("the deletion", r::isFinishing);
        assertNull(state().find("payments", "pmId", "9502"));
        // Deleting the pending payment clears `pmId` from its bills, which puts bill 40000 back
        // among the unpaid ones.
        assertFalse(state().find("bills", "bId", 40000).has("pmId"));   // back among the unpaid bills
    }

    @Test
    public void prepayChosenCoursesForSixMonths() {
        PropertyActivity a = property().get();
        a.findViewById(R.id.record_next).performClick();
        PrepaymentActivity pre = next(PrepaymentActivity.class).get();
        AdapterView<?> courses = pre.findViewById(R.id.prepayment_gridView);
        waitFor("the courses", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2);
        assertEquals("幸福家园 1幢1单元101室", text(pre, R.id.prepayment_room));
        // Both courses start ticked, so tapping position 1 leaves only the first course.
        courses.performItemClick(null, 1, 1);                    // untick 电梯费
        // The six-month option replaces the default period of three months.
        pre.findViewById(R.id.prepayment_six).performClick();
        pre.findViewById(R.id.prepayment_pay).performClick();
        // Paying closes the course chooser straight away and opens the preview screen.
        assertTrue(pre.isFinishing());
        PrepaymentDetailsActivity d = next(PrepaymentDetailsActivity.class).get();
        // One course over six months: at 120 per month, which is also what
        // `prepayCoursesToggleAndNoneChosenIsRefused` shows with 360 for three months, the total
        // is 6 × 120 = 720.00.
        waitFor("the prepay bills", () -> "总价: ¥720.00".equals(text(d, R.id.prepayment_details_money)));
        ListView l = d.findViewById(R.id.prepayment_details_listView);
        assertEquals(1, l.getAdapter().getCount());
        assertTrue(texts(l).contains("物业费"));

        d.findViewById(R.id.prepayment_details_pay).performClick();
        // The preview asks for confirmation in a dialog; its positive button places the order.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        nextIntent(PaymentActivity.class);
        JsonObject payment = state().find("payments", "pmId", last("payOrders").get("pmId").getAsString());
        // The payment gets one bill per month, so six bills. The first bill starts at the month
        // the prepayment covers first.
        assertEquals(6, payment.getAsJsonArray("bills").size());
        assertEquals("2024-06-01", payment.getAsJsonArray("bills").get(0).getAsJsonObject().get("startDt").getAsString());
        assertEquals(720.0, payment.get("price").getAsDouble(), 0.001);
    }

    @Test
    public void reportARepairWithPhotos() throws IOException {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Icon 1 of the home grid opens the repair list.
        ActivityController<RepairActivity> repairs = fromGrid(1, RepairActivity.class);
        repairs.get().findViewById(R.id.repair_submit).performClick();
        ToRepairActivity t = next(ToRepairActivity.class).get();
        // The room spinner counts the two bound rooms once they have loaded.
        waitFor("the rooms", () -> ((AdapterView<?>) t.findViewById(R.id.to_repair_name_view)).getCount() == 2);
        // The category menu opens only after the categories have loaded. Until then a tap does
        // nothing, so the wait repeats the tap until a popup exists.
        waitFor("the categories", () -> {
            t.findViewById(R.id.to_repair_type_view).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // The popup holds one list per category level, and the app gives these lists the ids 2 and
        // 3.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping row 1 of the first level fills the second level, whose row 0 is then tapped. The
        // type field shows both levels joined with " > ".
        tapRow((ListView) menu.findViewById(2), 1);              // 门窗维修
        tapRow((ListView) menu.findViewById(3), 0);              // 门锁损坏
        assertEquals("门窗维修 > 门锁损坏", text(t, R.id.to_repair_type));
        assertEquals("门锁打不开或锁不上", text(t, R.id.to_repair_type_content));
        type(t, R.id.to_repair_contacts, "张三");
        type(t, R.id.to_repair_number, "13800000001");
        type(t, R.id.to_repair_content, "入户门锁坏了");
        AdapterView<?> photos = t.findViewById(R.id.to_repair_gridView);
        // The first tile of the photo grid opens the gallery, which `pickPhoto` then answers.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_image).performClick();
        pickPhoto(t);
        t.findViewById(R.id.to_repair_submit).performClick();
        waitFor("the repair", t::isFinishing);

        JsonObject r = last("repairs");
        // The stored repair carries the ids of the chosen second-level category (21) and of the
        // selected room (101).
        assertEquals(21, r.get("prcId").getAsInt());
        assertEquals(101, r.get("prId").getAsInt());
        assertEquals(1, r.getAsJsonArray("imgs").size());
        repairs.pause().stop().restart().resume();
        ListView l = repairs.get().findViewById(R.id.repair_listView);
        // The list's adapter has no pull header here. After the reload it counts the two earlier
        // repairs plus the new one.
        waitFor("the new repair in the list", () -> l.getAdapter().getCount() == 3 && texts(l).contains("入户门锁坏了"));
    }

    @Test
    public void repairDetailsContactRateAndCancel() {
        ActivityController<RepairActivity> repairs = fromGrid(1, RepairActivity.class);
        ListView l = repairs.get().findViewById(R.id.repair_listView);
        waitFor("the repairs", () -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
        // Position 1 is a repair already taken by a worker and waiting for a rating, so its action
        // button reads "评价".
        l.performItemClick(null, 1, 1);                          // 厨房水管漏水, waiting for a rating
        ActivityController<RepairDetailsActivity> details = next(RepairDetailsActivity.class);
        RepairDetailsActivity d = details.get();
        waitFor("the repair", () -> "评价".equals(text(d, R.id.repair_details_revoke_text)));
        assertEquals("水电维修", text(d, R.id.repair_details_room_type));
        assertEquals("维修人员李师傅已接单", text(d, R.id.repair_details_manager));

        // The contact screen lists two contacts for the repair, one of them the worker's number.
        d.findViewById(R.id.repair_details_contact).performClick();
        ContactActivity contacts = next(ContactActivity.class).get();
        ListView cl = contacts.findViewById(R.id.contact_listView);
        waitFor("the contacts", () -> cl.getAdapter() != null && cl.getAdapter().getCount() == 2);
        assertTrue(texts(cl).contains("13900000001"));

        // The same action button opens the rating screen while the repair awaits a rating.
        d.findViewById(R.id.repair_details_revoke).performClick();
        RepairCommentActivity rate = next(RepairCommentActivity.class).get();
        type(rate, R.id.shop_comment_edit, "修得很好");
        rate.findViewById(R.id.shop_comment_submit).performClick();
        waitFor("the rating", rate::isFinishing);
        details.pause().stop().restart().resume();
        // After rating, the button's label switches to cancel. The backend still refuses, because
        // the repair has already been accepted.
        waitFor("the rated repair", () -> "撤销报修".equals(text(d, R.id.repair_details_revoke_text)));
        d.findViewById(R.id.repair_details_revoke).performClick();
        assertEquals("已经被受理无法撤销", toast());

        // Position 0 has no worker yet, so its cancel succeeds and finishes the details screen.
        l.performItemClick(null, 0, 0);                          // 客厅灯不亮, not yet assigned
        RepairDetailsActivity open = next(RepairDetailsActivity.class).get();
        waitFor("the repair", () -> "客厅灯不亮".equals(text(open, R.id.repair_details_content)));
        open.findViewById(R.id.repair_details_revoke).performClick();
        waitFor("the cancel", open::isFinishing);
        assertEquals("撤销成功", toast());
        repairs.pause().stop().restart().resume();
        waitFor("the list without it", () -> l.getAdapter().getCount() == 1);
        // The cancelled repair stays on the backend with status 5 and drops out of the list.
        assertEquals(5, state().find("repairs", "preId", 1).get("status").getAsInt());
    }

    @Test
    public void complaintsFileWithPhotosListAndDetails() throws IOException {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<ComplaintActivity> list = fromGrid(3, ComplaintActivity.class);
        ListView l = list.get().findViewById(R.id.complaint_listView);
        // This list has no pull header, so its adapter count is the number of complaints.
        waitFor("the complaints", () -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
        // Position 1 is a complaint that has a reply, shown on its details screen.
        l.performItemClick(null, 1, 1);
        ComplaintDetailsActivity d = next(ComplaintDetailsActivity.class).get();
        waitFor("the complaint", () -> "投诉内容".equals(text(d, R.id.complaint_details_type)));
        assertEquals("已安排电工维修，感谢反馈", text(d, R.id.complaint_details_reply_content));

        list.get().findViewById(R.id.complaint_submit).performClick();
        ActivityController<ToComplaintActivity> c = next(ToComplaintActivity.class);
        ToComplaintActivity t = c.get();
        AdapterView<?> rooms = t.findViewById(R.id.to_complaint_name_view);
        waitFor("the rooms", () -> rooms.getCount() == 2);
        idle();
        // With this property set, Robolectric's spinner runs the real selection path, so the
        // screen's selection listener sees the new position. `clearFlags` removes it again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Row 1 is the parking space, which becomes `prId` 102 in the stored complaint.
        rooms.setSelection(1);                                   // the parking space
        idle();
        // Tapping the complaint option sets the type that is stored as `pcsType` 1.
        t.findViewById(R.id.to_complaint_complaint_view).performClick();
        type(t, R.id.to_complaint_contacts, "张三");
        type(t, R.id.to_complaint_number, "13800000001");
        type(t, R.id.to_complaint_content, "车位被占用");
        AdapterView<?> photos = t.findViewById(R.id.to_complaint_gridView);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_image).performClick();
        // The form is paused and stopped while the gallery is in front and resumed after the
        // result, as on a device. The chosen photo has to survive that round trip.
        c.pause().stop();
        pickPhoto(t);
        c.restart().resume();
        idle();
        t.findViewById(R.id.to_complaint_submit).performClick();
        waitFor("the complaint", t::isFinishing);

        JsonObject p = last("complaints");
        assertEquals(1, p.get("pcsType").getAsInt());
        assertEquals(102, p.get("prId").getAsInt());
        assertEquals(1, p.getAsJsonArray("imgs").size());
        // The reload after returning shows the new complaint as a third entry.
        list.pause().stop().restart().resume();
        waitFor("the new complaint in the list", () -> l.getAdapter().getCount() == 3);
    }

    @Test
    public void vehiclesLockUnlockDeleteAndRegister() {
        ActivityController<VehicleActivity> v = fromGrid(2, VehicleActivity.class);
        VehicleActivity a = v.get();
        // `vehicle_new_1` is visible as soon as the screen opens.
        assertEquals(View.VISIBLE, a.findViewById(R.id.vehicle_new_1).getVisibility());
        // These two controls are tapped in this order before the plate rows are shown; `open`
        // repeats the same steps.
        a.findViewById(R.id.vehicle_clear).performClick();
        a.findViewById(R.id.vehicle_add).performClick();
        waitFor("the plates", () -> texts(a.findViewById(R.id.vehicle_listView)).contains("浙A12345"));
        assertTrue(texts(a.findViewById(R.id.vehicle_listView)).contains("车位到期时间：2025-12-31"));

        ListView plates = a.findViewById(R.id.vehicle_listView);
        // The screen sets a new adapter after each lock, unlock or delete, so a change of adapter
        // identity marks the reload.
        ListAdapter shown = plates.getAdapter();
        plate(a, "浙A12345").findViewById(R.id.item_vehicle_core_lock_view).performClick();
        // Confirming the lock dialog locks the plate, and its backend record moves to status 3.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the list again", () -> plates.getAdapter() != shown && plate(a, "浙AD6789") != null);
        assertEquals(3, state().find("plates", "rpId", "7101").get("status").getAsInt());

        plate(a, "浙AD6789").findViewById(R.id.item_vehicle_core_delete_view).performClick();
        // A locked plate cannot be deleted. The app answers with a dialog, and its positive button
        // only dismisses it.
        assertEquals("禁止删除已锁定的车辆，请先解除锁定", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        ListAdapter locked = plates.getAdapter();
        plate(a, "浙AD6789").findViewById(R.id.item_vehicle_core_lock_view).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the list again", () -> plates.getAdapter() != locked && plate(a, "浙AD6789") != null);
        // Unlocking moves the record back to status 1. Only then does the delete, confirmed in its
        // dialog, remove it.
        assertEquals(1, state().find("plates", "rpId", "7102").get("status").getAsInt());
        plate(a, "浙AD6789").findViewById(R.id.item_vehicle_core_delete_view).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the deletion", () -> state().find("plates", "rpId", "7102") == null && plate(a, "浙AD6789") == null);

        a.findViewById(R.id.top_title_right).performClick();
        ToVehicleActivity t = next(ToVehicleActivity.class).get();
        // The registration form waits for its single parking space before anything is entered.
        waitFor("the parking spaces", () -> ((AdapterView<?>) t.findViewById(R.id.to_vehicle_name_view)).getCount() == 1);
        t.findViewById(R.id.to_vehicle_agreement).performClick();
        TextActivity rules = next(TextActivity.class).get();
        // The agreement opens the shared text screen, whose content begins with the first rule.
        assertTrue(text(rules, R.id.text_content).startsWith("1、一车一杆"));
        // `plateKeys` opens the plate keyboard and types a province, a letter and five digits.
        plateKeys(t, "浙", "A", "8", "8", "8", "8", "8");
        t.findViewById(R.id.to_vehicle_models_view).performClick();
        // Pressing OK in the vehicle type dialog without changing it picks the default type.
        ShadowDialog.getLatestDialog().findViewById(R.id.occupation_ok).performClick();
        assertEquals("小型汽车", text(t, R.id.to_vehicle_models));
        type(t, R.id.to_vehicle_name, "张三");
        type(t, R.id.to_vehicle_number, "13800000001");
        t.findViewById(R.id.top_title_right).performClick();
        waitFor("the registration", t::isFinishing);
        // A new registration is stored with status 2. After the list reloads, its row shows the
        // pending notice view `item_vehicle_core_toast`.
        assertEquals(2, state().find("plates", "plate", "浙A88888").get("status").getAsInt());

        v.pause().stop().restart().resume();
        waitFor("the pending plate shown", () -> plate(a, "浙A88888") != null);
        assertEquals(View.VISIBLE, plate(a, "浙A88888").findViewById(R.id.item_vehicle_core_toast).getVisibility());
    }

    @Test
    public void issueAVisitorPass() {
        VisitorActivity a = fromGrid(4, VisitorActivity.class).get();
        waitFor("the rooms", () -> ((AdapterView<?>) a.findViewById(R.id.visitor_room_view)).getCount() == 2);
        type(a, R.id.visitor_name, "李雷");
        type(a, R.id.visitor_number, "13911112222");
        a.findViewById(R.id.visitor_index_text).performClick();
        // The "many visits" option sets the visit count text and is stored as `accessType` 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.count_many).performClick();
        assertEquals("多次", text(a, R.id.visitor_index_text));
        // The start day is left at the picker's current day. The end day is that day plus 9, which
        // gives a ten-day pass.
        pickDate(a, R.id.visitor_star_text, 0);
        pickDate(a, R.id.visitor_end_text, 9);
        assertEquals("2018-01-01", text(a, R.id.visitor_star_text));
        assertEquals("2018-01-10", text(a, R.id.visitor_end_text));
        a.findViewById(R.id.top_title_right).performClick();
        waitFor("the pass", a::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject pass = last("visitorPasses");
        assertEquals(2, pass.get("accessType").getAsInt());
        // The pass is issued for the first bound room, `prId` 101.
        assertEquals(101, pass.get("prId").getAsInt());
        assertEquals("李雷", pass.get("accessName").getAsString());
    }

    @Test
    public void boundHousesListAndUnbind() {
        MessageActivity a = fromGrid(5, MessageActivity.class).get();
        ListView l = a.findViewById(R.id.message_listView);
        waitFor("the houses", () -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
        assertTrue(texts(l).contains("3幢101室"));
        // Row 1 is the tenancy binding. Removing it needs the confirming dialog, after which
        // binding 5005 is gone from the backend.
        View tenancy = l.getAdapter().getView(1, null, l);
        tenancy.findViewById(R.id.item_message_remove).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the list without it", () -> l.getAdapter().getCount() == 1);
        assertNull(state().find("bindings", "arId", "5005"));
    }

    @Test
    public void rentalsLeaseAndSellListsAndDetails() {
        grant(Manifest.permission.CALL_PHONE);
        RentalActivity a = fromGrid(7, RentalActivity.class).get();
        // The two ViewPager pages, for renting and for selling, each have a list with the same id,
        // so both are collected by walking the view tree.
        List<ListView> lists = allLists(a, R.id.fragment_lease_listView);
        // The lease list shows two entries and the sale list one.
        waitFor("both lists", () -> lists.size() == 2 && rows(lists.get(0)) == 2 && rows(lists.get(1)) == 1);
        assertTrue(texts(lists.get(0)).contains("¥3500元/月"));
        assertTrue(texts(lists.get(1)).contains("三室两厅急售"));
        // Position 1 of the lease list is its first listing, after the pull header.
        lists.get(0).performItemClick(null, 1, 1);
        RentalDetailsActivity d = next(RentalDetailsActivity.class).get();
        assertEquals("精装两室一厅出租", text(d, R.id.rental_details_name));
        // The details screen adds one child view per photo of the listing, here two.
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.rental_details_ll)).getChildCount());
        d.findViewById(R.id.rental_details_phone_view).performClick();
        // With the call permission granted, the phone view starts a call intent whose data is the
        // `tel:` URI of the listing's number.
        assertEquals("tel:13700000001", nextStarted().getData().toString());
        // Stopping the backend makes the next page request fail.
        server.stop();   // a page that fails ends the pull and closes the dialog
        pullUp((PullToRefreshListView) a.findViewById(R.id.fragment_lease_listView));
        waitFor("the failed page", () -> !ShadowDialog.getLatestDialog().isShowing());
        // After the failed page, the list's footer still shows its "pull up for more" text.
        assertTrue(texts(lists.get(0)).contains("----------   上拉加载更多   -----------"));
    }

    @Test
    public void convenienceStoreDetailsCallNavigateAndComment() {
        grant(Manifest.permission.CALL_PHONE);
        // `home()` is called for its login; the store screen is then built directly with store id
        // 1 rather than reached through the menus.
        home();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("ID", 1);
        ActivityController<ShopDetailsActivity> c = Robolectric.buildActivity(ShopDetailsActivity.class, open).setup();
        ShopDetailsActivity s = c.get();
        ViewGroup comments = s.findViewById(R.id.shop_details_listview);
        waitFor("the store", () -> "拨打了12次".equals(text(s, R.id.shop_details_index)) && comments.getChildCount() == 1);
        assertEquals("邻家便利店", text(s, R.id.shop_details_name));

        s.findViewById(R.id.shop_details_phone_view).performClick();
        assertEquals("tel:057188886666", nextStarted().getData().toString());
        // Each call made from the screen raises the store's `callNums` on the backend by one, from
        // 12 to 13. The count shown updates after the screen reloads.
        assertEquals(13, state().find("conveniences", "convenienceId", 1).get("callNums").getAsInt());

        s.findViewById(R.id.shop_details_navigation_view).performClick();
        // Choosing this map app in the navigation dialog, with no such app installed, shows a
        // toast and starts a market intent for the app's store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.map_baidu).performClick();
        assertEquals("您尚未安装百度地图", toast());
        assertEquals("market://details?id=com.baidu.BaiduMap", nextStarted().getData().toString());

        s.findViewById(R.id.shop_details_comment).performClick();
        ShopCommentActivity w = next(ShopCommentActivity.class).get();
        type(w, R.id.shop_comment_edit, "营业时间很方便");
        w.findViewById(R.id.shop_comment_submit).performClick();
        waitFor("the comment", w::isFinishing);
        // The reload after the comment screen closes shows the new comment and the updated call
        // count.
        c.pause().stop().restart().resume();
        waitFor("the new comment shown", () -> comments.getChildCount() == 2 && texts(comments).contains("营业时间很方便"));
        assertEquals("拨打了13次", text(s, R.id.shop_details_index));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void billsCanBeChosenOneByOneAndSelectAllFollows() {
        PropertyActivity a = property().get();
        CheckBox all = a.findViewById(R.id.record_checkBox);
        assertTrue(all.isEnabled());
        // Tapping select-all while everything is ticked unticks everything. This path shows the
        // total as "0.0", without the two-decimal format of the other paths.
        all.performClick();                                      // untick everything
        assertEquals("0.0", text(a, R.id.record_total));
        ListView bills = a.findViewById(R.id.record_List);
        // The one water bill alone comes to 35.50. Select-all stays unticked because other bills
        // remain unticked.
        tick(bills, "水费");
        assertEquals("35.50", text(a, R.id.record_total));
        assertFalse(all.isChecked());
        // Ticking April's property fee completes that month. Ticking the May row then ticks May as
        // a whole, and with every month complete the year and select-all follow.
        tick(bills, "物业费");                                    // April's: the month is complete
        tick(bills, "05月");                                      // May as a whole: so is the year
        assertTrue(all.isChecked());
        assertEquals("295.50", text(a, R.id.record_total));

        // Tapping the ticked year row unticks every bill under it, so the total drops to 0.00 and
        // select-all clears.
        tick(bills, "2024年");
        assertEquals("0.00", text(a, R.id.record_total));
        assertFalse(all.isChecked());
        tick(bills, "水费");
        a.findViewById(R.id.record_pay).performClick();
        nextIntent(PaymentActivity.class);
        // Only the water bill is ordered, so the payment lists bill id 40003 alone.
        assertEquals("[40003]", last("payments").getAsJsonArray("bIds").toString());
    }

    @Test
    public void billsThatMustBePaidTogetherCannotBeUnticked() {
        PropertyActivity a = property().get();
        // `proerty_view` opens the room menu. Child 1 of `proerty_menu` is the parking space,
        // whose bills total 160.00.
        a.findViewById(R.id.proerty_view).performClick();
        ((ViewGroup) a.findViewById(R.id.proerty_menu)).getChildAt(1).performClick();    // the parking space
        waitFor("its bills", () -> "160.00".equals(text(a, R.id.record_total)));
        CheckBox all = a.findViewById(R.id.record_checkBox);
        // This room's bills must be paid together, so select-all is disabled from the start.
        assertFalse(all.isEnabled());
        // Trying to untick a single bill changes nothing: the total stays 160.00 and both bills
        // are ordered.
        tick(a.findViewById(R.id.record_List), "车位管理费");
        assertEquals("160.00", text(a, R.id.record_total));
        a.findViewById(R.id.record_pay).performClick();
        nextIntent(PaymentActivity.class);
        assertEquals(2, last("payments").getAsJsonArray("bIds").size());
        // Select-all is still disabled after the order has been placed.
        assertFalse("select-all enabled after ordering", all.isEnabled());
    }

    @Test
    public void anOrderTheServerRefusesLeavesSelectAllUsable() {
        PropertyActivity a = property().get();
        CheckBox all = a.findViewById(R.id.record_checkBox);
        // Unticking everything and paying sends an empty order. The refusal arrives as a toast,
        // select-all stays enabled, and no screen is started.
        all.performClick();                                      // nothing chosen
        a.findViewById(R.id.record_pay).performClick();
        waitFor("the refusal", () -> "请选择要缴费的账单".equals(toast()));
        assertTrue(all.isEnabled());
        assertNull(screenStarted());
    }

    @Test
    public void prepayCoursesToggleAndNoneChosenIsRefused() {
        PropertyActivity a = property().get();
        a.findViewById(R.id.record_next).performClick();
        PrepaymentActivity pre = next(PrepaymentActivity.class).get();
        AdapterView<?> courses = pre.findViewById(R.id.prepayment_gridView);
        waitFor("the courses", () -> courses.getAdapter() != null);
        // Tapping course 0 twice leaves it ticked. Tapping course 1 unticks it, so one course
        // remains for the default three months: 3 × 120 = 360.00.
        courses.performItemClick(null, 0, 0);
        courses.performItemClick(null, 0, 0);                    // ticked again
        courses.performItemClick(null, 1, 1);
        pre.findViewById(R.id.prepayment_pay).performClick();
        PrepaymentDetailsActivity d = next(PrepaymentDetailsActivity.class).get();
        waitFor("three months of 物业费", () -> "总价: ¥360.00".equals(text(d, R.id.prepayment_details_money)));

        // nothing ticked: the server refuses and the preview closes
        PropertyActivity.mPayBoolean = false;
        a.findViewById(R.id.record_next).performClick();
        PrepaymentActivity none = next(PrepaymentActivity.class).get();
        AdapterView<?> c2 = none.findViewById(R.id.prepayment_gridView);
        waitFor("the courses", () -> c2.getAdapter() != null);
        // Both courses are unticked, so the preview opens with nothing chosen, then closes on the
        // backend's refusal with a toast.
        c2.performItemClick(null, 0, 0);
        c2.performItemClick(null, 1, 1);
        none.findViewById(R.id.prepayment_pay).performClick();
        PrepaymentDetailsActivity empty = next(PrepaymentDetailsActivity.class).get();
        waitFor("the refusal", empty::isFinishing);
        assertEquals("请选择缴费项目", toast());
    }

    @Test
    public void thePlateKeyboardStartsWithProvincesDeletesAndCloses() {
        ToVehicleActivity t = open(fromGrid(2, VehicleActivity.class).get(), R.id.top_title_right, ToVehicleActivity.class);
        // Called with no keys, `plateKeys` only opens the keyboard. The keyboard first offers
        // provinces, so no letter key is shown.
        plateKeys(t);
        assertNull("letters before a province", key(t, "A"));
        plateKeys(t, "浙");
        // Once a province is typed, the province keys give way to letters and digits.
        assertNull(key(t, "京"));
        // Three deletes remove the digit, the letter and the province. With the plate empty, the
        // keyboard shows provinces again.
        plateKeys(t, "B", "1", "删除", "删除", "删除");
        assertEquals("", text(t, R.id.to_vehicle_plate));
        assertNotNull("provinces again once empty", key(t, "京"));
        // "完成" closes the keyboard, so no digit key is shown afterwards while the four characters
        // entered stay in the field.
        plateKeys(t, "苏", "E", "1", "2", "3", "完成");
        assertNull(key(t, "4"));
        assertEquals("苏E123", text(t, R.id.to_vehicle_plate));

        t.findViewById(R.id.to_vehicle_models_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.occupation_ok).performClick();
        type(t, R.id.to_vehicle_name, "张三");
        type(t, R.id.to_vehicle_number, "13800000001");
        t.findViewById(R.id.top_title_right).performClick();
        // A plate of this length is refused with a format toast. The form stays open and its
        // submit button stays enabled for another try.
        waitFor("the refusal", () -> "车牌号格式不正确".equals(toast()));
        assertFalse(t.isFinishing());
        assertTrue(t.findViewById(R.id.top_title_right).isEnabled());
    }

    @Test
    public void formsTellWhatIsMissing() {
        ToVehicleActivity v = open(fromGrid(2, VehicleActivity.class).get(), R.id.top_title_right, ToVehicleActivity.class);
        // Each `expectToasts` call taps submit with the form in its current state and checks the
        // one message the form gives. Filling the fields in this order walks through each of its
        // checks in turn.
        expectToasts(v, R.id.top_title_right, "车牌号不能为空");
        plateKeys(v, "浙", "A", "1", "2", "3", "4", "5", "完成");
        expectToasts(v, R.id.top_title_right, "请选择车辆类型");
        v.findViewById(R.id.to_vehicle_models_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.occupation_ok).performClick();
        expectToasts(v, R.id.top_title_right, "请添车主信息");
        type(v, R.id.to_vehicle_name, "张三");
        // A seven-digit phone number is rejected as a wrong number, not as a missing one.
        type(v, R.id.to_vehicle_number, "1380000");
        expectToasts(v, R.id.top_title_right, "请填写正确的电话号码");

        // The visitor form comes from the same home tab as the vehicle form, without a new login.
        VisitorActivity visitor = fromGridAgain(4, VisitorActivity.class);
        expectToasts(visitor, R.id.top_title_right, "联系人不能为空");
        type(visitor, R.id.visitor_name, "李雷");
        expectToasts(visitor, R.id.top_title_right, "电话号码不能为空");
        // A three-digit number is rejected; the eleven-digit one typed next passes.
        type(visitor, R.id.visitor_number, "139");
        expectToasts(visitor, R.id.top_title_right, "请输入正确的电话号码");
        type(visitor, R.id.visitor_number, "13911112222");
        expectToasts(visitor, R.id.top_title_right, "请选择访问次数");
        visitor.findViewById(R.id.visitor_index_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.count_one).performClick();
        expectToasts(visitor, R.id.top_title_right, "开始时间不能为空");
        pickDate(visitor, R.id.visitor_star_text, 0);
        expectToasts(visitor, R.id.top_title_right, "结束时间不能为空");

        // The repair form checks the contact, then the phone, then the category.
        ToRepairActivity repair = open(fromGridAgain(1, RepairActivity.class), R.id.repair_submit, ToRepairActivity.class);
        expectToasts(repair, R.id.to_repair_submit, "请添加联系人");
        type(repair, R.id.to_repair_contacts, "张三");
        expectToasts(repair, R.id.to_repair_submit, "请填写正确的电话号码");
        type(repair, R.id.to_repair_number, "13800000001");
        expectToasts(repair, R.id.to_repair_submit, "请选择分类");

        // The complaint form, given a contact and phone, then asks for a description.
        ToComplaintActivity complaint = open(fromGridAgain(3, ComplaintActivity.class), R.id.complaint_submit, ToComplaintActivity.class);
        expectToasts(complaint, R.id.to_complaint_submit, "请添加联系人");
        type(complaint, R.id.to_complaint_contacts, "张三");
        type(complaint, R.id.to_complaint_number, "13800000001");
        expectToasts(complaint, R.id.to_complaint_submit, "请填写描述");

        // The enrol screen is built directly for event 301, so no event screen is opened first.
        Intent enroll = new Intent(RuntimeEnvironment.getApplication(), CommunityEventsEnrollActivity.class).putExtra("PID", 301);
        CommunityEventsEnrollActivity e = Robolectric.buildActivity(CommunityEventsEnrollActivity.class, enroll).setup().get();
        expectToasts(e, R.id.enroll_submit, "联系人不能为空");
        type(e, R.id.enroll_name, "张三");
        expectToasts(e, R.id.enroll_submit, "电话不能为空");
        // Ten digits is one short of a valid number.
        type(e, R.id.enroll_phone, "1380000000");
        expectToasts(e, R.id.enroll_submit, "请输入正确的电话号码");
        // None of the refused submissions reached the backend: the event has no enrolments and no
        // visitor pass exists.
        assertEquals(0, state().find("events", "articleId", 301).getAsJsonArray("joins").size());
        assertEquals(0, state().list("visitorPasses").size());
    }

    @Test
    public void servicesNeedABoundRoom() {
        // All bindings for the test account's phone are collected first and removed afterwards, so
        // the array is not changed while it is being iterated.
        synchronized (state()) {
            List<JsonElement> mine = new ArrayList<>();
            for (JsonElement b : state().list("bindings")) {
                if ("13800000001".equals(b.getAsJsonObject().get("phone").getAsString())) mine.add(b);
            }
            for (JsonElement b : mine) state().list("bindings").remove(b);
        }
        MainActivity m = home();
        // Icons 0, 1, 3 and 4 each need a bound room. Each tap is refused with the same toast, and
        // the toast state is reset first so every check reads that tap's own toast.
        for (int icon : new int[]{0, 1, 3, 4}) {
            ShadowToast.reset();
            grid(m).performItemClick(null, icon, icon);
            assertEquals("未绑定房间", toast());
        }
        assertNull(screenStarted());
    }

    @Test
    public void deletingACommentAfterPagingDeletesThatComment() {
        // Eleven extra comments on post 8001 get the ids 9510 to 9520 and later creation times.
        // Even `i` marks a comment as the user's own, so the newest one, i = 10 with id "9520", is
        // the user's.
        synchronized (state()) {
            for (int i = 0; i < 11; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("tbCmtId", "95" + (10 + i));
                m.addProperty("tbId", "8001");
                m.addProperty("aId", i % 2 == 0 ? "1001" : "1003");
                m.addProperty("tbCmtType", 2);
                m.addProperty("tbCmtContent", "第" + i + "条");
                m.addProperty("createDt", "2024-05-03 10:" + (10 + i));
                state().list("tribuneComments").add(m);
            }
        }
        ListView posts = list(circle(), R.id.circle_content_list);
        waitFor("the posts", () -> rows(posts) == 2);
        posts.performItemClick(null, 2, 2);
        CircleDetailsActivity d = next(CircleDetailsActivity.class).get();
        ViewGroup comments = d.findViewById(R.id.circle_details_rl);
        // The details screen pages comments ten at a time. With the two served comments and the
        // eleven added, the second page brings the total to 13.
        waitFor("the first page", () -> comments.getChildCount() == 10);
        pullUp(d.<PullToRefreshScrollView>findViewById(R.id.circle_details_view));
        waitFor("the second page", () -> comments.getChildCount() == 13);

        // Newest first, index 0 after paging is comment 9520.
        View newest = comments.getChildAt(0);                    // 第10条, mine
        assertEquals("第10条", text(newest, R.id.item_circle_comment_content));
        newest.findViewById(R.id.item_circle_comment_sandian_view).performClick();
        popupClick(R.id.popwin_layout_share);
        // Only the tapped comment is deleted: 9520 disappears while 9002 stays.
        waitFor("the comment to go", () -> state().find("tribuneComments", "tbCmtId", "9520") == null);
        assertNotNull(state().find("tribuneComments", "tbCmtId", "9002"));
        // After the deletion the comments reload from the first page, so ten rows show and the
        // deleted text is gone.
        waitFor("the list again", () -> comments.getChildCount() == 10 && !texts(comments).contains("第10条"));
    }

    @Test
    public void aRoomChosenEarlierThatIsNoLongerBoundFallsBackToTheFirst() {
        ActivityController<PropertyActivity> p = property();
        PropertyActivity a = p.get();
        // Choosing the parking space makes it the screen's current room. That choice is still in
        // place when the screen is opened again.
        a.findViewById(R.id.proerty_view).performClick();
        ((ViewGroup) a.findViewById(R.id.proerty_menu)).getChildAt(1).performClick();    // the parking space
        waitFor("its bills", () -> "160.00".equals(text(a, R.id.record_total)));
        // The screen is destroyed before binding 5002 is removed, so the next bills screen starts
        // fresh.
        p.pause().stop().destroy();
        synchronized (state()) {                                 // the parking space is unbound meanwhile
            state().list("bindings").remove(state().find("bindings", "arId", "5002"));
        }
        fromGridAgain(0, PayActivity.class).findViewById(R.id.payment_property).performClick();
        PropertyActivity b = next(PropertyActivity.class).get();
        // The remembered room is no longer bound, so the new screen falls back to the first bound
        // room, 101.
        waitFor("the one room left", () -> "房间:1幢1单元101室".equals(text(b, R.id.proerty_area_number)));
    }

    @Test
    public void aSeventhPhotoIsRefusedAndLeftOutOfThePost() throws IOException {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        CircleActivity circle = circle();
        waitFor("the categories", () -> "1".equals(CircleActivity.tbCateId));
        circle.findViewById(R.id.top_title_right).performClick();
        ToCircleActivity t = next(ToCircleActivity.class).get();
        type(t, R.id.to_circle_edit, "七张照片");
        // Seven picks are attempted. The seventh is refused with a toast, and the post goes out
        // with six images.
        for (int i = 0; i < 7; i++) {
            t.findViewById(R.id.to_circle_image_view).performClick();
            pickPhoto(t);
        }
        assertEquals("最多只能上传6张图片", toast());
        t.findViewById(R.id.top_title_right).performClick();
        waitFor("the post", t::isFinishing);
        assertEquals(6, last("tribunes").getAsJsonArray("tbImages").size());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in through the app's screens and answers the home tab once its account has loaded. */
    private MainActivity home() {
        // Logs in again on each call and remembers the resulting activity in `main` for
        // `fromGridAgain`.
        main = logIn();
        MainActivity m = main;
        // The grid's eight icons and the estate name in the title come from separate loads, and
        // the test needs both before any tap.
        waitFor("the home icons", () -> grid(m).getAdapter() != null && grid(m).getAdapter().getCount() == 8);
        waitFor("the account", () -> "幸福家园".equals(text(m, R.id.main_areas)));
        return m;
    }

    private static AdapterView<?> grid(MainActivity m) {
        return m.findViewById(R.id.fragment_main_gridView);
    }

    private <T extends Activity> ActivityController<T> fromGrid(int icon, Class<T> type) {
        // Logs in afresh, taps the grid icon at this index, and returns the controller of the
        // screen that started.
        grid(home()).performItemClick(null, icon, icon);
        return next(type);
    }

    private <T extends Activity> T fromGridAgain(int icon, Class<T> type) {
        // Reuses the activity from the last `home()` call, so it must follow at least one call to
        // `home()` or `fromGrid`.
        grid(main).performItemClick(null, icon, icon);
        return next(type).get();
    }

    private <T extends Activity> T open(Activity h, int button, Class<T> type) {
        // The vehicle screen needs these two taps and its plate list before its register button
        // works. `vehicleLockUnlockDeleteAndRegister` starts with the same steps.
        if (h instanceof VehicleActivity) {
            h.findViewById(R.id.vehicle_clear).performClick();
            h.findViewById(R.id.vehicle_add).performClick();
            waitFor("the plates", () -> texts(h.findViewById(R.id.vehicle_listView)).contains("浙A12345"));
        }
        h.findViewById(button).performClick();
        T t = next(type).get();
        // The registration form is returned only after its parking space spinner has loaded.
        if (t instanceof ToVehicleActivity) {
            waitFor("the parking spaces", () -> ((AdapterView<?>) t.findViewById(R.id.to_vehicle_name_view)).getCount() == 1);
        }
        idle();
        return t;
    }

    private CircleActivity circle() {
        // `picture_exhibition_3` on the home tab opens the circle, which is usable once its three
        // category tabs exist.
        home().findViewById(R.id.picture_exhibition_3).performClick();
        CircleActivity c = next(CircleActivity.class).get();
        waitFor("the categories", () -> ((ViewGroup) c.findViewById(R.id.circle_tab)).getChildCount() == 3);
        return c;
    }

    /** The property bills screen, from the home icon and the payment menu, with room 101's bills loaded. */
    private ActivityController<PropertyActivity> property() {
        // Home icon 0 opens the payment menu, where `payment_property` opens the bills screen.
        fromGrid(0, PayActivity.class).get().findViewById(R.id.payment_property).performClick();
        ActivityController<PropertyActivity> p = next(PropertyActivity.class);
        // The wait checks the list exists, has an adapter, and shows a total. All three hold only
        // after the first room's bills have loaded.
        waitFor("the unpaid bills", () -> p.get().findViewById(R.id.record_List) != null
                && ((ListView) p.get().findViewById(R.id.record_List)).getAdapter() != null
                && ((TextView) p.get().findViewById(R.id.record_total)).getText().length() > 0);
        return p;
    }

    /** Ticks the checkbox of the bill, month or year row showing this label. */
    private void tick(ListView bills, String label) {
        // The bill list shows all its groups in a single row, so row 0 is built fresh from the
        // adapter and searched for the label.
        idle();
        View row = bills.getAdapter().getView(0, null, bills);
        TextView t = withText(row, label);
        assertNotNull(label, t);
        // The checkbox is child 0 of the line that holds the label, so the label's parent gives
        // the line to tap.
        ViewGroup line = (ViewGroup) t.getParent();
        line.getChildAt(0).performClick();
        idle();
    }

    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Checks that the next started screen is of this type, then builds it from that same
        // intent with `setup()`, which runs create, start and resume.
        Intent intent = nextIntent(type);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private Intent nextIntent(Class<?> type) {
        Intent intent = nextStarted();
        // With no component set, the intent's own string form is compared instead. It cannot equal
        // a class name, so the assertion fails and prints the intent.
        assertEquals(type.getName(), String.valueOf(intent.getComponent() == null ? intent : intent.getComponent().getClassName()));
        return intent;
    }

    /** The next screen the app started; the system's permission prompts (left unanswered) are passed over. */
    private Intent nextStarted() {
        // Waits until a non-permission intent is queued; `screenStarted` has already dropped any
        // permission prompts in front of it.
        waitFor("an activity to start", () -> screenStarted() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app started and nobody took yet (after passing over permission prompts), or null. */
    private static Intent screenStarted() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return i;
    }

    private void idle() {
        // Runs the main looper for 100 ms of virtual time, so posted callbacks and short delays
        // run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void grant(String... permissions) {
        // Granted on the application, so the app's permission checks pass without raising a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Holds the record button down for ms, as a finger does. */
    private void record(View button, long ms) {
        // Down and up share the same start time, and the up event's time is ms later. The looper
        // runs for ms in between, so timers the button starts while held, such as the recording
        // clock, see the full length.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Scrolls to the end and pulls further up, as a finger asks for the next page. */
    private void pullUp(PullToRefreshScrollView v) {
        // Scrolls the content to its end first. The scroll offset is the content height minus the
        // viewport height, at least 0, so short content stays at the top.
        View content = v.getRefreshableView().getChildAt(0);
        v.getRefreshableView().scrollTo(0, Math.max(0, content.getHeight() - v.getRefreshableView().getHeight()));
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal middle, 10 px above the bottom. Twenty moves of 40 px
        // carry it 800 px up, and it is released at y − 800.
        float x = v.getWidth() / 2f, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 800, 0));
        idle();
    }

    /** Answers the gallery the screen opened with one photo of the device. */
    private void pickPhoto(Activity a) throws IOException {
        // Takes the intent the screen started for a result, which must be a pick action.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 200 × 150 PNG is written, so the app's decoder and compressor have an image
            // to work on.
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The URI ends with the hash of the temp file's name, so each pick gets its own URI and
        // its own registered stream.
        Uri uri = Uri.parse("content://com.telrito.test.gallery/images/" + photo.getName().hashCode());
        byte[] bytes = java.nio.file.Files.readAllBytes(photo.toPath());
        // The content resolver serves the PNG bytes for the URI, and the cursor supplies the file
        // path for apps that query the media store for it.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(bytes));
        shadowOf(a.getContentResolver()).setCursor(uri, new PathCursor(photo.getAbsolutePath()));
        File tiny = new File(a.getCacheDir(), "tiny");
        // Counts the files in the cache's `tiny` folder before the result is sent. The wait below
        // then needs a new compressed file to appear.
        int before = tiny.exists() ? tiny.list().length : 0;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor("the photo to be compressed", () -> tiny.exists() && tiny.list().length > before);
        // The wait keeps running the looper for 200 ms of wall-clock time after the file appears.
        long end = System.currentTimeMillis() + 200;           // the compressor hands the file over a moment later
        waitFor("the compressed photo", () -> System.currentTimeMillis() > end);
    }

    /** The media store's answer for one photo: its file path in the DATA column. */
    private static class PathCursor extends BaseCursor {
        private final String path;

        /**
         * Answers every column with the same path, and `moveToFirst` always succeeds. Whatever
         * column the app asks for, it reads the photo's file path.
         */
        PathCursor(String path) {
            this.path = path;
        }

        @Override
        public int getColumnIndexOrThrow(String column) {
            return 0;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public String getString(int column) {
            return path;
        }
    }

    private void pickDate(Activity a, int id, int addDays) {
        // The date popup opens with a day already selected. The day picker is moved forward by
        // addDays, and the confirm button writes the date into the field.
        a.findViewById(id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker day = popup.getContentView().findViewById(R.id.change_date_day);
        day.setValue(day.getValue() + addDays);
        popup.getContentView().findViewById(R.id.change_date_sure).performClick();
    }

    /** Taps a row of a list in the pick-a-category menu. */
    private void tapRow(ListView l, int pos) {
        // Builds the row at this position and clicks it, then lets the looper run so the next
        // level of the menu fills.
        l.getAdapter().getView(pos, null, l).performClick();
        idle();
    }

    private void popupClick(int id) {
        // Clicks the item with this id in the most recently shown popup, which is the menu the
        // last three-dot tap opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Dialogs may come from the support library or the framework, so the button is fetched
        // through whichever `AlertDialog` class the latest dialog is.
        View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    private String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads the dialog's message view, which both kinds of `AlertDialog` give the framework id
        // `android.R.id.message`.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Touches the plate field unless the plate keyboard is open, and presses these keys. */
    private void plateKeys(Activity t, String... keys) {
        // The "完成" key is shown only while the plate keyboard is open. Without it, the plate field
        // gets a touch down and up at (1, 1) to open the keyboard.
        if (key(t, "完成") == null) {
            View field = t.findViewById(R.id.to_vehicle_plate);
            long now = SystemClock.uptimeMillis();
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        for (String k : keys) {
            View key = key(t, k);
            // A missing key fails the test with the key's label.
            assertNotNull("key " + k, key);
            key.performClick();
        }
    }

    /** A shown key of the plate keyboard. */
    private static View key(Activity t, String label) {
        // Only visible views are searched, and only a `Button` counts as a key. A text view that
        // happens to show the same label, such as the plate field, is not returned.
        View key = withText(t.findViewById(android.R.id.content), label, true);
        return key instanceof android.widget.Button ? key : null;
    }

    private void expectToasts(Activity a, int button, String message) {
        // Resetting the toast state first means `toast()` reports the message from this click
        // alone.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        idle();
        assertEquals(message, toast());
    }

    /** The plate row showing this plate, or null. */
    private static View plate(Activity a, String plate) {
        TextView t = withText(a.findViewById(R.id.vehicle_listView), plate);
        // The label sits two levels below the plate row, so its grandparent holds that row's lock
        // and delete views.
        return t == null ? null : (View) t.getParent().getParent();
    }

    private JsonObject last(String key) {
        // Takes the same lock as the data edits in the tests and returns the newest record of the
        // collection. Callers use it right after an action that added a record.
        synchronized (state()) {
            com.google.gson.JsonArray a = state().list(key);
            return a.get(a.size() - 1).getAsJsonObject();
        }
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The ListView inside a pull-to-refresh list. */
    private static ListView list(Activity a, int id) {
        // The pull-to-refresh widget wraps a `ListView`; rows and clicks go through that inner
        // view.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The pull-to-refresh list (of those with this id) that shows this text, or null. */
    private static ListView listWith(Activity a, String text) {
        // Only the circle's lists are searched, because each category page has its own list under
        // the same id.
        for (ListView l : allLists(a, R.id.circle_content_list)) if (texts(l).contains(text)) return l;
        return null;
    }

    /** The laid-out row of data position pos of a pull-to-refresh list. */
    private View child(ListView l, int pos) {
        // Adds the header count to the data position, then subtracts the first visible position,
        // because `getChildAt` counts only laid-out children. With one header, data position 1 is
        // adapter position 2, so it is child 2 when the list starts at the top.
        int at = l.getHeaderViewsCount() + pos;
        // Waits until the list has laid out enough children to contain that one.
        waitFor("the rows to be laid out", () -> l.getChildCount() > at - l.getFirstVisiblePosition());
        return l.getChildAt(at - l.getFirstVisiblePosition());
    }

    /** Every pull-to-refresh list with this id (the pages of a ViewPager share ids). */
    private static List<ListView> allLists(Activity a, int id) {
        List<ListView> out = new ArrayList<>();
        // Searches from the decor view, so lists on every page of a ViewPager are found, not only
        // the current one.
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<ListView> out) {
        // A matching pull-to-refresh view adds its inner `ListView`. The search still descends
        // into its children, so nested matches are found too.
        if (v.getId() == id && v instanceof PullToRefreshListView) out.add(((PullToRefreshListView) v).getRefreshableView());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The data rows of a list (without the pull header and the footer). */
    private static int rows(ListView l) {
        ListAdapter a = l.getAdapter();
        // A missing adapter counts as no rows. An adapter count of 12 with one header and one
        // footer gives 10.
        return a == null ? 0 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Every text shown in the view (rows of a list built from its adapter). */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A list's rows are built fresh from its adapter, so rows that are not laid out are
        // included. Header and footer views are included too, since the whole adapter is walked.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) out.addAll(texts(l.getAdapter().getView(i, null, l)));
        } else if (v instanceof TextView) {
            // A `TextView` adds its own text, and `Button`s and `EditText`s count as text views
            // too.
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static TextView withText(View v, String text) {
        // Searches without regard to visibility and casts the match to a `TextView`.
        return (TextView) withText(v, text, false);
    }

    /** The first (shown, if asked) TextView in v with exactly this text, or null. */
    private static View withText(View v, String text, boolean shownOnly) {
        // With shownOnly, an invisible or gone view hides its whole subtree from the search.
        if (shownOnly && v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first search in child order; the first exact match wins.
                View f = withText(((ViewGroup) v).getChildAt(i), text, shownOnly);
                if (f != null) return f;
            }
        }
        return null;
    }
}
