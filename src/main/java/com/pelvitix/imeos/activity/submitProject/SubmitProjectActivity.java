/*
 * Shows the submit-project screen and returns to the previous screen when the back arrow is
 * tapped; ButterKnife.bind runs after setContentView so the back arrow can be found in the
 * inflated layout and wired to onViewClicked.
 */
package com.pelvitix.imeos.activity.submitProject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvitix.imeos.R;

public class SubmitProjectActivity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_project);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }
}
