/*
 * Robolectric tests of the moments feed inside the home screen and of the screens it opens: likes,
 * comments, publishing with pictures, cover and avatar uploads, reports, a friend's card and the
 * user's album. open() logs in, finds or adds the feed fragment and waits for its first page. The
 * home screen and the feed's RecyclerView are kept in fields for the helpers. frames() advances
 * the main looper by hand so views lay out before rows are read. Started screens are built with
 * AppRun.next, and their results are handed back with receiveResult.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nordazo.huiyou.Activity.Bean.CircleListBean;
import com.nordazo.huiyou.Activity.CircleComplaintsActivity;
import com.nordazo.huiyou.Activity.CirclePermissionActivity;
import com.nordazo.huiyou.Activity.CircleUserDetailActivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.PublicCommentActivity;
import com.nordazo.huiyou.Activity.UserCirclePhotoCommentActivity;
import com.nordazo.huiyou.Activity.UserCirclePhotoDetailActivity;
import com.nordazo.huiyou.Activity.UserCirclePhotoListActivity;
import com.nordazo.huiyou.Activity.UserCirclePhotoNoDesActivity;
import com.nordazo.huiyou.Activity.ResetGroupNameActivity;
import com.nordazo.huiyou.Activity.SetRemarkActivity;
import com.nordazo.huiyou.Activity.Friend.ChangeBgActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.PublishCircleActivity;
import com.nordazo.huiyou.Adapter.CircleListAdapter;
import com.nordazo.huiyou.Fragment.DiscoverFragment;
import com.nordazo.huiyou.photo.SelectPhotoActivity;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.MomentsRoutes;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    /**
     * Home screen from the latest login. The helpers and tests start screens from it and deliver
     * results back to it.
     */
    private HomeAvtivity home;
    /**
     * The feed's inner RecyclerView. row and data read it, so open must run first.
     */
    private RecyclerView list;

    /** Logs in as the seed merchant and opens the moments tab; waits for the dashboard's first refresh and its first page. */
    private void open() {
        home = AppRun.login();
        AppRun.awaitDashboardRefresh();
        // The feed fragment is reused if home already holds one. Otherwise it is added over the
        // content view and committed at once, so its view exists for the lookup below.
        DiscoverFragment feed = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) feed = (DiscoverFragment) f;
        }
        if (feed == null) {
            feed = new DiscoverFragment();
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        }
        list = ((SuperRecyclerView) feed.getView().findViewById(R.id.recyclerView)).getRecyclerView();
        // More than one item means at least one post beyond the header at position 0.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        frames();
    }

    /** Lets the screen lay out and animate. */
    private static void frames() {
        // Runs off two seconds of main-looper time, which fires delayed posts and animations
        // scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Row pos of the feed (0 is the header), as shown now. */
    private View row(int pos) {
        // Scrolling and then running frames makes the RecyclerView bind the row.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(pos);
        frames();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps item (0 like, 1 comment) of a post's popup. */
    private void popup(int pos, int item) {
        // The snsBtn tap opens a popup window, and the children of its content are taken in order
        // as the items.
        row(pos).findViewById(R.id.snsBtn).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
    }

    /** Types into the open comment bar and sends. */
    private void send(String text) {
        ((EditText) home.findViewById(R.id.circleEt)).setText(text);
        // The comment bar must already be open, either from popup item 1 or from tapping a comment
        // to reply.
        home.findViewById(R.id.sendIv).performClick();
    }

    /** The device's media store: the pictures in it. */
    public static class Media extends ContentProvider {
        /**
         * Static, so every provider instance reads the same list. The publish test clears it
         * before adding its own pictures.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection becomes the cursor's columns and each path fills one row, so
            // the projection must have exactly one column or addRow throws. Selection, arguments
            // and order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String f : files) cursor.addRow(new Object[]{f});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** A picture on the device (a plain PNG), also listed in the media store. */
    private static File picture(String name) throws Exception {
        // Writes a 40×30 RGB image, all black as a new BufferedImage is, as a PNG under the app's
        // external files folder. Its path is added to the media list so the picker lists it.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        Media.files.add(f.getPath());
        return f;
    }

    /** Takes (camera) or picks (gallery) a picture through the button and crops it, as PhotoUtils asks. */
    private static void pickAndCrop(Activity screen, View button, boolean camera) throws Exception {
        // Storage and camera are granted up front, so the button goes straight to the camera or
        // gallery without a permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        button.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        if (camera) {
            // the camera app writes the photo where it is asked to (the provider's "photo" folder)
            Uri photo = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The file takes the last path segment of the Uri the app asked the camera to write
            // to, and is placed in the external cache folder.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(screen.getExternalCacheDir(), photo.getLastPathSegment()));
        }
        // A camera result carries no data, since the app already named the output. A gallery
        // result carries the Uri of a new picture, c.png.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture("c.png"))));
        // uCrop's own screen crops natively: its output is written here
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop screen is started only after the first result arrives, and its input must be a
        // file that exists.
        assertTrue(new File(crop.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI).getPath()).exists());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 30×30 image is written at the output path, and that Uri is returned under
        // EXTRA_OUTPUT_URI, the way the crop screen reports its result.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    /** The dialog item at position (an AlertDialog list). */
    private static void menu(int position) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Frames let the dialog's ListView lay out, since getChildAt gives null for rows not yet
        // made.
        frames();
        menu.getListView().performItemClick(menu.getListView().getChildAt(position), position, position);
    }

    /** Starts the screen the app asked for from screen, runs it through action, and hands its result back. */
    private static <T extends Activity> T result(Activity screen, Class<T> cls, java.util.function.Consumer<T> action) {
        // The intent is peeked, not taken, so it is still at hand to match the result to
        // afterwards.
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        T next = AppRun.next(cls);
        action.accept(next);
        AppRun.await(next::isFinishing);
        // The opener's result handling runs with the code and Intent that the finished screen set.
        shadowOf(screen).receiveResult(intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        return next;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** The user's own album, as the feed header's avatar and the card's 相册 open it; waits for its posts. */
    private UserCirclePhotoListActivity album() {
        // The header avatar opens the user's own card. Its name loads first, and then the photo
        // entry opens the album.
        row(0).findViewById(R.id.iv_head).performClick();
        CircleUserDetailActivity me = AppRun.next(CircleUserDetailActivity.class);
        AppRun.await(() -> text(me, R.id.tv_name).length() > 0);
        me.findViewById(R.id.ll_photo).performClick();
        UserCirclePhotoListActivity album = AppRun.next(UserCirclePhotoListActivity.class);
        AppRun.await(() -> ((RecyclerView) album.findViewById(R.id.recyclerView)).getAdapter() != null);
        return album;
    }

    private CircleListBean.DataBean data() {
        // The adapter's whole response body: items are the loaded posts and count is the total the
        // server reports.
        return ((CircleListAdapter) list.getAdapter()).getData().data;
    }

    @Test
    public void feedShowsTheFirstPageAndLoadsTheLastPostOnScroll() {
        open();
        // The server reports 11 posts and the first page brings 10, which with the header makes 11
        // items. Scrolling far past the end loads the eleventh post as item 12, which is data
        // index 10.
        assertEquals(11, data().count);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("海湾咖啡", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        // the post's thumbnails keep their colours
        ImageView thumb = ((RecyclerView) row(1).findViewById(R.id.rv_image)).getChildAt(0).findViewById(R.id.iv_photo);
        AppRun.await(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // RGB_565 has no alpha channel, so the thumbnail was decoded at 16 bits per pixel.
        assertEquals(Bitmap.Config.RGB_565, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getConfig());
        list.smoothScrollBy(0, 100000);
        frames();
        AppRun.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("海湾咖啡开业啦", data().items.get(10).content.text);
    }

    @Test
    public void likeCommentReplyAndDelete() {
        open();
        // items is the adapter's live list, so the awaits below see each answer once it is
        // applied. Post 0 is shown at row 1.
        List<CircleListBean.DataBean.ItemsBean> items = data().items;
        CircleListBean.DataBean.ItemsBean post = items.get(0);
        // Liking twice: the first tap adds one entry and the second removes it again.
        popup(1, 0);
        AppRun.await(() -> post.counts.size() == 1);
        popup(1, 0);
        AppRun.await(() -> post.counts.isEmpty());
        // Item 1 opens the comment bar. A new comment takes the count from 1 to 2, and a reply to
        // the first comment makes 3 and names that comment's author as the recipient.
        popup(1, 1);
        send("好天气");
        AppRun.await(() -> post.comments.size() == 2);
        ((ViewGroup) row(1).findViewById(R.id.commentList)).getChildAt(0).performClick();
        send("一起去");
        AppRun.await(() -> post.comments.size() == 3);
        assertEquals("林小雨", post.comments.get(2).to_user_nickname);
        // the reply is ours: it opens copy / delete
        ((ViewGroup) row(1).findViewById(R.id.commentList)).getChildAt(2).performClick();
        // The tapped comment is the reply just sent, and its dialog offers delete. Afterwards the
        // earlier new comment is last again, at index 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        AppRun.await(() -> post.comments.size() == 2);
        assertEquals("好天气", post.comments.get(1).content);
        // our own post offers delete, and the server deletes it
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.deleteBtn).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.deleteBtn).getVisibility());
        row(2).findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> items.size() == 9);
        assertEquals("今天的咖啡豆到货了", items.get(1).content.text);
        assertEquals(8, ((RecyclerView) album().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void publishWithPhotosReloadsTheFeed() throws Exception {
        // The provider is registered under the authority media, and the two pictures written next
        // are what the picker lists.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.files.clear();
        picture("a.png");
        picture("b.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        home.findViewById(R.id.iv_camera).performClick();
        // The intent is taken so that the publish result can later be sent back to home with it.
        Intent publishIntent = shadowOf(home).getNextStartedActivity();
        ActivityController<PublishCircleActivity> screen = Robolectric.buildActivity(PublishCircleActivity.class, publishIntent).setup();
        PublishCircleActivity publish = screen.get();
        frames();
        RecyclerView photos = publish.findViewById(R.id.rv_photo);
        // Slot 0 of the photo grid opens the picker. After two pictures are chosen, the grid holds
        // 3 items.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        Intent pickIntent = shadowOf(publish).peekNextStartedActivity();
        SelectPhotoActivity pick = AppRun.next(SelectPhotoActivity.class);
        frames();
        ViewGroup grid = pick.findViewById(R.id.gv_photo);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        pick.findViewById(R.id.tv_ok).performClick();
        // The picker returns only a result code, yet the choice reaches the publish screen without
        // data in the result Intent.
        shadowOf(publish).receiveResult(pickIntent, shadowOf(pick).getResultCode(), null);
        assertEquals(3, photos.getAdapter().getItemCount());
        ((EditText) publish.findViewById(R.id.et_content)).setText("两张新照片");
        publish.findViewById(R.id.rv_commit).performClick();
        AppRun.await(publish::isFinishing);
        // The publish screen is taken through pause, stop and destroy before home gets its result,
        // so the feed reloads with that screen gone.
        screen.pause().stop().destroy();
        shadowOf(home).receiveResult(publishIntent, shadowOf(publish).getResultCode(), null);
        // The reload puts the new post first, with both pictures attached.
        AppRun.await(() -> data().items.get(0).content.text.equals("两张新照片"));
        assertEquals(2, data().items.get(0).content.image.size());
        // text alone
        home.findViewById(R.id.iv_camera).performClick();
        // This time the publish screen is built by AppRun.next and left running, and its result
        // still reaches home.
        publishIntent = shadowOf(home).peekNextStartedActivity();
        PublishCircleActivity text = AppRun.next(PublishCircleActivity.class);
        ((EditText) text.findViewById(R.id.et_content)).setText("只有文字");
        text.findViewById(R.id.rv_commit).performClick();
        AppRun.await(text::isFinishing);
        shadowOf(home).receiveResult(publishIntent, shadowOf(text).getResultCode(), null);
        AppRun.await(() -> data().items.get(0).content.text.equals("只有文字"));
        // Two posts published on top of 11 make the server's count 13.
        assertEquals(13, data().count);
    }

    @Test
    public void coverIsPickedCroppedUploadedAndShown() throws Exception {
        open();
        // The header's cover opens a list dialog. Item 0 leads to the cover screen, which takes
        // the camera path of pickAndCrop.
        row(0).findViewById(R.id.iv_bg).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        frames();
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        Intent coverIntent = shadowOf(home).peekNextStartedActivity();
        ChangeBgActivity cover = AppRun.next(ChangeBgActivity.class);
        pickAndCrop(cover, cover.findViewById(R.id.tv_take_phone), true);
        AppRun.await(cover::isFinishing);
        shadowOf(home).receiveResult(coverIntent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        // The new cover address, passed whole as the failure message, must name an uploaded crop
        // file in the upload folder: five digits, crop_, more digits and .jpg.
        assertTrue(data().user_bg, data().user_bg.matches("http://127.0.0.1:\\d+/hypay/verify-dir/\\d{5}crop_\\d+\\.jpg"));
    }

    @Test
    public void reportAPostWithTheReasonChosenOnce() {
        open();
        // Reason rb_06 is sent, and the server records its label for the first report. A second
        // report from the same intent, sent without choosing a reason again, is refused with a
        // failure toast.
        row(1).findViewById(R.id.iv_complaints).performClick();
        Intent intent = shadowOf(home).peekNextStartedActivity();
        CircleComplaintsActivity report = AppRun.next(CircleComplaintsActivity.class);
        report.findViewById(R.id.rb_06).performClick();
        report.findViewById(R.id.bt_complains).performClick();
        AppRun.await(report::isFinishing);
        assertEquals("已举报", AppRun.toast());
        assertEquals("侵权", MomentsRoutes.reports(AppRun.server().state).get(0).get("reason"));
        CircleComplaintsActivity again = Robolectric.buildActivity(CircleComplaintsActivity.class, intent).setup().get();
        again.findViewById(R.id.bt_complains).performClick();
        AppRun.await(() -> "举报失败".equals(AppRun.toast()));
    }

    @Test
    public void friendCardRemarkPermissionsSayHiDeleteAndAddAgain() {
        open();
        // The post author's head opens their card, whose list holds 2 items.
        row(1).findViewById(R.id.headIv).performClick();
        Intent cardIntent = shadowOf(home).peekNextStartedActivity();
        CircleUserDetailActivity card = AppRun.next(CircleUserDetailActivity.class);
        AppRun.await(() -> "林小雨".equals(text(card, R.id.tv_name)));
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        card.findViewById(R.id.ll_set_remark).performClick();
        // Each setting screen runs through result, so the card gets the new value the way it would
        // from a real return.
        result(card, SetRemarkActivity.class, remark -> {
            type(remark, R.id.et_name, "小雨");
            remark.findViewById(R.id.tv_ok).performClick();
        });
        assertEquals("小雨", text(card, R.id.tv_name));
        card.findViewById(R.id.bt_get).performClick();
        result(card, CirclePermissionActivity.class, permission -> {
            permission.findViewById(R.id.sw_my_status).performClick();
            permission.findViewById(R.id.bt_commit).performClick();
        });
        // Opening permissions again carries bukanta=1, so the switch turned on in the first visit
        // was kept.
        card.findViewById(R.id.bt_get).performClick();
        assertEquals(1, shadowOf(card).getNextStartedActivity().getIntExtra("bukanta", 0));
        card.findViewById(R.id.bt_say).performClick();
        // The chat Uri names the friend's id in its targetId query parameter.
        Uri chat = shadowOf(card).getNextStartedActivity().getData();
        assertEquals("10002", chat.getQueryParameter("targetId"));
        card.findViewById(R.id.bt_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(card::isFinishing);
        // Deleting the friend finishes the card with result code 888. The same intent then opens a
        // stranger's card, with add in place of say-hi and no permissions button. The invite sent
        // through the remark screen ends with code 111.
        assertEquals(888, shadowOf(card).getResultCode());
        CircleUserDetailActivity stranger = Robolectric.buildActivity(CircleUserDetailActivity.class, cardIntent).setup().get();
        AppRun.await(() -> "添加到通讯录".equals(((Button) stranger.findViewById(R.id.bt_say)).getText().toString()));
        assertEquals(View.GONE, stranger.findViewById(R.id.bt_get).getVisibility());
        stranger.findViewById(R.id.bt_say).performClick();
        result(stranger, SetRemarkActivity.class, invite -> invite.findViewById(R.id.tv_ok).performClick());
        assertEquals(111, shadowOf(stranger).getResultCode());
    }

    @Test
    public void ownProfileNicknameAndAvatar() throws Exception {
        // The server starts this user with no avatar, so the upload below is the first one.
        AppRun.server().state.user("10001").avatar = null; // no avatar yet
        open();
        row(0).findViewById(R.id.iv_head).performClick();
        CircleUserDetailActivity me = AppRun.next(CircleUserDetailActivity.class);
        AppRun.await(() -> "海湾咖啡".equals(text(me, R.id.tv_name)));
        me.findViewById(R.id.head_iv).performClick();
        // Menu item 0 renames. Item 1 opens a bottom menu, whose child 1 picks from the gallery.
        menu(0);
        result(me, ResetGroupNameActivity.class, name -> {
            type(name, R.id.et_name, "海湾咖啡馆");
            name.findViewById(R.id.tv_ok).performClick();
        });
        assertEquals("海湾咖啡馆", text(me, R.id.tv_name));
        // The new nickname is also stored in the user preferences under circle_name.
        assertEquals("海湾咖啡馆", MyApp.user.getString("circle_name", ""));
        me.findViewById(R.id.head_iv).performClick();
        menu(1);
        ViewGroup bottomMenu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        pickAndCrop(me, bottomMenu.getChildAt(1), false);
        AppRun.await(() -> "头像修改成功".equals(AppRun.toast()));
        // The stored avatar must point into the upload folder.
        assertTrue(MyApp.user.getString("user_avatar", "").contains("/hypay/verify-dir/"));
    }

    @Test
    public void albumPostDetailCommentPicturesAndDelete() {
        open();
        UserCirclePhotoListActivity album = album();
        RecyclerView posts = album.findViewById(R.id.recyclerView);
        // Nine own posts. Position 1 opens a detail that shows picture 1 of 2 and 1 like.
        assertEquals(9, posts.getAdapter().getItemCount());
        frames();
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detailIntent = shadowOf(album).peekNextStartedActivity();
        UserCirclePhotoDetailActivity detail = AppRun.next(UserCirclePhotoDetailActivity.class);
        AppRun.await(() -> "1 / 2".equals(text(detail, R.id.tv_num)));
        assertEquals("1", text(detail, R.id.tv_counts));
        // A like raises 1 to 2, and a comment written in its own screen makes 2 comments.
        detail.findViewById(R.id.ll_prise).performClick();
        AppRun.await(() -> "2".equals(text(detail, R.id.tv_counts)));
        detail.findViewById(R.id.ll_publish).performClick();
        result(detail, PublicCommentActivity.class, comment -> {
            type(comment, R.id.et_content, "好喝");
            comment.findViewById(R.id.tv_ok).performClick();
        });
        assertEquals("2", text(detail, R.id.tv_comment));
        detail.findViewById(R.id.ll_caozuo).performClick();
        // Inside the comment screen, picture 1 opens the pager on item 1. The user's comment
        // loaded from the server, at index 1, is deleted. A new comment is added through the popup
        // and deleted again, and the post's own delete button then closes the screen.
        result(detail, UserCirclePhotoCommentActivity.class, post -> {
            AppRun.await(() -> ((ViewGroup) post.findViewById(R.id.commentList)).getChildCount() == 2);
            frames();
            ((RecyclerView) post.findViewById(R.id.rv_image)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();
            UserCirclePhotoNoDesActivity pictures = AppRun.next(UserCirclePhotoNoDesActivity.class);
            assertEquals(1, ((ViewPager) pictures.findViewById(R.id.vp_main)).getCurrentItem());
            // our comment loaded from the server, and one added here, are deleted by their author
            ViewGroup comments = post.findViewById(R.id.commentList);
            comments.getChildAt(1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
            AppRun.await(() -> comments.getChildCount() == 1);
            post.findViewById(R.id.snsBtn).performClick();
            ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
            type(post, R.id.circleEt, "再来一杯");
            post.findViewById(R.id.sendIv).performClick();
            AppRun.await(() -> comments.getChildCount() == 2);
            comments.getChildAt(1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
            AppRun.await(() -> comments.getChildCount() == 1);
            assertEquals(View.VISIBLE, post.findViewById(R.id.deleteBtn).getVisibility());
            post.findViewById(R.id.deleteBtn).performClick();
        });
        // The detail finishes on that result and passes the deletion on, and the album then
        // reloads to 8 posts.
        AppRun.await(detail::isFinishing);
        shadowOf(album).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        AppRun.await(() -> posts.getAdapter().getItemCount() == 8);
    }
}
