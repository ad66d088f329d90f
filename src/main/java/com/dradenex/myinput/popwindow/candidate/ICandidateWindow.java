/*
 * Contract for a pop-up panel of extra candidates. buildWindow prepares it with size, syllables,
 * candidates and an action listener, show attaches it to a root view, and the remaining methods
 * update, restyle or remove it.
 */
package com.dradenex.myinput.popwindow.candidate;

import android.content.Context;
import android.view.View;

import com.dradenex.myinput.pinyin.dwsdk.InputCandidate;

public interface ICandidateWindow {

	void buildWindow(Context context, String syllStr, InputCandidate inputCandidate, LMoreCandidateAction l_pinyin_candidate_action,
					 int w, int h, boolean isEnglishWord, boolean isInnerIMECore);

	void show(View rootView);

	void dismissWindow();

	void updateDataAfterDelete(InputCandidate inputCandidate, String currSyllableString);

	boolean isShowing();

	void updateSyllStr(String currSyllableString);

	void applySkin();


}
