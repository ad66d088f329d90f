/*
 * Opens through the route /adlib/trans, reads the int extra key_int (0 when absent or when there
 * is no intent) and, as soon as the layout is set, asks a new IAdverPresenterImpl to show a gold
 * dialog over view_all with that number.
 */
package com.dradenex.adlib.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.adlib.R;
import com.dradenex.adlib.presenter.IAdverPresenter;
import com.dradenex.adlib.presenter.IAdverPresenterImpl;

@Route(path = "/adlib/trans")
public class TranslucentActivity extends AppCompatActivity {
    private View view_all;
    private IAdverPresenter adverPresenter;
    private int num;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translucent);
        Intent intent = getIntent();
        if (intent != null) {
            num = intent.getIntExtra("key_int", 0);
        }

        // Looked up after setContentView, because findViewById searches only the inflated layout.
        view_all = findViewById(R.id.view_all);
        adverPresenter = new IAdverPresenterImpl();
        showDiglog();
    }

    public void showDiglog() {
        // num, 4 and 1.2f are passed to showGoldDialog unchanged, with this activity as the host.
        adverPresenter.showGoldDialog(this, view_all, num, 4, 1.2f);
    }
}
