/*
 * Tests my own profile: the profile page and its photo grid, adding a photo from the camera or the
 * album, making a photo my avatar through the crop screen, deleting one, editing my details and
 * reading them back as another user. Camera and storage permissions are granted before each test
 * and injected raw answers are cleared after it. me seeds a user whose photos are generated JPEGs
 * kept in SERVER.files and signs in. info builds MainActivity, keeping its controller in screen so
 * the camera test can recreate it, and opens the profile page. The other helpers reach into
 * dialogs, pickers and activities started for a result, which the tests answer as the camera,
 * album or crop screen would.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.home.OtherDataActivity;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.personal.activity.MyDataActivity;
import com.lorderex.bansui.ui.main.personal.activity.MyPhotoActivity;
import com.lorderex.bansui.ui.main.personal.frag.MyInfoFragment;
import com.lorderex.bansui.utils.SPUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.User;

/** Jobs 26, 27, 28: my profile page and adding photos; a photo as avatar, deleting one; editing my details. */
public class ProfileTest extends AppTest {

    /** An answer that can't be read, as from a gateway in front of the server. */
    private static final String ERROR_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";

    /**
     * Set by info(); screen is kept for recreate(), after which main must be taken from it again.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void serveJson() {
        // Cleared so error answers put in by one test do not answer requests in the next.
        SERVER.rawAnswers.clear();
    }

    /** A fresh user with this many public photos (served by the backend replacement), signed in. */
    private static User me(String nickname, int photos) {
        User me = addUser(1, nickname);
        synchronized (SERVER) {
            me.text.put("city", "上海市");
            me.text.put("province", "上海市");
            me.text.put("signature", "今天也要开心");
            me.age = 30;
            for (int i = 0; i < photos; i++) {
                // Each photo file is keyed by its path, for example test/u7_0.jpg for uid 7, and
                // its URL is the server base plus files/ and that path, so the key is the URL's
                // part after files/.
                String path = "test/u" + me.uid + "_" + i + ".jpg";
                SERVER.files.put(path, jpeg(32, 32));
                me.photos.add(new User.Photo(SERVER.nextPhotoId++, 1, SERVER.baseUrl() + "files/" + path));
            }
        }
        signIn(me.mobile);
        return me;
    }

    /** My profile page, opened from the side menu's header once its data has arrived. */
    private MyInfoFragment info(final User me) {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        click(main, R.id.civ_header);
        final MyInfoFragment info = main.findFragment(MyInfoFragment.class);
        // Waits for both my nickname and a non-empty group list, so grid() has a group to bind.
        await(() -> me.nickname().equals(infoText(info, R.id.my_user_name)) && groups(info).getAdapter().getCount() > 0);
        return info;
    }

    private static String infoText(MyInfoFragment info, int id) {
        return ((TextView) info.getView().findViewById(id)).getText().toString();
    }

    private static ListView groups(MyInfoFragment info) {
        return info.getView().findViewById(R.id.sub_list_view);
    }

    /** The photo grid of the public group, as the list binds it now. */
    private static RecyclerView grid(MyInfoFragment info) {
        ListView groups = groups(info);
        // Passing null as the convertView makes the adapter bind a new row for position 0, so the
        // grid reflects the adapter's current data rather than an old laid-out row.
        return groups.getAdapter().getView(0, null, groups).findViewById(R.id.photo_recycler_view);
    }

