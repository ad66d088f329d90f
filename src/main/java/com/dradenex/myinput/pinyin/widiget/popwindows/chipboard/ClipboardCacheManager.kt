/*
 * Keeps a history of recent clipboard texts, keyed by a rising index so that higher keys are
 * newer. init loads the saved list and then registers the object as the system clipboard listener.
 * Each new distinct text goes into cacheMap, and shortly afterwards the map is saved as a
 * newest-first JSON list and offered to registered listeners on the main thread. updateCache
 * replaces both the in-memory history and the saved copy at once.
 */
package com.dradenex.myinput.pinyin.widiget.popwindows.chipboard

import android.annotation.SuppressLint
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log

import common.support.base.BaseApp
import common.support.net.JsonUtil
import common.support.utils.SPUtils

import java.util.ArrayList
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ClipboardCacheManager : ClipboardManager.OnPrimaryClipChangedListener {

    private val mClipboardManager = BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    @SuppressLint("UseSparseArrays")
    internal val cacheMap = ConcurrentHashMap<Long, String>()

    /**
     * Sorted by key, so listeners with lower keys are asked first and can stop later ones by
     * returning true.
     */
    internal val listenerArray = TreeMap<Int, OnClipboardChangeListener>()
    private var preClipString: String? = null
    /**
     * Key of the newest entry. updateCache sets it to the entry count, and it rises by one for
     * each new clip.
     */
    private var index: Long = 0
    /**
     * Time of the last index bump, used to merge clip changes that come less than 100 ms apart.
     */
    private var time: Long = System.currentTimeMillis()

    fun init() {
        resetCache()
        listenerArray.clear()
        try {
            // Removing before adding means repeated init calls leave a single registration.
            mClipboardManager?.removePrimaryClipChangedListener(this)
            mClipboardManager?.addPrimaryClipChangedListener(this)
        } catch (e: Exception) {
        }
    }

    override fun onPrimaryClipChanged() {
        val clipText = getClipText()
        Log.d("ClipboardCacheManager", "primary clip changed")
        if (!clipText.isNullOrEmpty() && preClipString != clipText) {
            try {
                // A change within 100 ms reuses the current index, so its text overwrites that
                // entry and no extra save is scheduled.
                if (System.currentTimeMillis() - time > 100) {
                    index++
                    time = System.currentTimeMillis()
                    saveCache()
                }
                preClipString = clipText
                cacheMap[index] = clipText
                // Example: after the bump to 11 with keys 1 to 11 present, key 1 is removed,
                // leaving ten.
                if (cacheMap.size > 10) {
                    if (cacheMap[index - 10] != null) {
                        cacheMap.remove(index - 10)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun saveCache() {
        try {
            GlobalScope.launch {
                // The map is read only after this delay, so an overwrite made in the meantime is
                // saved as well.
                delay(300)
                // Descending keys put the newest text first, which is the order updateCache
                // expects.
                val arrayList = cacheMap.toSortedMap(Comparator<Long> { key1, key2 ->
                    return@Comparator (key2 - key1).toInt()
                }).values.toList()
                SPUtils.put(BaseApp.getContext(), "chipboard_cache", JsonUtil.jsonFromObject(arrayList))
                launch(Dispatchers.Main) {
                    // Passes the current clipboard text, or an empty string when there is none.
                    for (onClipboardChangeListener in listenerArray.values) {
                        if (null != onClipboardChangeListener) {
                            if (onClipboardChangeListener.onChipboardDataListener(getClipText() ?: ""))
                                break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            saveCache()
        }
    }

    internal fun getClipText(): String? {
        if (hasPrimaryClip()) {
            mClipboardManager?.let { clipboard ->
                try {
                    val clipData = clipboard.primaryClip
                    val description = clipboard.primaryClipDescription
                    // Only plain-text or HTML clips give a result. Other types, empty clips and
                    // exceptions all give null.
                    if (clipData != null && clipData.itemCount > 0 && description != null && (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                        clipData.getItemAt(0)?.text?.let { clip ->
                            return clip.toString()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        return null
    }


    private fun resetCache() {
        val arrayList = ArrayList<String>()
        try {
            val string = SPUtils.get(BaseApp.getContext(), "chipboard_cache", "").toString()
            if (!TextUtils.isEmpty(string)) {
                // Each element becomes a string through toString, whatever type the JSON parser
                // produced.
                val list = JsonUtil.objectFromJson(string, ArrayList::class.java) as List<*>
                arrayList.addAll(list.map { element -> element.toString() })
            }
        } catch (e: Exception) {
            // an unreadable cache is replaced by whatever was read so far
        } finally {
            if (arrayList.isNotEmpty()) {
                val clipText = getClipText()
                // Puts the current clip in front unless the list already starts with it. An empty
                // saved list stays empty.
                if (clipText != null && arrayList[0] != clipText) arrayList.add(0, clipText)
            }
            updateCache(arrayList)
        }
    }

    /**
     * Example: [a, b, c] gives keys 3 for a, 2 for b and 1 for c, then index is 3, so the next new
     * clip takes key 4.
     */
    fun updateCache(list: List<String>) {
        index = list.size.toLong()
        cacheMap.clear()
        for (s in list) {
            cacheMap[index] = s
            index--
        }
        index = cacheMap.size.toLong()
        SPUtils.put(BaseApp.getContext(), "chipboard_cache", JsonUtil.jsonFromObject(list))
    }

    private fun hasPrimaryClip(): Boolean {
        return mClipboardManager?.hasPrimaryClip() ?: false
    }

    /**
     * Reusing a key replaces the earlier listener.
     */
    fun addOnChipboardChangeListener(key: Int, listener: OnClipboardChangeListener) {
        listenerArray[key] = listener
    }

    fun removeOnChipboardChangeListener(key: Int) {
        listenerArray.remove(key)
    }

    interface OnClipboardChangeListener {
        /**
         * Returning true stops the remaining listeners from being called.
         */
        fun onChipboardDataListener(data: String): Boolean
    }
}
