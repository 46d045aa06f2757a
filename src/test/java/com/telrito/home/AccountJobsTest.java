/*
 * Runs the account and settings features end to end under Robolectric, against the data that the
 * app's requests read and change, reached through state(). loginMain logs in through the real
 * login screen and builds MainActivity from the intent it started. The other tests then click
 * views by id, pick up each started screen with open, next or startNext, and wait with waitFor for
 * replies that arrive on other threads. The last tests check reply codes, network failure and the
 * input checks done before sending. Gallery serves one picture as the media provider, and reply
 * plays the door lock's answers over GATT.
 */
package com.telrito.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CircleDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeDetailsActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.AboutActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.EmpowerActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.FeedBackActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.MsgActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.MyCircleActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.SettingAddressActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.SettingContactActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.SystemActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.ToEmpowerActivity;
import com.telrito.home.mvp.main.activity.setting.ItemActivity.UserActivity;
import com.telrito.home.mvp.main.activity.start.StartActivity;
import com.telrito.home.mvp.main.activity.start.UselessActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.AddAddressActivity;
import com.telrito.home.mvp.main.activity.user.SelectionPlotActivity;
import com.telrito.home.mvp.main.data.SampleGattAttributes;
import com.telrito.home.mvp.main.manager.bluetooth.BlueToothActivity;
import com.telrito.home.mvp.main.manager.password.LostPasswordActivity;
import com.telrito.home.mvp.main.manager.register.RegisterActivity;
import com.telrito.home.mvp.main.utils.BluetoothUtils;
import com.telrito.home.mvp.presenter.service.BluetoothLeService;
import com.telrito.home.mvp.presenter.service.LocationSvc;
import com.telrito.home.mvp.view.BadgeView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Account and settings jobs, then the rules they rest on (signing, password hash, reply codes, input checks). */
public class AccountJobsTest extends AppTest {
    /**
     * The account the tests log in with, password 123456.
     */
    private static final String ME = "13800000001";
    /**
     * Set by loginMain. Tests cycle it through pause, stop, restart and resume to make the main
     * screen reload its data.
     */
    private ActivityController<MainActivity> main;

    /** The door's statics start empty too (AppTest clears the app's). */
    @Before
    public void freshDoor() {
        // Statics survive between tests in one JVM, so a key or count from the door test would
        // otherwise reach the next test.
        BluetoothUtils.KeyB = null;
        BlueToothActivity.count = 0;
    }

    @Test
    public void launcherOpensLoginForNewUserAndMainWhenLoggedIn() {
        loginMain(ME, "123456");
        // The launch inside loginMain had to open login; after relaunch the launcher must go
        // straight to main.
        relaunch();
        startNext(MAIN);
    }

    @Test
    public void logInShowsMyCommunityOnTheMainScreen() {
        MainActivity m = loginMain(ME, "123456");
        waitFor("the community name", () -> "幸福家园".equals(text(m, R.id.main_areas)));
        // One login leaves exactly one session in the data.
        assertEquals(1, state().map("sessions").size());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        launch();
        // open clicks the view and returns the screen started next, checked to be
        // RegisterActivity.
        Activity reg = open(startNext(LOGIN), R.id.Login_register, RegisterActivity.class);
        type(reg, R.id.register_phone, "13900000001");
        click(reg, R.id.register_first_next);
        click(reg, R.id.register_sms);
        waitFor("the SMS", () -> "短信发送成功".equals(toast()));
        // smsCode reads back the code the data holds for this phone, so the test types the code
        // the app asked for.
        type(reg, R.id.register_msg, smsCode("13900000001"));
        type(reg, R.id.register_user_pass, "abc123");
        click(reg, R.id.register_second_next);
        // The screen finishing marks a completed registration, and the toast is checked after it.
        waitFor("registration", reg::isFinishing);
        assertEquals("注册成功,请登录", toast());
        // the password goes out as lower(sha1(lower(sha1(password)) + phone))
        assertEquals(sha1(sha1("abc123") + "13900000001"), state().find("users", "phone", "13900000001").get("pwdHash").getAsString());
        loginMain("13900000001", "abc123");
        // The new account has no community yet, and the next screen started is the selection
        // screen.
        startNext(SelectionPlotActivity.class.getName());
    }

