/*
 * Provides a lazily created singleton factory that hands out the keyboard's service
 * implementations. The gold, expression and toolbar getters build a new object on every call, so
 * callers must keep the returned instance if they want its state. The ad service is fetched from
 * ServiceManager instead, and the class requested depends on ConvertApp.isFastApp().
 */
package com.dradenex.myinput.pinyin.factory;

import com.dradenex.myinput.pinyin.express.ExpressionServiceImp;
import com.dradenex.myinput.pinyin.express.ExpressionServiceInterface;
import com.dradenex.myinput.pinyin.gold.GoldServiceImp;
import com.dradenex.myinput.pinyin.gold.GoldServiceInterface;
import com.dradenex.myinput.pinyin.toolbar.QmimePureToolBarServiceImp;
import com.dradenex.myinput.pinyin.toolbar.QmimeToolBarServiceInterface;

import common.ConvertApp;
import common.biz.ServiceManager;
import common.biz.service.AdBussinessService;
import common.biz.service.FastAppAdService;

/**
 * 业务组装工厂,需要对接的业务逻辑集合
 *
 *
 */

public class ComponentFactory {

    private ComponentFactory(){

    }


    /**
     * Holder idiom: INSTANCE is created when Inner is first loaded, which happens on the first
     * getInstance call. Class loading makes that creation thread-safe.
     */
    private static class Inner {
        private static final ComponentFactory INSTANCE = new ComponentFactory();
    }

    public static ComponentFactory getInstance() {
        return Inner.INSTANCE;
    }


    /**
     * 金币服务
     */
    public GoldServiceInterface getGoldService() {
        // Each call returns a fresh GoldServiceImp with no container; that container is created by
        // its own getGoldContainer.
        return new GoldServiceImp();
    }


    /**
     * 表情服务
     * */
    public ExpressionServiceInterface getExpressionService(){
        return new ExpressionServiceImp();
    }

    /**
     * 工具条服务
     * */
    public QmimeToolBarServiceInterface getToolBarService(){
        return new QmimePureToolBarServiceImp();
    }


    public AdBussinessService getAdBusinessService(){
        // Fast-app builds look up FastAppAdService, and all other builds look up
        // AdBussinessService, both through ServiceManager.
        if (ConvertApp.isFastApp()) {
            //fast
            return ServiceManager.getService(FastAppAdService.class);
        } else {
            return ServiceManager.getService(AdBussinessService.class);
        }
    }

}
