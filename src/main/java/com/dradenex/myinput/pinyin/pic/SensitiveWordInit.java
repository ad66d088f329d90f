/*
 * Builds a character trie from a set of words and checks whether a text contains any of them.
 * initKeyWord replaces sensitiveWordMap with a new trie. Each node maps a Character to its child
 * node and holds an "isEnd" flag string. containsSensitiveWord walks the trie from every start
 * index and returns on the first complete word.
 */
package com.dradenex.myinput.pinyin.pic;

import common.support.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SensitiveWordInit {

	/**
	 * Serializable pair of strings with plain getters and setters.
	 */
	public static class KeyWord implements Serializable {
		private String n;
		private String c;

		public String getN() {
			return n;
		}

		public void setN(String n) {
			this.n = n;
		}

		public String getC() {
			return c;
		}

		public void setC(String c) {
			this.c = c;
		}
	}

	/**
	 * 存放敏感词库的hashMap
	 */
	@SuppressWarnings("rawtypes")
	public HashMap sensitiveWordMap;


	/**
	 * 初始化敏感词库，构建DFA算法模型
	 *
	 * @param sensitiveWordSet 敏感词库
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void addSensitiveWordToHashMap(Set<String> sensitiveWordSet) {
		// Each call discards the previous trie; the set size serves only as the initial capacity.
		sensitiveWordMap = new HashMap(
				sensitiveWordSet.size());
		String key = null;
		Map nowMap = null;
		Map<String, String> newWorMap = null;
		// 迭代keyWordSet
		Iterator<String> iterator = sensitiveWordSet.iterator();
		while (iterator.hasNext()) {
			key = iterator.next();
			nowMap = sensitiveWordMap;
			for (int i = 0; i < key.length(); i++) {
				char keyChar = key.charAt(i);
				// Child keys are boxed Characters and the flag key is a String, so a character
				// never collides with "isEnd".
				Object wordMap = nowMap.get(keyChar);

				if (wordMap != null) {
					//如果存在该key，直接赋值
					nowMap = (Map) wordMap;
				} else {
					//不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
					newWorMap = new HashMap<String, String>(2);
					newWorMap.put("isEnd", "0");
					//不是最后一个
					nowMap.put(keyChar, newWorMap);
					nowMap = newWorMap;
				}

				// A flag is never reset to "0": after adding "abc" and then "ab", the 'b' node
				// ends as "1"; an empty word adds nothing.
				if (i == key.length() - 1) {
					//最后一个
					nowMap.put("isEnd", "1");
				}
			}
			// Logs the whole trie after each word is added.
			Logger.d("查看词库数据:" + sensitiveWordMap);
		}
	}

	/**
	 * 用敏感词集合重建DFA模型
	 */
	public void initKeyWord(Set<String> sensitiveWordSet) {
		addSensitiveWordToHashMap(sensitiveWordSet);
	}

	/**
	 * 文字中是否含有词库里的敏感词
	 */
	@SuppressWarnings("rawtypes")
	public boolean containsSensitiveWord(String txt) {
		// Before initKeyWord, or for null text, the answer is false.
		if (sensitiveWordMap == null || txt == null) {
			return false;
		}
		for (int i = 0; i < txt.length(); i++) {
			Map nowMap = sensitiveWordMap;
			for (int j = i; j < txt.length() && nowMap != null; j++) {
				// Example: with the trie for "ab" and text "xab", start 0 stops at 'x', start 1
				// reaches 'b' with isEnd "1" and returns true; the shortest match ends the search.
				nowMap = (Map) nowMap.get(txt.charAt(j));
				if (nowMap != null && "1".equals(nowMap.get("isEnd"))) {
					return true;
				}
			}
		}
		return false;
	}
}
