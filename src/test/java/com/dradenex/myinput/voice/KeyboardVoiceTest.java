/*
 * Exercises the voice change popup reached from the voice tile of the keyboard's settings grid,
 * using Robolectric shadows for the microphone and the media player and a StubServer for accounts,
 * templates and coins. setUp resets the popup helper and the audio manager's play state, installs
 * a microphone source that returns a fixed tone at device pace, and builds one ImeHost per test;
 * tearDown dismisses every popup and removes the source and the server. Tests go through the tile,
 * then pick a template by name, record with two taps and wait on the panel's status, reading popup
 * views by id through window().
 */
package com.dradenex.myinput.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradenex.inputmethod.R;
import com.dradenex.myinput.pinyin.ImeHost;
import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;
import com.dradenex.myinput.pinyin.inputmode.ModeItem;
import com.dradenex.myinput.popwindow.VoiceXOPopWindow;
import com.dradenex.myinput.ui.PermissionGuideActivity;
import com.dradenex.myinput.voice.speck.SpeechAccentDialog;
import com.dradenex.myinput.voice.tool.FileXUtils;
import com.dradenex.myinput.voice.vchange.VChangePanelView;
import com.dradenex.panda.modle.AccountModleImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import common.support.constant.ConstantValues;
import common.support.utils.UserUtils;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice change from the keyboard: the voice tile of the settings grid and its popup. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardVoiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The directory where recordings are written; several tests wait for it to disappear, and one
     * blocks it with a plain file.
     */
    private final File records = new File(android.os.Environment.getExternalStorageDirectory(), FileXUtils.AUDIO_WAV_BASE_PATH);
    private StubServer server;
    private ImeHost host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        ConstantValues.userModle = null;
        UserUtils.setAccount("");
        // The popup helper is a singleton that outlives each test, so its popups from an earlier
        // test are destroyed first.
        InputMethodPopHelper.getInstance().destroy();
        // Forces the shared audio manager back to idle, so a playback left over from another test
        // cannot change how this one behaves.
        ReflectionHelpers.setField(MediaAudioManger.getMediaAudioManger(), "mPlayState", VoicePlayStatus.STATE_IDLE);
        // The player: the app plays only the changed voice, for a second when it exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> changedVoice().exists() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        // The microphone: 20 ms of a tone per read, as a device paces it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Parking 20 ms per read paces the recorder like real hardware, so a 0.3 s
                // recording produces a bounded amount of data.
                LockSupport.parkNanos(20_000_000);
                for (int i = 0; i < size; i++) {
                    // Writes a repeating ramp: byte i gets (i mod 64) × 3, so i = 65 gives 3, and
                    // values above 127, such as 189, wrap to negative bytes when cast.
                    data[offset + i] = (byte) (i % 64 * 3);
                }
                return size;
            }
        });
        // Built last, after every shadow is in place, so the keyboard starts with the test's
        // microphone and player.
        host = new ImeHost(0);
    }

    @After
    public void tearDown() {
        // Dismisses any popups a test leaves open, so the next test's window() starts from
        // nothing.
        VoiceWindowManager.getVoiceChangeManagerWindow().dismissPopAllPopWindow();
        ShadowAudioRecord.clearSource();
        System.clearProperty("app.server");
        server.stop();
    }

    private static File changedVoice() {
        return new File(MediaAudioManger.getMediaAudioManger().getOutPathName());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for about 20 seconds at most, running main-thread work between checks so results
        // from background threads are delivered.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    /** Taps the settings button of the toolbar, then the voice tile of the grid. */
    private void tapVoiceTile() {
        host.inputView.getRootView().findViewById(R.id.clickSettingLayout).performClick();
        PopupWindow grid = ReflectionHelpers.getField(InputMethodPopHelper.getInstance(), "settingPopupWindow");
        RecyclerView list = grid.getContentView().findViewById(R.id.inputModeRv);
        // The list must be laid out before view holders exist; otherwise
        // findViewHolderForAdapterPosition returns null.
        layout(list);
        List<ModeItem> tiles = ((BaseQuickAdapter<ModeItem, ?>) list.getAdapter()).getData();
        for (int i = 0; i < tiles.size(); i++) {
            // Matches tiles on the engine type string as spelled, not on their labels, and clicks
            // every tile that matches.
            if ("vocie_changer".equals(tiles.get(i).getEngineType())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static VoiceXOPopWindow window() {
        return VoiceWindowManager.getVoiceChangeManagerWindow().getVoiceChangeWindow();
    }

    private static VChangePanelView panel() {
        return window().getChangePanelView();
    }

    private static View view(int id) {
        return window().getContentView().findViewById(id);
    }

    private static String title() {
        return ((TextView) view(R.id.tvRecordTitle)).getText().toString();
    }

    /** Opens the voice change panel inside WeChat and waits for the templates. */
    private void openInWeChat() throws Exception {
        // Sets the current editor's package name, which the panel checks; without it the
        // not-supported view shows, as the first test expects.
        host.ime.getCurrentInputEditorInfo().packageName = "com.tencent.mm";
        tapVoiceTile();
        RecyclerView list = (RecyclerView) view(R.id.voiceRecycler);
        // The templates arrive asynchronously, so the test waits until the list holds all six.
        await(() -> list.getAdapter().getItemCount() == 6);
    }

    private static VoiceTemplateBean template(String name) {
        RecyclerView list = (RecyclerView) view(R.id.voiceRecycler);
        List<VoiceTemplateBean> data = ((BaseQuickAdapter<VoiceTemplateBean, ?>) list.getAdapter()).getData();
        int i = 0;
        // A linear search by the template's name; the name is expected to exist in the loaded
        // data.
        while (!data.get(i).voiceName.equals(name)) {
            i++;
        }
        // Scrolling and relaying the content make sure the target row has a bound view holder
        // before it is clicked.
        list.scrollToPosition(i);
        layout(window().getContentView());
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        return data.get(i);
    }

    /** Records for 0.3 s and waits for the changed voice. */
    private static void record() throws Exception {
        view(R.id.ivRecordBtn).performClick();
        // Status 1 is expected right after the first tap, and status 3 only after the stop tap and
        // the processing that follows.
        assertEquals(1, panel().getVoiceCurrentStatus());
        Thread.sleep(300);
        view(R.id.ivRecordBtn).performClick();
        await(() -> panel().getVoiceCurrentStatus() == 3);
    }

    /** Logs in as the launcher's login screen does. */
    private static void login(String user, String pass) throws Exception {
        // A bare activity is enough as the context for the account model; the login completes
        // asynchronously, so the test waits for the user model to be set.
        new AccountModleImpl(Robolectric.buildActivity(Activity.class).setup().get()).login(user, pass);
        await(() -> ConstantValues.userModle != null);
    }

    private static void confirm(String message) {
        // Keyboard dialogs here are popup windows, not Dialogs, so the latest popup is checked for
        // its message before OK is tapped.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.getContentView().findViewById(R.id.common_kb_dialog_msg)).getText().toString());
        dialog.getContentView().findViewById(R.id.common_kb_dialog_ok).performClick();
    }

    @Test
    public void theVoiceTileAsksForTheMicrophoneAndOutsideWeChatSaysItIsNotSupported() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tapVoiceTile();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        // With the microphone denied, the tile opens the permission guide with the audio flag set,
        // and no voice window is created.
        assertTrue(guide.getBooleanExtra("IS_AUDIO_PERMISSION_APPLY", false));
        assertNull(window());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapVoiceTile();
        assertTrue(window().isShowing());
        // The second tap shows the window, but without the package name set by openInWeChat the
        // not-supported view is visible.
        assertEquals(View.VISIBLE, view(R.id.voice_not_support_view).getVisibility());
    }

    @Test
    public void aLockedTemplateIsBoughtWhenTheBalanceCoversItElseTheEarnCoinsLinkOpens() throws Exception {
        login("panda", "panda2020");
        openInWeChat();
        // The account balance is loaded separately after login, so the test waits for it before
        // trying the locked template.
        await(() -> UserUtils.getAccountObject() != null);
        VoiceTemplateBean echo = template("回声");
        assertEquals("花费金币解锁使用", title());
        view(R.id.ivRecordBtn).performClick();
        confirm("此次解锁需要花费50金币，是否继续？");
        await(() -> !echo.unlock);
        assertEquals("点击录制", title());
        // Reads the coin record straight from the server for user 10003 and expects the unlock to
        // have left a total of 0.
        assertTrue(new Scanner(new URL(server.url() + "/getCoin?uid=10003").openStream(), "UTF-8").next().contains("\"all\":0"));

        template("大叔");
        view(R.id.ivRecordBtn).performClick();
        confirm("金币不足，快去赚取金币吧");
        // Without enough coins, confirming opens the earn-coins link, and the panel stays in
        // status 0.
        assertEquals("qujianpan_fast://app/main?tab=2", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(0, panel().getVoiceCurrentStatus());
    }

    @Test
    public void aRecordingIsChangedThenPlayedSentAndRetried() throws Exception {
        openInWeChat();
        template("萝莉");
        record();
        // The changed voice file must be longer than a bare 44-byte WAV header, which shows that
        // audio data was written.
        assertTrue(changedVoice().length() > 44);
        assertEquals(View.VISIBLE, view(R.id.voiceSendView).getVisibility());

        // Two seconds of looper time pass before playback is tapped, so work posted after
        // processing has run.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        view(R.id.layVoiceP).performClick();
        ShadowLooper.idleMainLooper();
        MediaPlayer player = ReflectionHelpers.getField(MediaAudioManger.getMediaAudioManger(), "mPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The player must be started on the changed voice file, which the media info provider in
        // setUp accepts only while that file exists.
        assertEquals(DataSource.toDataSource(changedVoice().getPath()), shadowOf(player).getDataSource());

        view(R.id.tvSendVoice).performClick();
        assertTrue(VoiceWindowManager.getVoiceChangeManagerWindow().isVoiceSendStatus());
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue(guide instanceof VoiceSendGuidePopWindow && guide.isShowing());
        guide.getContentView().findViewById(R.id.voice_send_guide_cancel).performClick();
        // Cancelling the send guide leaves the panel in status 3 with the recording kept.
        assertEquals(3, panel().getVoiceCurrentStatus());

        view(R.id.tvRetryRecord).performClick();
        assertEquals(0, panel().getVoiceCurrentStatus());
        assertEquals(View.VISIBLE, view(R.id.voiceRecordWidget).getVisibility());
        // Retrying goes back to recording, and the recording directory is removed in the
        // background.
        await(() -> !records.exists());
    }

    @Test
    public void closingWithARecordingAsksBeforeLosingIt() throws Exception {
        openInWeChat();
        record();
        view(R.id.iv_close_voicechange).performClick();
        assertTrue(window().isShowing());
        // The close tap only asks first; the window disappears after the user confirms losing the
        // recording.
        confirm("将丢失录制的声音，是否退出？");
        assertNull(window());
        await(() -> !records.exists());
    }

    @Test
    public void theSpeechTabShowsItsAccentListAndFinishClosesThePanel() {
        tapVoiceTile();
        VoiceXOPopWindow popup = window();
        view(R.id.tvVoiceSpeck).performClick();
        assertEquals(View.VISIBLE, view(R.id.vSpeckPanelView).getVisibility());
        // The speech tab swaps the visible panel, hiding the voice change panel.
        assertEquals(View.GONE, view(R.id.vChangePanelView).getVisibility());
        view(R.id.relayVoiceChose).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpeechAccentDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        view(R.id.tvFinish).performClick();
        assertFalse(popup.isShowing());
        assertNull(window());
    }

    /** In the result state a locked template is not applied, and retrying keeps its locked button. */
    @Test
    public void aLockedTemplateStaysLockedAfterARecording() throws Exception {
        openInWeChat();
        record();
        template("大叔");
        // The send button stays enabled after picking the locked template, since a recording
        // already exists.
        assertTrue(view(R.id.tvSendVoice).isEnabled());
        view(R.id.tvRetryRecord).performClick();
        assertEquals("花费金币解锁使用", title());
        view(R.id.ivRecordBtn).performClick();
        // After retrying, the locked template's button is shown again and a tap does not start
        // recording.
        assertEquals(0, panel().getVoiceCurrentStatus());
    }

    /** A recording that can't be written leaves the processing state with nothing to play. */
    @Test
    public void anUnwritableRecordingEndsProcessing() throws Exception {
        records.getParentFile().mkdirs();
        FileXUtils.deleteFile(records);
        // A plain file in place of the recordings directory makes the recording impossible to
        // write, while the panel still reaches status 3.
        assertTrue(records.createNewFile());
        openInWeChat();
        record();
        view(R.id.layVoiceP).performClick();
        // With nothing written, playback reports a damaged or missing file through a toast.
        assertEquals("音频文件可能被损坏或者不存在", ShadowToast.getTextOfLatestToast());
        view(R.id.tvRetryRecord).performClick();
        assertEquals(0, panel().getVoiceCurrentStatus());
        // Removes the blocking file so later tests can create the directory.
        records.delete();
    }
}