    @Test
    public void resetPasswordWithSmsCode() {
        launch();
        // The reset screen uses the register screen's ids for the SMS button, code and password
        // fields.
        Activity lost = open(startNext(LOGIN), R.id.top_title_lost, LostPasswordActivity.class);
        type(lost, R.id.lost_phone, ME);
        click(lost, R.id.lost_first_next);
        click(lost, R.id.register_sms);
        waitFor("the SMS", () -> "短信发送成功".equals(toast()));
        type(lost, R.id.register_msg, smsCode(ME));
        type(lost, R.id.register_user_pass, "newpass1");
        click(lost, R.id.register_second_next);
        waitFor("the reset", lost::isFinishing);
        assertEquals("请使用新密码进行登陆", toast());
        // Logging in with the new password proves the stored hash changed.
        loginMain(ME, "newpass1");
    }

    @Test
    public void newerVersionOffersTheDownload() {
        synchronized (state()) {
            // The data now reports version 2, which the app must treat as newer than itself.
            state().map("appVersion").addProperty("versionCode", 2);
            state().map("appVersion").addProperty("versionName", "2.0");
        }
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        startNext(LOGIN);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.0", text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        // Accepting starts an ACTION_VIEW intent on the download URL from the same data.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the download", () -> screenQueued());
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(state().map("appVersion").get("downloadUrl").getAsString(), view.getDataString());
    }

    @Test
    public void mainTabsSwitchTitleAndContent() {
        MainActivity m = loginMain(ME, "123456");
        click(m, R.id.service_view);
        assertEquals("服务", text(m, R.id.main_title));
        // The service tab keeps the title but hides the location entry.
        assertEquals(View.GONE, m.findViewById(R.id.main_location_view).getVisibility());
        click(m, R.id.tesco_view);
        assertEquals("乐购", text(m, R.id.main_title));
        settings(m);
        // The settings tab hides the whole title bar; going back to the home tab shows both bars
        // again.
        assertEquals(View.GONE, m.findViewById(R.id.main_title_view).getVisibility());
        click(m, R.id.main_view);
        assertEquals(View.VISIBLE, m.findViewById(R.id.main_title_view).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.main_location_view).getVisibility());
        open(m, R.id.key_view, BlueToothActivity.class);
    }

    @Test
    public void locationServiceSendsThePhonesPositionWithEachRequest() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity m = loginMain(ME, "123456");
        // Login starts LocationSvc. Robolectric only records the start, so the test creates and
        // starts the service itself.
        Intent svc = shadowOf(app()).getNextStartedService();
        assertEquals(LocationSvc.class.getName(), svc.getComponent().getClassName());
        Robolectric.buildService(LocationSvc.class, svc).create().startCommand(0, 1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.283);   // 阳光花园
        here.setLongitude(120.145);
        here.setTime(System.currentTimeMillis());
        // The simulated position lies on the community named in the comment above, so that
        // community is nearest and its distance rounds to 0 m.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SelectionPlotActivity sel = open(m, R.id.main_location_view, SelectionPlotActivity.class);
        waitFor("the nearest community", () -> "阳光花园".equals(text(sel, R.id.selection_firs_name)));
        // The first row of the list is the nearest community.
        assertEquals("0m", text(row(sel.<ListView>findViewById(R.id.selection_listView), 0), R.id.item_selection_distance));
    }

    @Test
    public void chooseACommunityWhenNoneIsChosen() {
        // This account has no community, so login leads to the selection screen, which choose
        // handles.
        MainActivity m = loginMain("13800000002", "123456");
        choose(startNext(SelectionPlotActivity.class.getName()), "阳光");
        assertEquals("切换小区成功", toast());
        // The choice is stored in the data as community 2.
        assertEquals(2, state().find("users", "phone", "13800000002").get("defaultCommunityId").getAsInt());
        // Cycling main through the lifecycle makes it reload and show the chosen community.
        main.pause().stop().restart().resume();
        waitFor("the new community on the main screen", () -> "阳光花园".equals(text(m, R.id.main_areas)));

        // 我的 started before 乐购: after the next switch 乐购 shows the new community's goods
        click(m, R.id.setting_view);
        click(m, R.id.tesco_view);
        waitFor("阳光花园's goods", () -> m.findViewById(R.id.fragment_tesco_listView) != null
                && m.<ListView>findViewById(R.id.fragment_tesco_listView).getAdapter() != null);
        ListView goods = m.findViewById(R.id.fragment_tesco_listView);
        // The chosen community offers one item.
        assertEquals(1, goods.getAdapter().getCount());
        click(m, R.id.main_view);
        choose(open(m, R.id.main_location_view, SelectionPlotActivity.class), "幸福");
        main.pause().stop().restart().resume();
        // The same ListView is reused; after switching back, its adapter shows the other
        // community's four items.
        waitFor("幸福家园's goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 4);
    }

    @Test
    public void settingsShowMyNameAndTheUnpaidBillsBadge() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        // The expected count comes from the data: the unpaid bills of rooms 101 and 102.
        String count = String.valueOf(unpaidBills(true));
        waitFor("the badge", () -> badgeShows(m, count));

        // room 101's bills paid: back in 我的, one badge shows the new count
        synchronized (state()) {
            for (JsonElement e : state().list("bills")) {
                // Every bill of room 101 is marked paid, which leaves only room 102's.
                if (e.getAsJsonObject().has("prId") && e.getAsJsonObject().get("prId").getAsInt() == 101) e.getAsJsonObject().addProperty("paid", true);
            }
        }
        String left = String.valueOf(unpaidBills(false));
        main.pause().stop().restart().resume();
        // badgeShows also requires a single badge, so a reload that added a second one would fail
        // here.
        waitFor("the new count", () -> badgeShows(m, left));
    }

    /** The unpaid bills of room 102, and of room 101 too. */
    private int unpaidBills(boolean room101) {
        // Bills (101 unpaid, 102 unpaid, 102 paid) give 2 with room101 true and 1 with it false.
        // Bills without prId count as room 0 and are skipped.
        int unpaid = 0;
        synchronized (state()) {
            for (JsonElement e : state().list("bills")) {
                JsonObject b = e.getAsJsonObject();
                int prId = b.has("prId") ? b.get("prId").getAsInt() : 0;
                // && binds tighter than ||, so this reads (room 101 and wanted) or room 102. A
                // missing paid field means unpaid.
                if ((prId == 101 && room101 || prId == 102) && !(b.has("paid") && b.get("paid").getAsBoolean())) unpaid++;
            }
        }
        return unpaid;
    }

    /** One badge, showing this count, stands on the pay entry (in the frames around it). */
    private static boolean badgeShows(MainActivity m, String count) {
        List<View> badges = new ArrayList<>();
        // Walks every ancestor of the pay entry and collects the BadgeView children at each level.
        for (ViewParent p = m.findViewById(R.id.fragment_setting_pay).getParent(); p instanceof ViewGroup; p = p.getParent()) {
            for (int i = 0; i < ((ViewGroup) p).getChildCount(); i++) {
                if (((ViewGroup) p).getChildAt(i) instanceof BadgeView) badges.add(((ViewGroup) p).getChildAt(i));
            }
        }
        return badges.size() == 1 && count.equals(text(badges.get(0))) && badges.get(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void editProfileWithANewAvatar() throws IOException {
        // Registers Gallery under the media authority, so the picked picture's URI resolves to its
        // file.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        UserActivity user = open(m, R.id.fragment_setting_edit, UserActivity.class);
        waitFor("the profile", () -> "张三".equals(text(user, R.id.user_name)));
        assertEquals("工程师", text(user, R.id.user_occupation));
        type(user, R.id.user_name, "张三丰");
        click(user, R.id.user_sex);
        // The count_many option in the sex dialog is saved as gender 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.count_many).performClick();
        click(user, R.id.user_image);
        // The avatar button starts a pick for a result; the test answers it with Gallery's
        // picture.
        Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes the picture before the result is delivered, so the path the provider returns
        // points to a real file.
        Gallery.image(app());
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.URI));
        File tiny = new File(app().getCacheDir(), "tiny");
        // The app compresses the picture into cache/tiny; the wait ends when exactly one non-empty
        // file is there.
        waitFor("the compressed avatar", () -> tiny.list() != null && tiny.list().length == 1 && tiny.listFiles()[0].length() > 0);
        // settle lets the main thread take work posted after the file appeared, before the save is
        // pressed.
        settle();
        click(user, R.id.top_title_right);
        waitFor("the save", user::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject me = state().find("users", "phone", ME);
        assertEquals("张三丰", me.get("nickname").getAsString());
        assertEquals(2, me.get("gender").getAsInt());
        // The saved avatarUrl names an upload the data holds, with content.
        assertTrue(state().upload(me.get("avatarUrl").getAsString()).length > 0);
    }

    @Test
    public void logOutReturnsToLoginAndStaysLoggedOut() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        // Logging out asks for confirmation first.
        click(m, R.id.setting_cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        startNext(LOGIN);
        // Main finishes, and after a relaunch login opens again, so the logout lasts.
        assertTrue(m.isFinishing());
        relaunch();
        startNext(LOGIN);
    }

    @Test
    public void deliveryAddressesListDefaultDeleteAndAdd() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        SettingAddressActivity list = open(m, R.id.setting_view_address, SettingAddressActivity.class);
        PullToRefreshListView ptr = list.findViewById(R.id.address_setting_listView);
        // rows counts only data rows, without the pull-to-refresh list's header and footer.
        waitFor("the addresses", () -> rows(ptr) == 2);
        assertEquals("浙江省杭州市拱墅区湖墅南路8号", text(row(ptr, 1), R.id.item_setting_address_content));
        // Checking the second address makes it the default.
        row(ptr, 1).findViewById(R.id.item_check_view).performClick();
        waitFor("the new default", () -> defInd(3002) == 1);
        // defInd 1 marks the default and 2 the others, so the first address drops to 2.
        assertEquals(2, defInd(3001));
        // Deleting asks for confirmation; the list then reloads with one row.
        row(ptr, 0).findViewById(R.id.item_delete_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion and reload", () -> rows(ptr) == 1);

        // adding is the 乐购 address screen's job; here it is opened from the list
        open(list, R.id.address_setting_submit, AddAddressActivity.class);
    }

    @Test
    public void authoriseAndRevokeAFamilyMember() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        click(m, R.id.fragment_setting_jurisdiction);
        // Built from the started intent with its own controller, so the test can later cycle its
        // lifecycle to make it reload.
        ActivityController<EmpowerActivity> ctl = Robolectric.buildActivity(EmpowerActivity.class, next(EmpowerActivity.class)).setup();
        ListView list = ctl.get().findViewById(R.id.empower_listView);
        waitFor("the rooms", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View room = row(list, 0);
        assertEquals("幸福家园1幢1单元101室", text(room, R.id.item_empower_area));
        // The first room lists two members.
        assertEquals(2, ((ViewGroup) room.findViewById(R.id.item_empower_linearlayout)).getChildCount());

        ToEmpowerActivity to = open(ctl.get(), R.id.top_title_right, ToEmpowerActivity.class);
        // The room spinner fills from the same two rooms.
        waitFor("the rooms to authorise", () -> to.<android.widget.Spinner>findViewById(R.id.to_empower_room_view).getCount() == 2);
        type(to, R.id.to_empower_name, "钱七");
        type(to, R.id.to_empower_number, "13800000010");
        click(to, R.id.top_title_right);
        waitFor("the authorisation", to::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject granted = state().find("bindings", "phone", "13800000010");
        // The new binding is for the first room, 101, with userType 2.
        assertEquals(101, granted.get("prId").getAsInt());
        assertEquals(2, granted.get("userType").getAsInt());

        ctl.pause().stop().restart().resume();
        // After the reload the first room lists three members.
        waitFor("the new member", () -> ((ViewGroup) row(list, 0).findViewById(R.id.item_empower_linearlayout)).getChildCount() == 3);
        ViewGroup members = row(list, 0).findViewById(R.id.item_empower_linearlayout);
        // Deleting the top member, confirmed in the dialog, removes binding 5003 from the data.
        members.getChildAt(0).findViewById(R.id.item_empower_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the revocation", () -> state().find("bindings", "arId", "5003") == null);
    }

    @Test
    public void systemMessagesPageAndLeadToTheirScreens() {
        synchronized (state()) {
            // Ten extra messages of type 1004 are added, enough to need a second page.
            for (int i = 10; i < 20; i++) {
                JsonObject msg = new JsonObject();
                msg.addProperty("aId", "1001");
                msg.addProperty("msgType", "1004");
                msg.addProperty("params", "1");
                msg.addProperty("content", "旧通知" + i);
                msg.addProperty("pushDt", "2024-04-" + i + " 09:00:00");
                state().list("pushMessages").add(msg);
            }
        }
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        MsgActivity msgs = open(m, R.id.fragment_setting_msg, MsgActivity.class);
        PullToRefreshListView ptr = msgs.findViewById(R.id.msg_listView);
        // A page holds 10 rows; pulling up appends the next page, 16 rows in all.
        waitFor("page 1", () -> rows(ptr) == 10);
        pullUp(ptr);
        waitFor("page 2 added below page 1", () -> rows(ptr) == 16);
        // Row 0 is the newest message.
        assertEquals("您的报修单已受理，维修人员将尽快上门", text(row(ptr, 0), R.id.item_msg_content));
        row(ptr, 3).findViewById(R.id.item_msg_view).performClick();   // 1004 通知
        startNext(NoticeActivity.class.getName());
        row(ptr, 1).findViewById(R.id.item_msg_view).performClick();   // 1002 乐购
        // A type 1002 message sets MainActivity.MSG to 1 and closes the message screen instead of
        // opening another.
        assertEquals(1, MainActivity.MSG);
        assertTrue(msgs.isFinishing());
    }

    @Test
    public void myCirclePostsOpenTheirDetails() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        MyCircleActivity circle = open(m, R.id.setting_view_circle, MyCircleActivity.class);
        PullToRefreshListView ptr = circle.findViewById(R.id.circle_history_list);
        waitFor("my posts", () -> rows(ptr) == 2);
        assertEquals("谁家有梯子可以借用一下？", text(row(ptr, 0), R.id.item_circle_history_content));
        ListView list = ptr.getRefreshableView();
        // The position passed includes the header rows, as ListView's own item clicks do.
        list.performItemClick(row(ptr, 0), list.getHeaderViewsCount(), 0);
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(CircleDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The detail screen gets the post id in the TBID extra.
        assertEquals("8001", details.getStringExtra("TBID"));
    }

    @Test
    public void callTheCommunityServicePhone() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        SettingContactActivity contact = open(m, R.id.fragment_setting_service, SettingContactActivity.class);
        ListView list = contact.findViewById(R.id.setting_contact_listView);
        waitFor("the phones", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("幸福家园", text(contact, R.id.setting_contact_name));
        assertEquals("物业服务中心", text(row(list, 0), R.id.item_contact_name));
        // Tapping a phone row calls its number with ACTION_CALL.
        list.performItemClick(row(list, 0), 0, 0);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057188880001", call.getDataString());
    }

    @Test
    public void feedbackAboutAndClearCache() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        SystemActivity system = open(m, R.id.setting_view_system, SystemActivity.class);
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
        // The avatar shown after login fills the image disk cache first, so clearing has something
        // to remove.
        waitFor("my avatar in the image cache", () -> cache.list() != null && cache.list().length > 0);
        click(system, R.id.system_cache);
        assertEquals("缓存清除成功", toast());
        // The directory is empty as soon as the click returns.
        assertEquals(0, cache.list().length);
        AboutActivity about = open(system, R.id.system_about, AboutActivity.class);
        assertEquals("当前版本：1.0", text(about, R.id.about_version));
        FeedBackActivity feedback = open(system, R.id.system_feedback, FeedBackActivity.class);
        type(feedback, R.id.feedback_content, "电梯经常停运");
        type(feedback, R.id.feedback_name, "张三");
        type(feedback, R.id.feedback_number, ME);
        click(feedback, R.id.top_title_right);
        waitFor("the feedback", feedback::isFinishing);
        assertEquals("提交成功", toast());
        // The feedback is stored under the phone typed in.
        assertEquals("电梯经常停运", state().find("suggestions", "suggestionPhone", ME).get("suggestionContent").getAsString());
    }

    @Test
    public void openTheDoorByBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MainActivity m = loginMain(ME, "123456");
        // Login stores the lock addresses under the mac preference; the wait ends when this lock's
        // address is there.
        waitFor("the door keys", () -> app().getSharedPreferences("mac", 0).getString("mac", "").contains("AA:BB:CC:DD:EE:FF"));
        BlueToothActivity door = open(m, R.id.key_view, BlueToothActivity.class);
        assertEquals(View.VISIBLE, door.findViewById(R.id.bluetooth_Invisible_rl).getVisibility());
        // the system binds the app's own service
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Robolectric only connects bindService calls for which a binder is registered, so the
        // real service's binder is handed out here.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BluetoothLeService.class), service.onBind(new Intent()));
        click(door, R.id.bluetooth_connect);
        BluetoothDevice lock = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        // The connect button starts an LE scan; the test delivers the lock as its one result, and
        // the app then connects to it.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -50, new byte[0]);
        waitFor("the connection", () -> !shadowOf(lock).getBluetoothGatts().isEmpty());
        // the lock: one service whose characteristic takes commands and notifies the replies
        BluetoothGatt gatt = shadowOf(lock).getBluetoothGatts().get(0);
        BluetoothGattService lockService = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.S),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        lockService.addCharacteristic(ch);
        // The app discovers this service after the connection change below.
        shadowOf(gatt).addDiscoverableService(lockService);
        shadowOf(lock).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The first command the app writes is the single byte 0xA1.
        waitFor("the key request", () -> Arrays.equals(new byte[]{(byte) 0xA1}, shadowOf(gatt).getLatestWrittenBytes()));
        // The lock answers with 0xA1 and 0, and the app then writes 0xA2 followed by six key
        // bytes.
        reply(gatt, ch, (byte) 0xA1, (byte) 0);   // no key yet
        waitFor("a new key", () -> shadowOf(gatt).getLatestWrittenBytes()[0] == (byte) 0xA2);
        // Bytes 1 to 6 of that write are the key.
        byte[] key = Arrays.copyOfRange(shadowOf(gatt).getLatestWrittenBytes(), 1, 7);
        byte[] stored = new byte[8];
        stored[0] = (byte) 0xA2;
        stored[1] = 6;
        System.arraycopy(key, 0, stored, 2, 6);
        // The second reply is 0xA2, the byte 6 and the same six bytes; the app then writes 0xA3
        // with that key.
        reply(gatt, ch, stored);
        waitFor("the open command", () -> shadowOf(gatt).getLatestWrittenBytes()[0] == (byte) 0xA3);
        assertTrue(Arrays.equals(key, Arrays.copyOfRange(shadowOf(gatt).getLatestWrittenBytes(), 1, 7)));
        // The opening is then recorded in the data as curfewHistory 7001.
        waitFor("the opening on record", () -> state().find("curfewHistory", "curId", "7001") != null);
    }

    @Test
    public void pushRegistersTheDeviceAndANotificationOpensItsScreen() {
        loginMain(ME, "123456");
        String id = JPushInterface.getRegistrationID(app());
        // Login sends the push registration id, and the data stores it on the user.
        waitFor("the registration id", () -> state().find("users", "registrationId", id) != null);
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1004\",\"param\":\"1\"}");
        // Two notifications arrive, for params 1 and 2, and only the first is opened.
        app().sendBroadcast(received);
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1004\",\"param\":\"2\"}"));
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app().getPackageName())
                .putExtras(received.getExtras()));
        // Opening a notification starts the app at StartActivity, then main, which opens the
        // notice details.
        startNext(StartActivity.class.getName());
        startNext(MAIN);
        Intent notice = shadowOf(app()).getNextStartedActivity();
        assertEquals(NoticeDetailsActivity.class.getName(), notice.getComponent().getClassName());
        // PID is the opened notification's param, 1, not the later one's.
        assertEquals(1, notice.getIntExtra("PID", 0));
    }

    @Test
    public void anExpiredSessionLeadsBackToLogin() {
        MainActivity m = loginMain(ME, "123456");
        synchronized (state()) {
            // The keys are copied first, since removing from a map while iterating its keySet
            // throws ConcurrentModificationException.
            for (String token : new java.util.ArrayList<>(state().map("sessions").keySet())) state().map("sessions").remove(token);
        }
        // The next request carries the removed token, and the app goes back to login with a toast.
        click(m, R.id.setting_view);
        startNext(LOGIN);
        assertTrue(m.isFinishing());
        assertNotNull(toast());
        // The dropped session stays dropped across a relaunch.
        relaunch();
        startNext(LOGIN);
    }

    @Test
    public void placeholderScreensShowTheirTitle() {
        MainActivity m = loginMain(ME, "123456");
        settings(m);
        // Both entries open UselessActivity, each with its own title.
        assertEquals("积分商城", text(open(m, R.id.fragment_setting_integral, UselessActivity.class), R.id.top_title_text));
        assertEquals("签到", text(open(m, R.id.fragment_setting_sign, UselessActivity.class), R.id.top_title_text));
    }

    // rules: a reply code other than 0/1004, or a network failure, calls the error listener; a code shows its message
    @Test
    public void aWrongPasswordIsRefused() {
        launch();
        Activity login = startNext(LOGIN);
        type(login, R.id.Login_user_name, ME);
        type(login, R.id.Login_user_pass, "654321");
        click(login, R.id.Login_login);
        waitFor("the refusal", () -> "账号或密码错误".equals(toast()));
        // A refused login clears the password field and opens no screen.
        assertEquals("", text(login, R.id.Login_user_pass));
        assertFalse(screenQueued());

        // With the server stopped the next login fails on the network; the wait ends when the
        // latest dialog has closed.
        server.stop();
        type(login, R.id.Login_user_pass, "123456");
        click(login, R.id.Login_login);
        waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(login, R.id.Login_user_pass));
    }

    // rules: any other reply code shows its message, also for calls without an error listener and for uploads
    @Test
    public void otherReplyCodesShowTheirMessage() {
        MainActivity m = loginMain("13800000002", "123456");
        // This account has no community: the selection screens started after login and after
        // opening settings are taken off the queue.
        next(SelectionPlotActivity.class);
        settings(m);
        next(SelectionPlotActivity.class);
        open(m, R.id.fragment_setting_service, SettingContactActivity.class);
        // The contacts request gets a reply code whose message shows as a toast.
        waitFor("the message", () -> "请先选择小区".equals(toast()));

        UserActivity user = open(m, R.id.fragment_setting_edit, UserActivity.class);
        waitFor("the profile", () -> "李四".equals(text(user, R.id.user_name)));
        // A blank nickname is refused with the reply's message, and the profile screen stays open.
        type(user, R.id.user_name, " ");
        click(user, R.id.top_title_right);
        waitFor("the message", () -> "昵称不能为空".equals(toast()));
        assertFalse(user.isFinishing());
    }

    // rules: input checks before anything is sent
    @Test
    public void inputChecks() {
        launch();
        Activity login = startNext(LOGIN);
        // A ten-digit phone is rejected before anything is sent.
        type(login, R.id.Login_user_name, "1380000000");
        click(login, R.id.Login_login);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.Login_user_name, ME);
        click(login, R.id.Login_login);
        assertEquals("密码不能为空", toast());
        Activity lost = open(login, R.id.top_title_lost, LostPasswordActivity.class);
        type(lost, R.id.lost_phone, "138");
        click(lost, R.id.lost_first_next);
        assertEquals("请输入正确的手机号", toast());
        type(lost, R.id.lost_phone, ME);
        click(lost, R.id.lost_first_next);
        // After a valid phone, the second step checks the password length first, then the code.
        type(lost, R.id.register_user_pass, "12345");
        click(lost, R.id.register_second_next);
        assertEquals("密码长度不对,至少是6位", toast());
        type(lost, R.id.register_user_pass, "123456");
        type(lost, R.id.register_msg, "123");
        click(lost, R.id.register_second_next);
        assertEquals("验证码输入不正确", toast());
        // No screen started and no session made: none of these inputs reached the server.
        assertFalse(screenQueued());
        assertEquals(0, state().map("sessions").size());
    }

    // ---- helpers ----

    private MainActivity loginMain(String phone, String password) {
        launch();
        Activity login = startNext(LOGIN);
        type(login, R.id.Login_user_name, phone);
        type(login, R.id.Login_user_pass, password);
        click(login, R.id.Login_login);
        // MainActivity is built from the started intent and kept in main so tests can cycle its
        // lifecycle.
        main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        // The account list fills once main has loaded the account, so callers get a ready screen.
        waitFor("the account", () -> !BaseApplication.mAccountList.isEmpty());
        return main.get();
    }

    /** Starts the app again from its launcher, the screens started before left behind. */
    private void relaunch() {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // The empty loop above drains the queue first, so startNext sees only what this launch
        // starts.
        launch();
    }

    /** Lets work that other threads hand to the main thread arrive. */
    private void settle() {
        try {
            // The sleep gives background threads time to post; idle then runs what they posted to
            // the main looper.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Chooses the one community a search finds on the selection screen. */
    private void choose(SelectionPlotActivity sel, String search) {
        ListView list = sel.findViewById(R.id.selection_listView);
        // The list holds three communities before the search, and the search must leave exactly
        // one.
        waitFor("the communities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        type(sel, R.id.selection_search, search);
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        waitFor("the switch", sel::isFinishing);
    }

    private void settings(MainActivity m) {
        click(m, R.id.setting_view);
        // Settings have loaded once the name shows.
        waitFor("the settings", () -> text(m, R.id.setting_name).length() > 0);
    }

    private Intent next(Class<?> cls) {
        waitFor(cls.getSimpleName(), () -> screenQueued());
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // When the intent has no component, its whole description is compared instead, so the
        // failure message shows what was started.
        assertEquals(cls.getName(), String.valueOf(intent.getComponent() == null ? intent : intent.getComponent().getClassName()));
        return intent;
    }

    /** True when a screen was started; the system's permission prompts (left unanswered) are passed over. */
    private static boolean screenQueued() {
        Intent i;
        // Permission requests are taken off the queue; any other intent stays queued for next or
        // startNext.
        while ((i = shadowOf(app()).peekNextStartedActivity()) != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            shadowOf(app()).getNextStartedActivity();
        }
        return i != null;
    }

    private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return startNext(cls.getName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so clicking a view without one
        // fails the test.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A list row as the list shows it (headers of a pull-to-refresh list skipped). */
    private static View row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        // getView builds a new view with the header offset added, so the row reflects the
        // adapter's current data on each call.
        return a.getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static View row(PullToRefreshListView ptr, int i) {
        return row(ptr.getRefreshableView(), i);
    }

    private static int rows(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        // Returns -1 while no adapter is set, so waits for a count cannot match early. The
        // adapter's count includes headers and footers, which are taken off: 12 with one header
        // and one footer gives 10.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private int defInd(int adId) {
        // Reads an address's default flag from the data by its adId.
        return state().find("addresses", "adId", adId).get("defInd").getAsInt();
    }

    /** The lock answers through a notification of its characteristic. */
    private static void reply(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte... data) {
        ch.setValue(data);
        // Calls the app's GATT callback directly, as a notification from the lock would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
    }

    private static String sha1(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
        // BigInteger(1, d) reads the digest as positive, and %040x pads it to 40 lowercase hex
        // digits, keeping leading zeros.
        return String.format("%040x", new BigInteger(1, d));
    }

    /** The phone's gallery: one picture, served as MediaStore serves it (its file path in "_data"). */
    public static class Gallery extends ContentProvider {
        /**
         * The URI given back in the pick result; queries answer for the one picture whatever URI
         * is asked.
         */
        static final Uri URI = Uri.parse("content://media/external/images/media/1");

        static File image(Context c) throws IOException {
            File f = new File(c.getCacheDir(), "gallery-1.png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A blank 20 x 20 PNG, enough for the app to compress and upload.
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row whose _data column holds the file path, the column read to find the
            // picture's file.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{new File(getContext().getCacheDir(), "gallery-1.png").getAbsolutePath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the same file read-only for readers that stream the content.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "gallery-1.png"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing; the provider only serves the picture.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
