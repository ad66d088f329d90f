/*
 * Callbacks that a more-candidates panel sends back to its owner: folding the panel, clicking a
 * candidate or prediction word, clicking or deleting a syllable, and moving focus to a candidate
 * position.
 */
package com.dradenex.myinput.popwindow.candidate;

import com.lib.pinyincore.JavaCandidateData;

/**
 * 拼音候选栏的动作
 *
 */
public interface LMoreCandidateAction {
	/**
	 * 收起候选拼音栏
	 */
	void flodView();

	/**
	 * 拼音候选词、联想词的点击事件
	 */
	void candidateWordItemClick(int postion, final JavaCandidateData lFinalCandidate);

	/**
	 * 拼音候选栏的音节的点击事件
	 */
	void syllableItemClick(int postion, String syllStr, boolean isKey, JavaCandidateData firstCandidate);

	/**
	 * 拼音候选栏的音节删除事件
	 */
	void deleteSyllable();

	void onChangeFocusMoreCandidate(int currentPos);
}
