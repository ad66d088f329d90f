/*
 * Runs PinyinIME inside a Robolectric activity so tests can drive it the way a user would, through
 * the keys and the candidate bar. The constructor first clears process-wide statics and
 * singletons, then grants the permissions and policy and builds an activity holding a focused
 * EditText. It then creates the service with its own base context and starts input on the
 * EditText's input connection. After construction, press and type touch keys on the current
 * SoftKeyboardView and pick taps a candidate on the bar; each of them ends with layout, so the
 * main looper is drained and the views are measured before the next read. Reads reach into the
 * service's private fields by reflection, so they show whatever the service holds at that moment.
 */
package com.dradenex.myinput.pinyin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dradenex.myinput.pinyin.helper.InputMethodPopHelper;
import com.dradenex.myinput.pinyin.symbolkb.SymbolKBHelper;
import com.dradenex.myinput.pinyin.widiget.CandidateContainerV2;
import com.dradenex.myinput.service.PinyinServiceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts PinyinIME as an editor would: the user has accepted the policy and granted what the
 * keyboard asks; an EditText's input connection starts input; keys are touched on the soft keyboard.
 */
public class ImeHost {
    public final PinyinIME ime;
    public final EditText editor;
    /**
     * The view that onCreateInputView returned; layout measures its parent, the FrameLayout added
     * to the activity, not this view.
     */
    public final View inputView;

    public ImeHost(int keyboardMode, int inputType) {
        // The mode is saved before anything else, so the service created below reads this mode and
        // not one an earlier test left in preferences.
        KeyboardManager.getInstance().saveKeyBoardMode(RuntimeEnvironment.getApplication(), keyboardMode);
        // a fresh process: the engine starts again in the saved mode, no singleton keeps an earlier service's views
        BaseApp.isInitSoSuccess = false;
        CandidateViewManager.getInstance().resetViewLayout();
        // Clearing these cached static instances keeps helpers built for an earlier test's views
        // from being reused.
        ReflectionHelpers.setStaticField(SymbolKBHelper.class, "symbolKBHelper", null);
        ReflectionHelpers.setStaticField(InputMethodPopHelper.class, "inputMethodPopHelper", null);
        // Robolectric runs one process, whose statics outlive each test's application; the keyboard's own (":pinyin") has
        // no event helper, which would post its events back to it.
        for (BroadcastReceiver receiver : eventHelperReceivers()) {
            // eventHelperReceivers builds a new list, so removing receivers here does not change
            // the collection being iterated.
            RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
        }
        ReflectionHelpers.setStaticField(PinyinServiceHelper.class, "helper", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        SPUtils.setPolicy(RuntimeEnvironment.getApplication(), true);
        // setup() takes the activity through create, start and resume, so it has a window for the
        // editor and later for the keyboard.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        editor = new EditText(activity);
        editor.setInputType(inputType);
        activity.setContentView(editor);
        // Focus and window focus are given before the input connection is made, as an editor on
        // screen would have them.
        editor.requestFocus();
        controller.windowFocusChanged(true);
        // As on a device, the service has its own base context whose outer context it is, so the views it inflates get it.
        ServiceController<PinyinIME> service = Robolectric.buildService(PinyinIME.class);
        // The context takes the activity's configuration, so the keyboard inflates with the same
        // qualifiers (such as land) as the activity; it is set into mBase before create runs.
        Context base = activity.getApplication().createConfigurationContext(activity.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, service.get()));
        ReflectionHelpers.setField(ContextWrapper.class, service.get(), "mBase", base);
        ime = service.create().get();
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info with the EditText's input type and options, so the
        // EditorInfo passed on below describes this editor.
        InputConnection ic = editor.onCreateInputConnection(info);
        ime.onCreateCandidatesView();
        inputView = ime.onCreateInputView();
        FrameLayout window = new FrameLayout(activity);
        window.addView(inputView);
        // The keyboard sits in a 480-pixel-wide window added over the editor; layout measures it
        // at this same width.
        activity.addContentView(window, new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        // doStartInput is not public on InputMethodService, so it is reached by reflection; with
        // restarting false it hands the service the editor's connection and EditorInfo.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // Showing the input view and window follows the start of input, and the layout after it
        // settles the first keyboard before any key is pressed.
        ime.onStartInputView(info, false);
        ime.onWindowShown();
        layout();
    }

    public ImeHost(int keyboardMode) {
        this(keyboardMode, InputType.TYPE_CLASS_TEXT);
    }

    /** The receivers of the keyboard's event broadcasts that the current application has registered. */
    public static List<BroadcastReceiver> eventHelperReceivers() {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Receivers are matched by the action in their filter, not by their class.
            if (w.getIntentFilter().hasAction(PinyinServiceHelper.ACTION)) {
                receivers.add(w.getBroadcastReceiver());
            }
        }
        return receivers;
    }

