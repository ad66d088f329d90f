/*
 * Shows voice templates in a horizontal RecyclerView and keeps the current choice as isChecked
 * flags on the template beans. fetchVoiceTemplateData loads the templates over the network and
 * passes a non-empty result to updateLocalVoiceTemplate. That method checks the first template and
 * reports it through ObtainVoiceListener. Tapping an unchecked item makes it the only checked bean
 * and forwards it to VoiceTemplateItemClick. getSelectVoiceTemplate and updateVoice read or change
 * those same bean objects, which the adapter renders.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.inputmethod.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class VoiceCKTemplateView extends RelativeLayout {
    private View mRootView;
    private RecyclerView voiceRecycler;
    private VoiceChangeAdapter voiceChangeAdapter;
    private VoiceTemplateItemClick _vTemplateItemClick;
    private List<VoiceTemplateBean> voiceTemplateBeans=new ArrayList<>();
    public VoiceCKTemplateView(Context context) {
        super(context);
        initView();
    }

    public VoiceCKTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceCKTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with this view as its root, and the RecyclerView inside it is found
     * there.
     */
    private void initView() {
        voiceChangeAdapter=new VoiceChangeAdapter(R.layout.item_voice_change_template);
        mRootView= View.inflate(getContext(), R.layout.voice_change_templete,this);
        voiceRecycler=mRootView.findViewById(R.id.voiceRecycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        voiceRecycler.setLayoutManager(layoutManager);
        voiceRecycler.setAdapter(voiceChangeAdapter);
        voiceChangeAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                VoiceTemplateBean itemDataBean = (VoiceTemplateBean) adapter.getData().get(position);
                // Tapping the item that is already checked changes nothing and fires no callback.
                if (!itemDataBean.isChecked) {
                    voiceChangeAdapter.updateItemSelectedStyle(itemDataBean);
                    if (_vTemplateItemClick != null) {
                        _vTemplateItemClick.onItemClick(itemDataBean);
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        });
    }

    public void setVoiceTemplateItemClick(VoiceTemplateItemClick vItemClick){
        this._vTemplateItemClick=vItemClick;
    }

    /**
     * A null response or empty data is ignored, and onFail is empty, so on failure the list keeps
     * its current contents.
     */
    public void fetchVoiceTemplateData(final ObtainVoiceListener obtainVoiceListener) {
        CQRequestTool.getVoiceTemplate(BaseApp.getContext(), VoiceTemplateResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object json) {
                if (json != null) {
                    VoiceTemplateResponse templateResponse = (VoiceTemplateResponse) json;
                    List<VoiceTemplateBean> voiceTemplateBeans=templateResponse.data;
                    if (null!=voiceTemplateBeans&&voiceTemplateBeans.size()>0) {
                        Logger.i("VoiceLog---->","voiceTemplate data size:"+voiceTemplateBeans.size());
                        updateLocalVoiceTemplate(voiceTemplateBeans,obtainVoiceListener);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object json) {

            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }
    /**
     * The list must be non-empty because get(0) throws otherwise; the fetch path checks this. New
     * beans are appended to any already held, and the first new bean is the default choice.
     */
    public void updateLocalVoiceTemplate(List<VoiceTemplateBean> voiceTemplateBeanList,ObtainVoiceListener obtainVoiceListener){
        voiceTemplateBeanList.get(0).isChecked=true;
        voiceTemplateBeans.addAll(voiceTemplateBeanList);
        voiceChangeAdapter.setNewData(voiceTemplateBeans);
        voiceChangeAdapter.notifyDataSetChanged();
        if (obtainVoiceListener!=null)obtainVoiceListener.onDataSetChanged(voiceTemplateBeanList.get(0));

    }

    /**
     * Returns the first checked bean, or null before any data has loaded.
     */
    public VoiceTemplateBean getSelectVoiceTemplate() {
        for (VoiceTemplateBean voiceTemplateBean:voiceTemplateBeans){
            if (voiceTemplateBean.isChecked){
                return voiceTemplateBean;
            }
        }
        return null;
    }

    /**
     * unlock stores the inverse of isLockStatus, and convert shows ivVoiceLock when unlock is
     * true, so passing isLockStatus=false shows the lock icon. Only the first bean with a matching
     * voiceId is changed, and only its row is rebound.
     */
    public void updateVoice(int voiceId,boolean isLockStatus) {
        if (voiceTemplateBeans!=null&&voiceTemplateBeans.size()>0){
            for (int i=0; i<voiceTemplateBeans.size(); i++){
                VoiceTemplateBean voiceTemplateBean=voiceTemplateBeans.get(i);
                if (voiceTemplateBean.voiceId==voiceId){
                    voiceTemplateBean.unlock=!isLockStatus;
                    voiceChangeAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public class VoiceChangeAdapter extends BaseQuickAdapter<VoiceTemplateBean,BaseViewHolder> {

        int defaultPosition=0;
        public VoiceChangeAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoiceTemplateBean item) {

            // The item's selected state mirrors isChecked.
            helper.getView(R.id.voiceTemplateItem).setSelected(item.isChecked);
            // TextUtils.isEmpty treats null as empty, so a missing tag hides the label.
            helper.getView(R.id.tvHot).setVisibility(TextUtils.isEmpty(item.tag)?View.GONE:View.VISIBLE);
            ((TextView)helper.getView(R.id.tvHot)).setText(item.tag);
            ((NetImageView)helper.getView(R.id.ivVoiceCs)).display(item.iconUrl);
            ((TextView)helper.getView(R.id.tvVoiceName)).setText(item.voiceName);
            helper.getView(R.id.ivVoiceLock).setVisibility(item.unlock? View.VISIBLE:View.GONE);
        }

        /**
         * Matches by reference, not by voiceId. A full notify is needed because the row that was
         * checked before must be rebound as well.
         */
        public void updateItemSelectedStyle(VoiceTemplateBean itemDataBean) {
            try {
                for (int i = 0; i < getData().size(); i++) {
                    VoiceTemplateBean voiceTemplateBean = (VoiceTemplateBean) getData().get(i);
                    if (voiceTemplateBean==itemDataBean){
                        voiceTemplateBean.isChecked=true;
                    }else{
                        voiceTemplateBean.isChecked = false;
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                //ignore
            }
        }
    }
}
