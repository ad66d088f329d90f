/*
 * Manages one MoreCandidatesPanelView per proxy instance by adding it to a host view group and
 * removing it again, and the panel counts as showing only while it has a parent. buildWindow must
 * be called first: it creates or resizes the panel, wires the action listener, fills in the data
 * and registers the proxy on the default EventBus. After that, a soft-keyboard visibility event
 * closes the panel through dismissWindow.
 */
package com.dradenex.myinput.popwindow.candidate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;

import common.support.model.event.OnSoftVisibleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MoreCandidateWindowProxy implements ICandidateWindow {

    public MoreCandidatesPanelView _moreCandidatePanelView;
    public MoreCandidatesWindow moreCandidatesWindow;

    /**
     * Returns a new proxy on every call, so callers must keep their own instance to dismiss the
     * same panel later.
     */
    public static MoreCandidateWindowProxy getCandidateWindowProxy() {
        return new MoreCandidateWindowProxy();
    }

    @Override
    public void buildWindow(Context context, String syllStr, InputCandidate inputCandidate, LMoreCandidateAction l_pinyin_candidate_action, int w, int h, boolean isEnglishWord, boolean isInnerIMECore) {

        // The check stops repeated builds from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The panel is reused across builds, and only its size is updated when it already exists.
        if (_moreCandidatePanelView == null) {
            _moreCandidatePanelView = new MoreCandidatesPanelView(context, w, h);
            _moreCandidatePanelView.setClickable(true);
        } else {
            _moreCandidatePanelView.setWH(w, h);
        }

        _moreCandidatePanelView.setLMoreCandidateAction(l_pinyin_candidate_action);
        _moreCandidatePanelView.updateView(isEnglishWord, isInnerIMECore, inputCandidate, syllStr);
    }

    @Override
    public void show(View rootView) {
        // rootView must be a ViewGroup and the panel must be detached first, otherwise addView
        // throws.
        if (_moreCandidatePanelView != null) {
            ((ViewGroup) rootView).addView(_moreCandidatePanelView);
        }
    }

    @Override
    public void dismissWindow() {
        if (null != _moreCandidatePanelView && null != _moreCandidatePanelView.getParent())
            ((ViewGroup) _moreCandidatePanelView.getParent()).removeView(_moreCandidatePanelView);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateDataAfterDelete(InputCandidate inputCandidate, String currSyllableString) {
        // Updates sent to a detached panel are dropped.
        if (null != _moreCandidatePanelView && null != _moreCandidatePanelView.getParent()) {
            _moreCandidatePanelView.updateDataAndSyllStr(inputCandidate, currSyllableString);
        }
    }

    @Override
    public boolean isShowing() {
        if (null == _moreCandidatePanelView || null == _moreCandidatePanelView.getParent()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void updateSyllStr(String currSyllableString) {
        if (isShowing()) {
            _moreCandidatePanelView.updateSyllStr(currSyllableString);
        }
    }

    @Override
    public void applySkin() {
        if (_moreCandidatePanelView != null) {
            _moreCandidatePanelView.applySkin();
        }
    }

    /**
     * Any soft-visibility event closes the panel on the main thread, whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent onSoftVisibleEvent) {
        dismissWindow();
    }

}
