/*
 * Shows a popup panel of extra candidates. The constructor fixes the popup's size and behaviour
 * and installs a MoreCandidatesPanelView as its content. Every other method hands its arguments to
 * that panel, and does nothing if the panel reference is null.
 */
package com.dradenex.myinput.popwindow.candidate;

import android.content.Context;
import android.widget.PopupWindow;

import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;

import common.support.base.BasePopupWindow;

public class MoreCandidatesWindow extends BasePopupWindow {

	public MoreCandidatesWindow(Context context, int width, int height) {
		// The popup may extend past its parent's bounds, has no background drawable, and takes no
		// input-method focus, so it can sit over the keyboard area.
		super.setClippingEnabled(false);
        super.setBackgroundDrawable(null);
        super.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		_moreCandidatePanelView = new MoreCandidatesPanelView(context);
		super.setContentView(_moreCandidatePanelView);
		super.setWidth(width);
		super.setHeight(height);
	}
	
	public void setLMoreCandidateAction(LMoreCandidateAction onLAction) {
		if (_moreCandidatePanelView != null) {
			_moreCandidatePanelView.setLMoreCandidateAction(onLAction);
		}
	}
	
	public void updateView(boolean isEnglishWord, boolean isInnerIMECore, InputCandidate candidate, String strSyllStrOfCandidate) {
		if (_moreCandidatePanelView != null) {
			_moreCandidatePanelView.updateView(isEnglishWord, isInnerIMECore, candidate, strSyllStrOfCandidate);
	    }
	}
	
	public void updateDataAndSyllStr(InputCandidate candidate, String strSyllStrOfCandidate) {
		if (_moreCandidatePanelView != null) {
			_moreCandidatePanelView.updateDataAndSyllStr(candidate, strSyllStrOfCandidate);
	    }
	}
	
	public void updateSyllStr(String strSyllStrOfCandidate) {
		if (_moreCandidatePanelView != null) {
			_moreCandidatePanelView.updateSyllStr(strSyllStrOfCandidate);
	    }
	}
	
	/**
	 * This field is public and can be reassigned from outside, so each forwarding method checks it
	 * for null before use.
	 */
	public MoreCandidatesPanelView _moreCandidatePanelView = null;
	
}