    /**
     * Drains the main looper, measures the root at exactly 480 wide and at most 800 tall, lays it
     * out at its measured height, then drains again for anything that layout posted. The key
     * positions that press touches are only valid once this has run.
     */
    void layout() {
        ShadowLooper.idleMainLooper();
        View root = (View) inputView.getParent();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /** The keyboard on screen now. */
    public SoftKeyboardView keyboard() {
        // mSkv is read from the current SkbContainer on each call, so a keyboard switched by a
        // mode or a field type is the one returned.
        return ((SkbContainer) ReflectionHelpers.getField(ime, "mSkbContainer")).mSkv;
    }

    /** Touches the key with this label, hint or key code ("#67"): down, then up, at its centre. */
    public void press(String key) {
        SoftKeyboardView view = keyboard();
        // The first key whose label, hint or "#"+code equals key wins, so a label shared by two
        // keys always hits the earlier one in the key list.
        for (SoftKey k : view.getSoftKeyboard().getKeys()) {
            if (key.equals(k.mLabel) || key.equals(k.mHint) || key.equals("#" + k.mKeyCode)) {
                // Key bounds do not include the view's padding, so it is added; a key from 40 to
                // 88 with left padding 4 is touched at x = 64 + 4 = 68.
                float x = (k.mLeft + k.mRight) / 2f + view.getPaddingLeft();
                float y = (k.mTop + k.mBottom) / 2f + view.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // Up shares the down time t and carries an event time 50 ms later, so both events
                // form one gesture.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                layout();
                return;
            }
        }
        throw new IllegalArgumentException("no key " + key + " on this keyboard");
    }

    public void type(String keys) {
        // Keys are split on single spaces and empty pieces are skipped, so the space key must be
        // named by its label.
        for (String k : keys.split(" ")) {
            if (!k.isEmpty()) {
                press(k);
            }
        }
    }

    public CandidateContainerV2 candidateBar() {
        return ReflectionHelpers.getField(ime, "candidateContainerV2");
    }

    public List<String> candidates() {
        List<String> words = new ArrayList<>();
        CandidateContainerV2 bar = candidateBar();
        // When the bar is missing or hidden the list is empty, not null, so get(0) throws when
        // nothing is offered.
        if (bar != null && bar.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < bar.wordAdapter.getData().size(); i++) {
                words.add(bar.wordAdapter.getData().get(i).m_text);
            }
        }
        return words;
    }

    /** Taps the i-th candidate shown on the bar. */
    public void pick(int i) {
        RecyclerView list = findRecycler(candidateBar());
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so i
        // must be on screen after the last layout.
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        layout();
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none.
     */
    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public String composing() {
        ComposingView c = ReflectionHelpers.getField(ime, "mComposingView");
        // Returns an empty string while the service has no composing view.
        return c == null ? "" : c.getComposStrTxt();
    }

    public String text() {
        return editor.getText().toString();
    }
}