    /** Taps the add tile and picks this entry of the action sheet ("打开相机" / "打开相册"). */
    private void addPhoto(MyInfoFragment info, int entry) {
        RecyclerView grid = grid(info);
        // The add tile is the grid's last item: with no photos the count is 1 and the tile is item
        // 0; with five photos it is item 5.
        boundRow(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.photo_view).performClick();
        // The sheet is the second child of the dialog content's first child; checking its first
        // entry makes sure the right dialog was found.
        ListView sheet = (ListView) ((ViewGroup) ((ViewGroup) dialog(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("打开相机", sheet.getAdapter().getItem(0));
        sheet.performItemClick(null, entry, entry);
    }

    /** The intent the activity has started for a result, with this action or activity class. */
    private static ShadowActivity.IntentForResult forResult(Activity from, String what) {
        // One-element array so the lambda can store the match.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Each poll takes the next intent started for a result, so non-matching ones are
            // skipped and gone; since && binds tighter than ||, the match is by action, or by
            // component class name when there is a component.
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && (what.equals(next.intent.getAction()) || next.intent.getComponent() != null
                    && what.equals(next.intent.getComponent().getClassName()))) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Encodes a blank RGB image of this size; an encoding error fails the test.
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    private static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void profilePageShowsMeAndAddsACameraPhoto() throws Exception {
        User me = me("阿凯", 0);
        MyInfoFragment info = info(me);
        assertEquals("30岁", infoText(info, R.id.my_age));
        assertEquals("上海市", infoText(info, R.id.my_city));
        assertEquals("今天也要开心", infoText(info, R.id.my_signature));
        assertEquals(1, grid(info).getAdapter().getItemCount());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the package manager resolves the
        // camera intent, with external storage reported as mounted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        addPhoto(info, 0);
        ShadowActivity.IntentForResult started = forResult(main, MediaStore.ACTION_IMAGE_CAPTURE);
        Intent shot = started.intent;
        // the camera writes a picture taken sideways (40x20, EXIF "rotate 90") to the URI the app handed it
        assertTrue((shot.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        File sideways = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sideways.jpg");
        Files.write(sideways.toPath(), jpeg(40, 20));
        ExifInterface exif = new ExifInterface(sideways.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The picture goes to the URI the app put in EXTRA_OUTPUT.
        try (OutputStream picture = main.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.write(Files.readAllBytes(sideways.toPath()));
        }
        // the app is ended while the camera is open: its page comes back from the saved state and gets the picture
        main = screen.recreate().get();
        // The result carries no data, as the picture is already at that URI; the recreated page
        // must take it and be the only MyInfoFragment.
        shadowOf(main).callOnActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyInfoFragment).count());
        MyInfoFragment page = main.findFragment(MyInfoFragment.class);

        await(() -> me.photos.size() == 1 && groups(page).getAdapter().getCount() > 0 && grid(page).getAdapter().getItemCount() == 2);
        String url = me.photos.get(0).url;
        // The file key is the URL after files/, six characters; a taller-than-wide upload shows
        // the EXIF rotation was applied to the 40x20 picture.
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(SERVER.files.get(url.substring(url.indexOf("files/") + 6))));
        assertTrue(uploaded.getHeight() > uploaded.getWidth());
    }

    @Test
    public void sixthPhotoFromTheAlbumHidesTheAddTile() throws Exception {
        User me = me("阿斌", 5);
        MyInfoFragment info = info(me);
        // Five photos plus the add tile.
        assertEquals(6, grid(info).getAdapter().getItemCount());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        Files.write(picked.toPath(), jpeg(30, 30));
        // the upload fails: the user is told, and the progress dialog and the compressed copy go
        SERVER.rawAnswers.put("cos/upload", ERROR_PAGE);
        addPhoto(info, 1);
        Intent pick = forResult(main, Intent.ACTION_PICK).intent;
        // The album answers with the file URI of the picked picture.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitToast("图片上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // picked is in the cache directory, where no file starting with tiny_ may be left.
        assertEquals(0, picked.getParentFile().list((dir, name) -> name.startsWith("tiny_")).length);

        // No raw answer is removed before this second pick, so the test expects the earlier error
        // answer to have served only the failed upload.
        addPhoto(info, 1);
        pick = forResult(main, Intent.ACTION_PICK).intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Six photos leave no add tile, so the grid holds six items, not seven.
        await(() -> me.photos.size() == 6 && grid(info).getAdapter().getItemCount() == 6);
    }

    /** Confirms the photo shown as my avatar; the crop screen hands back a square picture. */
    private static void cropForAvatar(MyPhotoActivity photos) throws IOException {
        click(photos, R.id.set_avatar_btn);
        dialog(R.id.dialog_confirm_btn).performClick();
        // The crop intent is found by UCropActivity's class name; a 24x24 picture is written to
        // its output URI and that URI is handed back.
        Intent crop = forResult(photos, UCropActivity.class.getName()).intent;
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(out.getPath()).toPath(), jpeg(24, 24));
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    @Test
    public void photoBecomesMyAvatarAndIsDeleted() throws Exception {
        User me = me("阿亮亮", 3);
        me.photos.get(2).status = 2; // under review: it can't become the avatar
        String first = me.photos.get(0).url, second = me.photos.get(1).url;
        // Removing the first photo's file makes its download for cropping fail.
        SERVER.files.remove(first.substring(first.indexOf("files/") + 6));
        MyInfoFragment info = info(me);
        boundRow(grid(info), 0).performClick();
        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class, awaitStarted(main, MyPhotoActivity.class)).setup().get();
        ViewPager pager = photos.findViewById(R.id.photo_view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // the first photo's file is gone: it can't be downloaded for cropping
        click(photos, R.id.set_avatar_btn);
        dialog(R.id.dialog_confirm_btn).performClick();
        awaitToast("图片下载失败");

        pager.setCurrentItem(1);
        // a failed upload, and an answer that can't be read, are told
        SERVER.rawAnswers.put("cos/upload", ERROR_PAGE);
        cropForAvatar(photos);
        awaitToast("图片上传失败");
        // The upload now goes through, but this raw answer makes the avatar request fail; the
        // third attempt gets normal answers.
        SERVER.rawAnswers.put("qcloud:set_avatar", ERROR_PAGE);
        cropForAvatar(photos);
        awaitToast("服务器出错");
        cropForAvatar(photos);
        awaitToast("头像设置成功");
        // The avatar is a new file under photos/ and my uid, while covermap keeps the chosen
        // photo's URL; the saved login holds the new avatar too.
        assertTrue(me.avatar.startsWith(SERVER.baseUrl() + "files/photos/" + me.uid + "/"));
        assertEquals(second, me.covermap);
        LoginBean login = (LoginBean) SPUtils.getInstance(main).getObjectPreferences("login");
        assertEquals(me.avatar, login.getAvatar());

        click(photos, R.id.delete_photo_btn);
        dialog(R.id.dialog_confirm_btn).performClick();
        // Deleting the shown second photo leaves two, with the first still at index 0.
        await(() -> me.photos.size() == 2 && pager.getAdapter().getCount() == 2);
        assertEquals(first, me.photos.get(0).url);
        // the page shown now holds the photo under review
        assertFalse(photos.findViewById(R.id.set_avatar_btn).isClickable());
        // Two photos plus the add tile.
        await(() -> grid(info).getAdapter().getItemCount() == 3);
    }

    /** MyDataActivity as the profile page's "my data" button opens it, once my details are shown. */
    private MyDataActivity details(User me) {
        // The details screen is opened only after the launcher config has loaded.
        await(() -> BanSuiApp.getLauncherConfig() != null);
        MyInfoFragment info = info(me);
        info.getView().findViewById(R.id.my_data_btn).performClick();
        MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class, awaitStarted(main, MyDataActivity.class)).setup().get();
        await(() -> me.nickname().equals(text(data, R.id.nick_name_tv)) && "30岁".equals(text(data, R.id.age_tv)));
        return data;
    }

    /** Taps this row, sets the columns of the picker it shows (once loaded) to these positions and taps OK. */
    private static void pick(Activity activity, int row, int... values) {
        await(() -> {
            // The tap is inside the condition, so each check taps the row again until an alert
            // dialog is showing.
            click(activity, row);
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup columns = (ViewGroup) shadowOf(picker).getView();
        for (int i = 0; i < values.length; i++) {
            NumberPicker column = (NumberPicker) columns.getChildAt(i);
            int old = column.getValue();
            column.setValue(values[i]);
            // NumberPicker.setValue does not call the value-change listener, so the listener, if
            // any, is called by hand with the old and new positions; the columns are the dialog
            // view's children in order.
            if (shadowOf(column).getOnValueChangeListener() != null) shadowOf(column).getOnValueChangeListener().onValueChange(column, old, values[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets ButterKnife take clicks again (it drops a second click until the looper runs). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsAreSavedAndOthersSeeThem() {
        User me = me("阿杰克", 0);
        MyDataActivity data = details(me);
        // my profile has no birthday: picking one alone is a change to save
        pick(data, R.id.age_layout, 0);
        // The save confirmation is cancelled here so more fields can change before the real save.
        data.getActionBar().getCustomView().findViewById(R.id.tv_save).performClick();
        assertEquals("保存个人信息", ((TextView) dialog(R.id.confirm_title_tv)).getText().toString());
        dialog(R.id.dialog_cancel_btn).performClick();
        pick(data, R.id.live_place_layout, 1, 0);
        String place = text(data, R.id.live_place_tv);
        // Position 30 is saved as a height of 175, and position 0 of the birthday picker as an age
        // of 99.
        pick(data, R.id.body_height_layout, 30);
        pick(data, R.id.education_layout, 1);
        String education = text(data, R.id.education_tv);
        pick(data, R.id.hair_color_layout, 3); // "其他", a label race has too
        click(data, R.id.signature_layout);
        ((EditText) dialog(R.id.dialog_text_content_et)).setText("新的签名");
        dialog(R.id.dialog_save_btn).performClick();
        ((EditText) data.findViewById(R.id.profression_tv)).setText("医生");

        data.getActionBar().getCustomView().findViewById(R.id.tv_save).performClick();
        dialog(R.id.dialog_confirm_btn).performClick();
        awaitToast("资料修改成功");
        // The shown place must equal the server's two place parts joined with a hyphen.
        assertEquals(place, me.t("province") + "-" + me.city());
        assertEquals(175, me.height);
        assertEquals(99, me.age());
        assertEquals("新的签名", me.t("signature"));
        assertEquals("医生", me.t("profession"));
        assertEquals(4, (int) me.codes.get("hair_color"));

        // Signs in as another account and opens my home with only the name and uid extras.
        signIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherHomeActivity.class)
                .putExtra("user_name", me.nickname()).putExtra("user_uid", String.valueOf(me.uid));
        OtherHomeActivity home = Robolectric.buildActivity(OtherHomeActivity.class, intent).setup().get();
        click(home, R.id.check_other_data_btn);
        OtherDataActivity other = Robolectric.buildActivity(OtherDataActivity.class, awaitStarted(home, OtherDataActivity.class)).setup().get();
        // The signature showing is the sign the details have arrived.
        await(() -> "新的签名".equals(text(other, R.id.signature_tv)));
        assertEquals(place, text(other, R.id.live_place_tv));
        assertEquals("175厘米", text(other, R.id.body_height_tv));
        assertEquals("99岁", text(other, R.id.age_tv));
        assertEquals(education, text(other, R.id.education_tv));
        assertEquals("医生", text(other, R.id.profression_tv));
    }

    @Test
    public void detailsChecksTextNothingChangedAndATakenNickname() {
        User me = me("阿伦", 0);
        me.text.put("profession", null); // the server sends no profession
        MyDataActivity data = details(me);
        click(data, R.id.signature_layout);
        EditText content = (EditText) dialog(R.id.dialog_text_content_et);
        // The dialog starts from my current signature; an empty save is refused with a toast.
        assertEquals("今天也要开心", content.getText().toString());
        content.setText("");
        dialog(R.id.dialog_save_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        idle();

        click(data, R.id.self_introduce_layout);
        content.setText(new String(new char[100]).replace('\0', '字'));
        // With the cursor after 100 characters, appending one more is refused and the length stays
        // 100.
        content.setSelection(100);
        content.append("多");
        assertEquals("只能输入100个字", ShadowToast.getTextOfLatestToast());
        assertEquals(100, content.length());
        content.setText("");
        content.append(new String(new char[120]).replace('\0', '字')); // pasted into the empty field: cut as typed
        assertEquals("只能输入100个字", ShadowToast.getTextOfLatestToast());
        // 120 characters added to the empty field are refused as a whole, leaving 0 rather than a
        // cut to 100.
        assertEquals(0, content.length());
        dialog(R.id.dialog_cancel_btn).performClick();

        data.getActionBar().getCustomView().findViewById(R.id.tv_save).performClick();
        awaitToast("您未修改个人资料");
        awaitAnswers(); // the profile it reloads has come

        EditText nickname = data.findViewById(R.id.nick_name_tv);
        nickname.requestFocus();
        // The check finds this nickname taken, shows the conflict dialog and leaves the server
        // nickname unchanged.
        nickname.setText("测试先生");
        await(() -> ShadowDialog.getLatestDialog().isShowing() && dialog(R.id.confirm_content_tv) != null
                && "您输入的昵称已被占用，请重新输入！".equals(((TextView) dialog(R.id.confirm_content_tv)).getText().toString()));
        assertEquals("阿伦", me.nickname());
        // the field took focus several times, yet each edit is checked once: one dialog
        awaitAnswers();
        // Exactly one showing dialog may carry that text.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.confirm_content_tv) != null
                && "您输入的昵称已被占用，请重新输入！".equals(((TextView) d.findViewById(R.id.confirm_content_tv)).getText().toString())).count());

        // with no profession from the server, the new nickname is still a change to save
        data.getActionBar().getCustomView().findViewById(R.id.tv_save).performClick();
        assertEquals("保存个人信息", ((TextView) dialog(R.id.confirm_title_tv)).getText().toString());
        dialog(R.id.dialog_cancel_btn).performClick();

        // An unreadable answer to the nickname check ends in the server-error toast.
        SERVER.rawAnswers.put("info:checkNickName", ERROR_PAGE);
        nickname.setText("阿伦伦");
        awaitToast("服务器出错");
    }
}
