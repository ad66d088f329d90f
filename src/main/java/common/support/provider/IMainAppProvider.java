package common.support.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import common.support.model.UserTask;

/**
 * Main-app service (route /main/model/app): keeps the app task of the thirty-cent activity.
 */
public interface IMainAppProvider extends IProvider {
    UserTask getDownAppUserTaskForThirtyAct();

    void setDownAppUserTaskForThirtyAct(UserTask userTask);
}
